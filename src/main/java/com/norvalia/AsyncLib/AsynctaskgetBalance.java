/*
 * Requests the member's balance. On a status-0 answer it stores the balance and discount fields in
 * ResponseString, then passes STMSG to the callback as the base task does.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONObject;

/**
 * Fetches the member's balance ("main|dmr") and discount into ResponseString's Bal and
 * Commision, read from the answer's balanceKey and discountKey. The other arguments are the
 * caller's and are not sent.
 */
public class AsynctaskgetBalance extends AsyncTaskCommon {

    private final String balanceKey, discountKey;

    public AsynctaskgetBalance(Context context, callback cb, String serviceId, double amount, int walletId, String customerNo,
                               String remark, String balanceKey, String discountKey, String showBalance) {
        super(context, cb, "", "");
        this.balanceKey = balanceKey;
        this.discountKey = discountKey;
    }

    @Override
    protected void onResult(JSONObject mrresp) {
        // Both stored values stay unchanged on an error answer or a failed request.
        if (mrresp != null && "0".equals(ResponseString.getStcode())) {
            ResponseString.setBal(mrresp.optString(balanceKey));
            ResponseString.setCommision(mrresp.optString(discountKey));
        }
        // Runs after the values are stored, so the callback already reads the new balance.
        super.onResult(mrresp);
    }
}
