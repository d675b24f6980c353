/*
 * Builds one XML request for the provider, posts it as a form field through Volley and turns the
 * answer into a callback. A caller constructs a task, may chain addField calls, sets showProgress
 * if wanted, then calls onPreExecute with the service method name. That name picks both the
 * REQTYPE and the URL path. post records STCODE and STMSG in the shared ResponseString before the
 * answer reaches onResult, so onResult and rows can test the status there. Subclasses override
 * onResult to turn rows into beans; the base version hands STMSG to the callback.
 */
package com.norvalia.AsyncLib;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * One request to the provider's service.asmx: a form post of
 * <MRREQ><REQTYPE>..</REQTYPE><MOBILENO>..</MOBILENO><SMSPWD>..</SMSPWD>fields</MRREQ>, the member's
 * MOBILENO and SMSPWD only while a member is logged in. The answer's
 * STCODE and STMSG go into ResponseString, then the callback runs on the main thread with STMSG
 * (an error answer or a failed request too, so that the caller can show Stmsg). The list tasks
 * extend it and hand on rows instead.
 */
public class AsyncTaskCommon {

    /**
     * The REQTYPE that each service.asmx method of the app sends.
     */
    private static final Map<String, String> REQTYPES = new HashMap<>();

    static {
        // Method names and REQTYPE codes alternate, name first, so the loop below reads them two
        // at a time; for example, GetGroupList maps to GROUP.
        String[] pairs = {"GetBalance", "BAL", "GetNewsList", "NEWS", "GetServiceList", "SERLIST",
                "GetMemberList", "MEMLIST", "GetLastRecharge", "LASTRC", "GetPatternList", "PATTERN",
                "GetGroupList", "GROUP", "GetPaymentMode", "PAYMODE", "GetClickToCallCounter", "CTCCOUNT",
                "ClickToCallRequest", "CTCREQ", "UpdateNotifyKey", "NOTIFYKEY", "GetAppVersion", "APPVER",
                "GetStateList", "STATELIST", "VerifyLoginOTP", "LOGINOTP", "ForgotPassword", "FORPWD",
                "Enquiry", "ENQ", "MemberRegistration", "MEMREG", "TopupRequest", "TOPUPREQ",
                "GetTransactionStatus", "TRNSTATUS", "GetNotificationList", "NOTIFLIST", "GetContactDetail", "CONTACT"};
        for (int i = 0; i < pairs.length; i += 2) {
            REQTYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    protected final Context context;
    private final callback cb;
    /**
     * Request fields in the order they were added, already escaped; onPreExecute places them after
     * REQTYPE and the member's credentials.
     */
    private final StringBuilder fields = new StringBuilder();
    /**
     * Read only when onPreExecute starts and when the answer arrives, so a subclass or caller must
     * set it before calling onPreExecute.
     */
    boolean showProgress;

    /**
     * fieldName and fieldValue add one field to the request; an empty name adds none.
     */
    public AsyncTaskCommon(Context context, callback cb, String fieldName, String fieldValue) {
        this.context = context;
        this.cb = cb;
        // With an empty fieldName nothing is added, which the list tasks use to send no extra
        // field.
        addField(fieldName, fieldValue);
    }

    public AsyncTaskCommon addField(String name, String value) {
        // htmlEncode escapes the value, so for example a&b travels as a&amp;b and cannot break the
        // XML; the name is written as given.
        if (!name.isEmpty()) {
            fields.append('<').append(name).append('>').append(TextUtils.htmlEncode(value)).append("</").append(name).append('>');
        }
        // Returns this so several fields can be chained before onPreExecute.
        return this;
    }

    public void onPreExecute(String method) {
        if (showProgress) {
            BasePage.showProgressDialog(context);
        }
        // Credentials go in only when a mobile number is stored; with an empty Mobno the request
        // carries REQTYPE and the fields alone.
        String member = ResponseString.getMobno().isEmpty() ? "" : "<MOBILENO>" + TextUtils.htmlEncode(ResponseString.getMobno())
                + "</MOBILENO><SMSPWD>" + TextUtils.htmlEncode(ResponseString.getSmspwd()) + "</SMSPWD>";
        // For GetGroupList with no member and no fields this gives
        // <MRREQ><REQTYPE>GROUP</REQTYPE></MRREQ>.
        String request = "<MRREQ><REQTYPE>" + REQTYPES.get(method) + "</REQTYPE>" + member + fields + "</MRREQ>";
        post(method, request, mrresp -> {
            // Closed before onResult runs, on success and failure alike, because post always calls
            // this consumer exactly once.
            if (showProgress) {
                BasePage.closeProgressDialog();
            }
            onResult(mrresp);
        });
    }

    /**
     * mrresp is null when no answer came.
     */
    protected void onResult(JSONObject mrresp) {
        // With no answer the callback gets an empty string; the failure text is then only in
        // ResponseString.getStmsg().
        cb.run(mrresp == null ? "" : mrresp.optString("STMSG"));
    }

    /**
     * The rows of a list answer: STMSG as an array of objects, or one object for a single row.
     * Nothing for an error answer.
     */
    protected static ArrayList<JSONObject> rows(JSONObject mrresp) {
        ArrayList<JSONObject> rows = new ArrayList<>();
        // Stcode here is the one post set for this same answer just before calling onResult, since
        // both happen in one main-thread callback; any code other than 0 gives an empty list.
        if (mrresp != null && "0".equals(ResponseString.getStcode())) {
            JSONArray array = mrresp.optJSONArray("STMSG");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    rows.add(array.optJSONObject(i));
                }
            } else if (mrresp.optJSONObject("STMSG") != null) {
                rows.add(mrresp.optJSONObject("STMSG"));
            }
        }
        return rows;
    }

    /**
     * Posts sRequest to service.asmx/method and hands the MRRESP object to answer on the main
     * thread, after setting ResponseString's Stcode and Stmsg. A failed request sets Stcode "1",
     * Stmsg the reason, and hands on null.
     */
    public static void post(String method, final String sRequest, final Consumer<JSONObject> answer) {
        StringRequest request = new StringRequest(Request.Method.POST, CommonSettingGeSe.getURL() + "service.asmx/" + method,
                response -> {
                    JSONObject mrresp;
                    try {
                        // Text outside the outer braces is cut off before parsing; if no brace is
                        // found, or MRRESP or STCODE is missing, the exception is caught below and
                        // the answer is treated as unreadable.
                        mrresp = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                        ResponseString.setStcode(mrresp.getString("STCODE"));
                        ResponseString.setStmsg(mrresp.optString("STMSG"));
                    } catch (Exception e) {
                        // Failure is recorded as Stcode 1, so rows and the callers' status checks
                        // see a non-zero code.
                        ResponseString.setStcode("1");
                        ResponseString.setStmsg(method + " answer could not be read");
                        mrresp = null;
                    }
                    // Reached once per request from one of the two listeners, with null on any
                    // failure.
                    answer.accept(mrresp);
                },
                error -> {
                    ResponseString.setStcode("1");
                    // A null error message falls back to the error's class name, for example
                    // "GetBalance failed: TimeoutError".
                    ResponseString.setStmsg(method + " failed: " + (error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName()));
                    answer.accept(null);
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The whole XML request travels as one form parameter under Constants.REQUESTATTR;
                // Volley form-encodes it into the POST body.
                params.put(Constants.REQUESTATTR, sRequest);
                return params;
            }
        };
        // Zero retries: a request that runs past the timeout fails at once instead of being sent
        // again.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, method);
    }
}
