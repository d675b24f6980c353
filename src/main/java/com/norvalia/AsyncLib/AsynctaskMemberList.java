/*
 * Requests the members below the logged-in member and maps each answer row into a MemebrListGeSe
 * using eight caller-supplied column names, then hands the list to a MemberListCallback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;

import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.InterfaceLib.MemberListCallback;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the members under the logged-in member, read from the column keys given.
 */
public class AsynctaskMemberList extends AsyncTaskCommon {

    private final MemberListCallback cb;
    private final String[] keys;

    public AsynctaskMemberList(Context context, MemberListCallback cb, String firmName, String memberName, String mobileNo,
                               String commission, String balance, String memberId, String memberCode, String dmrBal) {
        super(context, null, "", "");
        this.cb = cb;
        // Keys are stored in constructor order, so keys[4] is the balance column and keys[7] the
        // DMR balance column read in onResult.
        this.keys = new String[]{firmName, memberName, mobileNo, commission, balance, memberId, memberCode, dmrBal};
    }

    @Override
    protected void onResult(JSONObject mrresp) {
        ArrayList<MemebrListGeSe> list = new ArrayList<>();
        for (JSONObject row : rows(mrresp)) {
            MemebrListGeSe item = new MemebrListGeSe();
            item.setFirmName(row.optString(keys[0]));
            item.setMemberName(row.optString(keys[1]));
            item.setMobileNo(row.optString(keys[2]));
            item.setCommission(row.optString(keys[3]));
            item.setBalance(row.optString(keys[4]));
            item.setMemberId(row.optString(keys[5]));
            item.setMemberCode(row.optString(keys[6]));
            item.setDmrBal(row.optString(keys[7]));
            list.add(item);
        }
        // An error answer or a failed request reaches the callback as an empty list, with the
        // reason left in ResponseString.
        cb.run(list);
    }
}
