/*
 * Provides UI helpers that screens and tasks call statically, plus one instance behaviour: while
 * an activity of this type is resumed it listens on a local broadcast and posts the stored push
 * token through AsyncTaskCommon. The progress and message dialogs are kept in static Constants
 * fields, so only one of each is tracked at a time and any code can close the progress dialog
 * another opened. The receiver registration is paired across onResume and onPause.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.SessionManage;

/**
 * Base of the app's screens: the message dialog, the shared progress dialog, permission and
 * connectivity checks, the home refresh broadcast, and sending the push token to the provider
 * (also on the token_send broadcast while a screen is in front).
 */
public class BasePage extends AppCompatActivity {

    /**
     * Both extras default to false, so a broadcast without them sends the token with no dialogs.
     */
    private final BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendTokenToServer(BasePage.this, new SessionManage(BasePage.this),
                    intent.getBooleanExtra("success_dialog", false), intent.getBooleanExtra("progressNeed", false));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Unregistering first leaves a single registration even if onResume runs again without a
        // matching onPause.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, new IntentFilter(Constants.token_send_broadcast));
    }

    @Override
    protected void onPause() {
        // Removed while paused, so a token broadcast is handled only by the screen in front.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
        super.onPause();
    }

    public static void toastValidationMessage(Context context, String msg, int icon) {
        toastValidationMessage(context, msg, icon, null);
    }

    /**
     * The message in a dialog with the app's name and the given icon; onOk, when given, runs
     * after OK.
     */
    public static void toastValidationMessage(Context context, String msg, int icon, final Runnable onOk) {
        // The dialog is kept in Constants.toastDialog; since it cannot be cancelled, it closes
        // only through OK.
        Constants.toastDialog = new AlertDialog.Builder(context)
                .setTitle(CommonSettingGeSe.getAppName())
                .setMessage(msg)
                .setIcon(icon)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    // onOk runs after the dialog is dismissed, so it may open another dialog of
                    // its own.
                    if (onOk != null) {
                        onOk.run();
                    }
                })
                .show();
    }

    public static void showProgressDialog(Context context) {
        // Any dialog already open is closed first, so Constants.pleaseWaitDialog refers to the one
        // just shown.
        closeProgressDialog();
        Constants.pleaseWaitDialog = new ProgressDialog(context);
        Constants.pleaseWaitDialog.setMessage("Please wait...");
        Constants.pleaseWaitDialog.setCancelable(false);
        Constants.pleaseWaitDialog.show();
    }

    public static void closeProgressDialog() {
        try {
            if (Constants.pleaseWaitDialog != null && Constants.pleaseWaitDialog.isShowing()) {
                Constants.pleaseWaitDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            // its screen has already gone
            e.printStackTrace();
        }
        // Cleared even when dismiss threw, so a later close does nothing.
        Constants.pleaseWaitDialog = null;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context, a null permission list or an empty list counts as granted; one denied
        // permission returns false.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Asks the home screen to refresh its balance labels.
     */
    public static void updateHomeUI(Context context) {
        Intent intent = new Intent(Constants.homepage_update_broadcast);
        // Both flags are set to true on every call.
        intent.putExtra("isBal", true);
        intent.putExtra("isNews", true);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends the stored push token to the provider, which keeps it as the member's notify key.
     * successDialog shows the provider's answer; progressNeed shows the progress dialog while it
     * runs and closes it on the answer.
     */
    public void sendTokenToServer(final Context context, SessionManage session, final boolean successDialog, boolean progressNeed) {
        final String token = session.getToken();
        // The dialog is opened here rather than through the task's showProgress, which stays
        // false, so it is closed in the callback below.
        if (progressNeed) {
            showProgressDialog(context);
        }
        new AsyncTaskCommon(context, result -> {
            if (progressNeed) {
                closeProgressDialog();
            }
            // The callback ignores its string argument and reads the status from ResponseString,
            // which post set for this answer.
            boolean sent = "0".equals(ResponseString.getStcode());
            if (sent) {
                // The token is remembered as the notify key only when the provider accepted it.
                ResponseString.setNotifyKey(token);
            }
            if (successDialog) {
                toastValidationMessage(context, ResponseString.getStmsg(), sent ? R.drawable.success : R.drawable.error);
            }
        }, "NOTIFYKEY", token).onPreExecute("UpdateNotifyKey");
    }
}
