package com.jaldatec;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.norvalia.AppController;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared steps of the app's Robolectric tests: the stub server, waiting for its answers, dialogs,
 * and a login through LoginActivity as a user makes it.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Leaves the app, starts the stub server and forgets the previous member, as logout does.
     */
    public static void freshStart() {
        leaveApp();
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(23.0225);
            here.setLongitude(72.5714);
            here.setAccuracy(12.5f);
            here.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(here);
        }
        Constants.finalArray = null;
        Constants.bankingArray = null;
        Constants.utilityArray = null;
        Constants.otherArray = null;
        Constants.pleaseWaitDialog = null;
        BaseActivity.required = true;
        BaseActivity.required1 = true;
        BaseActivity.newsInfo = "";
        ResponseString.setMobno("");
        ResponseString.setSmspwd("");
        ResponseString.setStcode("");
        ResponseString.setRights(new String[0]);
        ResponseString.setLongitude("");
        ResponseString.setLattitude("");
        ResponseString.setAccurcy("");
    }

    /**
     * Leaves the app as a user does: the resumed screens pause, so that their receivers go (the
     * LocalBroadcastManager outlives a test), and the answers still on their way are dropped, so
     * that none reaches the next test's application.
     */
    public static void leaveApp() {
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        }
        AppController.getInstance().getRequestQueue().cancelAll(request -> true);
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // the clock moves on with real time, so that delayed work (Picasso's batches) runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a new android.app.AlertDialog (BasePage's message dialog) and returns its message.
     */
    /**
     * Waits until the activity has started the given screen and returns its intent; other
     * intents started before it (browser, permission requests) are passed over.
     */
    public static Intent awaitStarted(Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static String awaitMessage(AlertDialog before) {
        waitFor("a message dialog", () -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != null && latest != before && !(latest instanceof ProgressDialog) && latest.isShowing();
        });
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Runs the action (a tap) and returns the message of the dialog that it leads to.
     */
    public static String messageAfter(Runnable action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        return awaitMessage(before);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens LoginActivity, types the user id and password, unticks remember-me and taps Login.
     */
    public static LoginActivity login(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etusername, user);
        type(login, R.id.edtpassword, password);
        ((android.widget.CheckBox) login.findViewById(R.id.chkRem)).setChecked(false);
        login.findViewById(R.id.btn).performClick();
        return login;
    }

    /**
     * Logs in and builds the HomePage that LoginActivity started.
     */
    public static HomePage loginToHome(String user, String password) {
        LoginActivity login = login(user, password);
        return Robolectric.buildActivity(HomePage.class, awaitStarted(login, HomePage.class)).setup().get();
    }
}
