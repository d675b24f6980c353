/*
 * Requests the services open to the member and maps each row through six caller-supplied column
 * names into OperatorListGeSe beans. The list goes to an operatorListCallback, with the shared
 * progress dialog showing during the request if asked for.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.InterfaceLib.operatorListCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the services (operators) open to the member, read from the column keys given.
 * showProgress shows the progress dialog while it runs.
 */
public class AsynctaskOperatorList extends AsyncTaskCommon {

    private final operatorListCallback cb;
    private final String[] keys;

    public AsynctaskOperatorList(Context context, operatorListCallback cb, String serviceId, String serviceName, String smsCode,
                                 String serviceType, String serviceMode, String operatorId, boolean showProgress) {
        super(context, null, "", "");
        this.cb = cb;
        // Stored in constructor order; keys[5] is the operator id column, read last in onResult.
        this.keys = new String[]{serviceId, serviceName, smsCode, serviceType, serviceMode, operatorId};
        // Set after super returns, which is early enough because onPreExecute reads the flag only
        // when it is called.
        this.showProgress = showProgress;
    }

    @Override
    protected void onResult(JSONObject mrresp) {
        ArrayList<OperatorListGeSe> list = new ArrayList<>();
        for (JSONObject row : rows(mrresp)) {
            OperatorListGeSe item = new OperatorListGeSe();
            item.setServiceId(row.optString(keys[0]));
            item.setServiceName(row.optString(keys[1]));
            item.setSmsCode(row.optString(keys[2]));
            item.setServiceType(row.optString(keys[3]));
            item.setServiceMode(row.optString(keys[4]));
            item.setOperatorId(row.optString(keys[5]));
            list.add(item);
        }
        // On an error or a failed request the callback still runs, with an empty list.
        cb.run(list);
    }
}
