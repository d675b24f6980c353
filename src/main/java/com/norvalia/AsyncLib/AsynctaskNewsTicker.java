/*
 * Sends a request with no extra fields and passes the answer's STMSG text straight to a plain
 * callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.InterfaceLib.callback;

/**
 * Fetches the news for the member; the callback gets the news text (STMSG).
 */
public class AsynctaskNewsTicker extends AsyncTaskCommon {

    public AsynctaskNewsTicker(Context context, callback cb) {
        super(context, cb, "", "");
    }
}
