/*
 * Requests the member's recent recharges and maps each answer row to a LastRechargeGeSe through
 * ten caller-supplied column names. The finished list both replaces the static lastRechargeArray
 * and goes to the LastRechargeCallback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.InterfaceLib.LastRechargeCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the member's last recharges, read from the column keys given, and keeps them in
 * lastRechargeArray for the LastRecharge screen.
 */
public class AsynctaskLastRecharge extends AsyncTaskCommon {

    /**
     * Shared by all instances and replaced, not appended to, on every answer; after a failed
     * request it is an empty list.
     */
    public static ArrayList<LastRechargeGeSe> lastRechargeArray = new ArrayList<>();

    private final LastRechargeCallback cb;
    private final String[] keys;

    public AsynctaskLastRecharge(Context context, LastRechargeCallback cb, String trnNo, String serName, String custNo, String amt,
                                 String status, String trnDate, String oprId, String statusMsg, String serId, String serType) {
        super(context, null, "", "");
        this.cb = cb;
        // This order fixes the indices used in onResult: keys[0] is the transaction number column
        // and keys[9] the service type column.
        this.keys = new String[]{trnNo, serName, custNo, amt, status, trnDate, oprId, statusMsg, serId, serType};
    }

    @Override
    protected void onResult(JSONObject mrresp) {
        ArrayList<LastRechargeGeSe> list = new ArrayList<>();
        for (JSONObject row : rows(mrresp)) {
            LastRechargeGeSe item = new LastRechargeGeSe();
            item.setTrnNo(row.optString(keys[0]));
            item.setSerName(row.optString(keys[1]));
            item.setCustNo(row.optString(keys[2]));
            item.setAmt(row.optString(keys[3]));
            item.setStatus(row.optString(keys[4]));
            item.setTrnDate(row.optString(keys[5]));
            item.setOprId(row.optString(keys[6]));
            item.setStatusMsg(row.optString(keys[7]));
            item.setSerId(row.optString(keys[8]));
            item.setSerType(row.optString(keys[9]));
            list.add(item);
        }
        // Assigned before the callback runs, so the callback can already read the new list through
        // this field.
        lastRechargeArray = list;
        cb.run(list);
    }
}
