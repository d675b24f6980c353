/*
 * Requests the member groups and converts each answer row into a PatternGroupGeSe, passing the
 * list to a PGinterface callback instead of a message string.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.InterfaceLib.PGinterface;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the member groups, read from the id and name keys given.
 */
public class AsynctaskGroupList extends AsyncTaskCommon {

    private final PGinterface cb;
    private final String idKey, nameKey;

    public AsynctaskGroupList(Context context, PGinterface cb, String idKey, String nameKey) {
        // No field is sent and the base callback is null; this class reports only through its own
        // cb in onResult.
        super(context, null, "", "");
        this.cb = cb;
        this.idKey = idKey;
        this.nameKey = nameKey;
    }

    @Override
    protected void onResult(JSONObject mrresp) {
        ArrayList<PatternGroupGeSe> list = new ArrayList<>();
        for (JSONObject row : rows(mrresp)) {
            PatternGroupGeSe item = new PatternGroupGeSe();
            // optString gives an empty string for a missing key, so a wrong key name yields blank
            // ids rather than an error.
            item.setId(row.optString(idKey));
            item.setName(row.optString(nameKey));
            list.add(item);
        }
        // Runs on a failed or error answer too, then with an empty list.
        cb.run(list);
    }
}
