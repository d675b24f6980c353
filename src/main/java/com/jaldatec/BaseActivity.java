/*
 * Subclasses must call setContentView before hometoolbar, because hometoolbar looks up the toolbar
 * in fullLayout, which setContentView creates. Shared state sits in static fields (selectedWallet,
 * newsInfo, the required flags, stateList), so it outlives any one screen, and logout resets most
 * of it. Requests go through AsyncTaskCommon and related tasks. Their callbacks read the outcome
 * from ResponseString, where the code "0" means success everywhere.
 */
package com.jaldatec;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;

import org.json.JSONObject;

import java.io.File;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

/**
 * Base of the app's screens after login: the screen's layout goes into activity_content1 of
 * activity_base, under the toolbar that hometoolbar() sets up; the member's start-up requests,
 * balance refresh and logout.
 */
public class BaseActivity extends BasePage {

    public static final String DBNAME = "JaldatecDB";
    public static final String DB_PATH = "/data/data/com.jaldatec/databases/";
    public static final String footer_url = "https://www.company-site.example/";
    public static final int connectTimeout = Constants.connectTimeout;
    /**
     * The wallet that ADDMoneyRoboticsActivity tops up: 1 main, 2 DMR.
     */
    public static int selectedWallet = 1;
    /**
     * Holds the last news text fetched by NewsWebServiceCall, which NewsTickerActivity shows;
     * logout empties it.
     */
    public static String newsInfo = "";
    /**
     * True until the start-up requests of a distributor's (required) or a retailer's (required1)
     * home have run once for this login.
     */
    public static boolean required = true, required1 = true;
    /**
     * The provider's states, name -> id, in its order; empty until GetStateList has answered.
     */
    public static LinkedHashMap<String, String> stateList = new LinkedHashMap<>();

    /**
     * Null until setContentView runs, so calling hometoolbar first would throw a
     * NullPointerException.
     */
    protected LinearLayout fullLayout;
    protected SessionManage session;
    protected DatabaseHelper db;
    protected int permissionNessasory = 0;

    @Override
    public void setContentView(int layoutResID) {
        fullLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout content = (FrameLayout) fullLayout.findViewById(R.id.activity_content1);
        // Attaching to the frame puts the screen's views inside fullLayout, so after
        // super.setContentView the subclass finds them with findViewById as usual.
        getLayoutInflater().inflate(layoutResID, content, true);
        super.setContentView(fullLayout);
    }

    /**
     * Refuses the first empty field, named by its hint; true when every field is filled.
     */
    protected boolean allFilled(EditText... fields) {
        // Fields are checked in argument order, and only the first empty one is reported. For
        // example, allFilled(amount, bankRef) with both empty shows "Please enter" followed by the
        // amount field's hint and focuses that field. Text of spaces only counts as empty because
        // of the trim.
        for (EditText field : fields) {
            if (field.getText().toString().trim().isEmpty()) {
                toastValidationMessage(this, "Please enter " + field.getHint(), R.drawable.error);
                field.requestFocus();
                return false;
            }
        }
        return true;
    }

    /**
     * Closes the progress dialog and shows the provider's answer.
     */
    protected callback showAnswer() {
        return result -> {
            closeProgressDialog();
            // The success icon appears only for code "0"; any other code, or a null one, gets the
            // error icon, because "0".equals(null) is false.
            toastValidationMessage(this, ResponseString.getStmsg(), "0".equals(ResponseString.getStcode()) ? R.drawable.success : R.drawable.error);
        };
    }

    public void hometoolbar() {
        Toolbar toolbar = (Toolbar) fullLayout.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
    }

    public File GetexternalStorage() {
        return Environment.getExternalStorageDirectory();
    }

