/*
 * Reuses the group-list parsing, so rows become PatternGroupGeSe through the inherited onResult;
 * an extra onPreExecute overload turns an int flag into showProgress.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.PGinterface;

/**
 * Fetches the commission patterns, read from the id and name keys given.
 */
public class AsynctaskPatternList extends AsynctaskGroupList {

    public AsynctaskPatternList(Context context, PGinterface cb, String idKey, String nameKey) {
        super(context, cb, idKey, nameKey);
    }

    /**
     * progress 1 shows the progress dialog while it runs, 0 does not.
     */
    public void onPreExecute(String method, int progress) {
        // Any value other than 1, such as 2, leaves the dialog off.
        showProgress = progress == 1;
        onPreExecute(method);
    }
}
