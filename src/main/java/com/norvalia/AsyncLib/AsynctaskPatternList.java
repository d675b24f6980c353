package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.InterfaceLib.PGinterface;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the commission patterns, read from the id and name keys given.
 */
public class AsynctaskPatternList extends AsyncTaskCommon {

    private final PGinterface cb;
    private final String idKey, nameKey;

    public AsynctaskPatternList(Context context, PGinterface cb, String idKey, String nameKey) {
        super(context, null, "", "");
        this.cb = cb;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    /**
     * progress 1 shows the progress dialog while it runs, 0 does not.
     */
    public void onPreExecute(String method, int progress) {
        showProgress = progress == 1;
        onPreExecute(method);
    }

    @Override
    protected void onResult(JSONObject mrresp) {
        ArrayList<PatternGroupGeSe> list = new ArrayList<>();
        for (JSONObject row : rows(mrresp)) {
            PatternGroupGeSe item = new PatternGroupGeSe();
            item.setId(row.optString(idKey));
            item.setName(row.optString(nameKey));
            list.add(item);
        }
        cb.run(list);
    }
}
