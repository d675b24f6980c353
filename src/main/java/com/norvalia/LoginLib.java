/*
 * Sends the login request and, on success, copies the answer's fields into the static
 * ResponseString and Constants, where the rest of the app reads them. setHashMap builds the table
 * of every known tile code's name and icon. setFunctions then sorts the tiles granted by the
 * member's rights into the four Constants section lists. setHashMap must run before setFunctions,
 * and setFunctions after a successful login has filled the rights.
 */
package com.norvalia;

import android.content.Context;
import android.util.Log;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The member's login, and the home tiles that the member's rights grant.
 */
public class LoginLib {

    /**
     * The rights codes of the tiles that the app can open. The first digit names the home
     * section: 1 the recharge section (finalArray), 2 banking, 3 other, 4 utility.
     */
    static final String[] MENU_CODES = {"101", "102", "103", "105", "201", "301"};
    /**
     * Null until setHashMap runs; setFunctions looks tiles up here.
     */
    private static HashMap<String, HomepageGeSe> menuDefault;

    private final Context context;

    public LoginLib(Context context) {
        this.context = context;
    }

    /**
     * Posts the login request to service.asmx/method, fills ResponseString from a successful
     * answer and calls back with STCODE ("0" on success); the message is in Stmsg.
     */
    public void callData(final String tag, String method, final String user, String pwd, String request, final callback cb) {
        // The progress dialog is shown before the request is posted.
        BasePage.showProgressDialog(context);
        AsyncTaskCommon.post(method, request, mrresp -> {
            Log.d(tag, method + " answered " + ResponseString.getStcode());
            // A null answer counts as a failure. Fields are only overwritten on STCODE "0", so a
            // failed login leaves the values of the previous one in place.
            if (mrresp != null && "0".equals(ResponseString.getStcode())) {
                fillResponse(mrresp, user);
            }
            // Always called, on success, failure or a null answer alike.
            cb.run(ResponseString.getStcode());
        });
    }

    private static void fillResponse(JSONObject mrresp, String user) {
        ResponseString.setMemberType(mrresp.optString("MEMBERTYPE"));
        ResponseString.setRTLevel(mrresp.optString("RTLEVEL"));
        // optInt falls back to the current value when the key is missing or not a number, so these
        // Constants keep their old value then.
        Constants.membertype = mrresp.optInt("MEMBERTYPE", Constants.membertype);
        Constants.rtlevel = mrresp.optInt("RTLEVEL", Constants.rtlevel);
        // Splits on commas and the spaces around them: "101, 201 ,301" gives ["101","201","301"].
        // A missing RIGHTS gives [""], which matches no tile code.
        ResponseString.setRights(mrresp.optString("RIGHTS").split("\\s*,\\s*"));
        ResponseString.setBal(mrresp.optString("BALANCE"));
        ResponseString.setCommision(mrresp.optString("DISCOUNT"));
        ResponseString.setSmspwd(mrresp.optString("SMSPWD"));
        // The typed user ID stands in when the answer has no MOBILENO.
        ResponseString.setMobno(mrresp.optString("MOBILENO", user));
        ResponseString.setOTPStatus(mrresp.optInt("OTPSTATUS"));
        ResponseString.setChatTitle(mrresp.optString("CHATNO"));
        // Only the exact text "1" turns CTC on; anything else, including a missing key, turns it
        // off.
        ResponseString.setCTCStatus("1".equals(mrresp.optString("CTCSTATUS")));
        ResponseString.setThemeRequired(mrresp.optString("THEMEREQ"));
        ResponseString.setNotifyKey(mrresp.optString("NOTIFYKEY"));
    }

    /**
     * Menu name (kept also in its Constants field) and icon of every tile code. Runs before
     * setFunctions.
     */
    public static void setHashMap() {
        Context c = AppController.getInstance();
        Constants.prepaid = c.getString(R.string.prepaid);
        Constants.dth = c.getString(R.string.dth);
        Constants.postpaid = c.getString(R.string.postpaid);
        Constants.register = c.getString(R.string.register);
        Constants.aeps = c.getString(R.string.aeps);
        Constants.pancard = c.getString(R.string.pancard);
        // names and icons are matched to MENU_CODES by index, so all three must keep the same
        // order and length. Extra codes would overrun these arrays.
        String[] names = {Constants.prepaid, Constants.dth, Constants.postpaid, Constants.register, Constants.aeps, Constants.pancard};
        int[] icons = {R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.register, R.drawable.aeps, R.drawable.pancard};
        // A new map on every call, so calling again rebuilds the tiles with the current strings.
        menuDefault = new HashMap<>();
        for (int i = 0; i < MENU_CODES.length; i++) {
            HomepageGeSe tile = new HomepageGeSe();
            tile.setName(names[i]);
            tile.setDrawableId(icons[i]);
            menuDefault.put(MENU_CODES[i], tile);
        }
    }

    /**
     * Puts each tile that ResponseString.getRights() grants into its section, in code order.
     * Every section is a list afterwards, empty when nothing in it is granted.
     */
    public static void setFunctions() {
        // The loop below walks MENU_CODES, so tiles follow code order, not rights order. A
        // duplicated right adds its tile once, and rights outside MENU_CODES are ignored.
        List<String> rights = Arrays.asList(ResponseString.getRights());
        Constants.finalArray = new ArrayList<>();
        Constants.bankingArray = new ArrayList<>();
        Constants.otherArray = new ArrayList<>();
        Constants.utilityArray = new ArrayList<>();
        for (String code : MENU_CODES) {
            if (rights.contains(code)) {
                // For example, rights ["105","201"] put register into finalArray and aeps into
                // bankingArray, and leave otherArray and utilityArray empty.
                switch (code.charAt(0)) {
                    case '1':
                        Constants.finalArray.add(menuDefault.get(code));
                        break;
                    case '2':
                        Constants.bankingArray.add(menuDefault.get(code));
                        break;
                    case '3':
                        Constants.otherArray.add(menuDefault.get(code));
                        break;
                    // Any first digit other than 1, 2 or 3 lands in utilityArray.
                    default:
                        Constants.utilityArray.add(menuDefault.get(code));
                }
            }
        }
    }
}
