/*
 * Requests the payment modes and splits each row into an id and a name. Names go to the
 * ListCallback, while ids stay in this task for getIds, in matching positions.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.ListCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the payment modes of a top-up request: the callback gets their names, getIds() their
 * ids in the same order. showProgress shows the progress dialog while it runs.
 */
public class AsynctaskPaymentMode extends AsyncTaskCommon {

    private final ListCallback cb;
    private final String idKey, nameKey;
    /**
     * Parallel to the names list: ids.get(i) belongs to the name at position i.
     */
    private final ArrayList<String> ids = new ArrayList<>();

    public AsynctaskPaymentMode(Context context, ListCallback cb, String idKey, String nameKey, boolean showProgress) {
        super(context, null, "", "");
        this.cb = cb;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.showProgress = showProgress;
    }

    /**
     * Returns the live list, which the next answer clears and refills.
     */
    public ArrayList<String> getIds() {
        return ids;
    }

    @Override
    protected void onResult(JSONObject mrresp) {
        ArrayList<String> names = new ArrayList<>();
        // Cleared first so that ids from an earlier answer never pair with new names.
        ids.clear();
        for (JSONObject row : rows(mrresp)) {
            ids.add(row.optString(idKey));
            names.add(row.optString(nameKey));
        }
        cb.run(names);
    }
}