    public void registerBroadCast(Context context, BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public void unregisterBroadCast(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    public void GetStateList(Context context) {
        GetStateList(context, null);
    }

    /**
     * Fetches the provider's states into stateList once; onLoaded, when given, runs on the
     * answer.
     */
    public void GetStateList(Context context, final Runnable onLoaded) {
        // Once filled, stateList serves every later call in this process (logout does not clear
        // it), and onLoaded then runs at once on the caller's thread. If the answer had no rows,
        // the map stays empty and the next call asks again.
        if (!stateList.isEmpty()) {
            if (onLoaded != null) {
                onLoaded.run();
            }
            return;
        }
        // This anonymous subclass reads the rows in onResult itself instead of passing a callback.
        new AsyncTaskCommon(context, null, "", "") {
            @Override
            protected void onResult(JSONObject mrresp) {
                for (JSONObject state : rows(mrresp)) {
                    // A LinkedHashMap keeps the provider's order. If a state name repeats, it
                    // keeps its first position but takes the later id.
                    stateList.put(state.optString("STATENAME"), state.optString("STATEID"));
                }
                if (onLoaded != null) {
                    onLoaded.run();
                }
            }
        }.onPreExecute("GetStateList");
    }

    /**
     * Fetches the member's news into newsInfo, shows it in HomePage's ticker and broadcasts it on
     * home_bal_update.
     */
    public void NewsWebServiceCall(final Context context) {
        new AsynctaskNewsTicker(context, result -> {
            // On any other code, newsInfo, the ticker and the receivers stay unchanged.
            if ("0".equals(ResponseString.getStcode())) {
                newsInfo = result;
                HomePage.textViewMarqToLeft.setVisibility(View.VISIBLE);
                // A TextView marquee only scrolls while the view is selected and single-line, so
                // both must be set before the text.
                HomePage.textViewMarqToLeft.setSelected(true);
                HomePage.textViewMarqToLeft.setSingleLine(true);
                HomePage.textViewMarqToLeft.setText(result);
                Intent intent = new Intent(Constants.homepage_update_broadcast);
                intent.putExtra("news", result);
                // The isNews and isBal extras tell home_bal_update receivers that this broadcast
                // carries news, not a balance.
                intent.putExtra("isNews", true);
                intent.putExtra("isBal", false);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }).onPreExecute("GetNewsList");
    }

    /**
     * Asks the provider for the app's current version code; above versionCode, offers the store
     * page.
     */
    public void checkUpdates(final Context context, final double versionCode) {
        new AsyncTaskCommon(context, null, "", "") {
            @Override
            protected void onResult(JSONObject mrresp) {
                // A missing or unreadable VERSION falls back to 0, so it never triggers the offer.
                // For example, with versionCode 12, a VERSION of 13 offers the update, while 12
                // does not.
                if (mrresp != null && "0".equals(ResponseString.getStcode()) && mrresp.optDouble("VERSION", 0) > versionCode) {
                    // The action runs only when the message is acted on, and it opens the store
                    // listing for the running package name.
                    toastValidationMessage(context, "A new version of the app is available. Please update it.", R.drawable.information,
                            () -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()))));
                }
            }
        }.onPreExecute("GetAppVersion");
    }

    /**
     * The SOAP 1.2 envelope of an OtherService.asmx method, the request URL-encoded in sRequest.
     */
    public String soapRequestdata(String request, String methodName) {
        String encoded;
        try {
            // URL-encoding keeps XML markup out of the body; for example "a&b" becomes "a%26b" and
            // a space becomes "+".
            encoded = URLEncoder.encode(request, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this rethrow only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
        // The method name is inserted as given, as both the opening and the closing element name.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\""
                + " xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\"><soap12:Body>"
                + "<" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + encoded + "</sRequest></" + methodName + ">"
                + "</soap12:Body></soap12:Envelope>";
    }

    /**
     * Fetches the balance and asks the home screen to show it.
     */
    public void setBalance() {
        new AsynctaskgetBalance(this, result -> {
            // The home screen is asked to update only on code "0"; otherwise nothing changes on
            // screen.
            if ("0".equals(ResponseString.getStcode())) {
                updateHomeUI(this);
            }
        }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "true").onPreExecute("GetBalance");
    }

    /**
     * Ends the member's session on this device: the home tiles and the start-up requests are
     * made again at the next login, which LoginActivity, started on a cleared back stack, asks
     * for.
     */
    public void logout(Context context) {
        Constants.finalArray = null;
        Constants.bankingArray = null;
        Constants.utilityArray = null;
        Constants.otherArray = null;
        // Resetting both flags makes the distributor's and the retailer's start-up requests run
        // again at the next login.
        required = true;
        required1 = true;
        newsInfo = "";
        // The member's mobile number, SMS password and rights are blanked so that the next login
        // does not see the previous member's values.
        ResponseString.setMobno("");
        ResponseString.setSmspwd("");
        ResponseString.setRights(new String[0]);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK removes every
        // earlier screen, so back cannot return into the ended session.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
