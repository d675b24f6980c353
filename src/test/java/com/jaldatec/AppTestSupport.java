/*
 * Gives Robolectric tests static steps that drive the app as a user would. freshStart resets the
 * process-wide state that outlives a test, and installs TestKeyStore in place of the missing
 * "AndroidKeyStore" provider so that DatabaseHelper's password sealing works. waitFor polls a
 * condition while moving the main looper with real time, and the dialog and intent helpers are
 * built on it. login and loginToHome type into LoginActivity, tap Login, and build the next screen
 * from the intent that LoginActivity started.
 */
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
import android.security.keystore.KeyGenParameterSpec;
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

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer;

/**
 * Shared steps of the app's Robolectric tests: the stub server, waiting for its answers, dialogs,
 * and a login through LoginActivity as a user makes it.
 */
public final class AppTestSupport {

    /**
     * Only static helpers; never instantiated.
     */
    private AppTestSupport() {
    }

    /**
     * Leaves the app, starts the stub server and forgets the previous member, as logout does.
     */
    public static void freshStart() {
        // Leaving first stops the previous test's screens and requests before the stub server
        // starts and the static state is reset.
        leaveApp();
        StubServer.start();
        // The old provider is removed first, because Security.addProvider ignores a provider whose
        // name is already installed. Each test therefore gets a new, empty key map.
        Security.removeProvider("AndroidKeyStore");
        Security.addProvider(new TestKeyStore());
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front, so the app's location and notification permission
        // checks pass without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The same fix goes to every provider, so whichever one the app asks has a last location.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location here = new Location(provider);
            here.setLatitude(23.0225);
            here.setLongitude(72.5714);
            here.setAccuracy(12.5f);
            // The fix is stamped with the current time.
            here.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(here);
        }
        // These static fields live as long as the JVM, not one test, so they are set back to their
        // state before any login.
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

    /**
     * The device's "AndroidKeyStore" provider, which Robolectric has not: AES keys made by its
     * KeyGenerator are kept in memory under their alias, for this test only.
     */
    private static final class TestKeyStore extends Provider {
        /**
         * Shared by Generator and Store, so a key made under an alias is then found through
         * containsAlias and getKey. That is the exact path that passwordKey takes.
         */
        private final Map<String, SecretKey> keys = new HashMap<>();

        TestKeyStore() {
            super("AndroidKeyStore", "1.0", "in-memory key store of a test");
            // Each KeyStore.getInstance gets a new Store, but all of them read the provider's one
            // map.
            putService(new Service(this, "KeyStore", "AndroidKeyStore", Store.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Store();
                }
            });
            // Registered under "AES", the value of KeyProperties.KEY_ALGORITHM_AES that
            // passwordKey asks for.
            putService(new Service(this, "KeyGenerator", "AES", Generator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Generator();
                }
            });
        }

        private final class Generator extends KeyGeneratorSpi {
            private String alias;

            @Override
            protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) {
                // Only the alias is taken from the spec; block mode and padding are not checked. A
                // spec of another type fails the cast with ClassCastException.
                alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            }

            @Override
            protected void engineInit(SecureRandom random) {
                // Without a KeyGenParameterSpec there is no alias to file the key under, so these
                // forms are refused.
                throw new UnsupportedOperationException("a KeyGenParameterSpec names the key");
            }

            @Override
            protected void engineInit(int keysize, SecureRandom random) {
                throw new UnsupportedOperationException("a KeyGenParameterSpec names the key");
            }

            @Override
            protected SecretKey engineGenerateKey() {
                // 32 random bytes make a 256-bit AES key.
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                SecretKey key = new SecretKeySpec(bytes, "AES");
                // Replaces any earlier key under the same alias.
                keys.put(alias, key);
                return key;
            }
        }

        private final class Store extends KeyStoreSpi {
            /**
             * The password argument is ignored; an unknown alias gives null.
             */
            @Override public Key engineGetKey(String alias, char[] password) { return keys.get(alias); }
            @Override public boolean engineContainsAlias(String alias) { return keys.containsKey(alias); }
            @Override public boolean engineIsKeyEntry(String alias) { return keys.containsKey(alias); }
            @Override public void engineDeleteEntry(String alias) { keys.remove(alias); }
            @Override public Enumeration<String> engineAliases() { return Collections.enumeration(keys.keySet()); }
            @Override public int engineSize() { return keys.size(); }
            /**
             * Nothing is persisted, so loading does nothing. KeyStore.load must still be called,
             * as DatabaseHelper does, or KeyStore refuses every lookup.
             */
            @Override public void engineLoad(InputStream stream, char[] password) { }
            /**
             * Only secret keys are kept, so there are no certificates or dates.
             */
            @Override public Certificate[] engineGetCertificateChain(String alias) { return null; }
            @Override public Certificate engineGetCertificate(String alias) { return null; }
            @Override public Date engineGetCreationDate(String alias) { return null; }
            @Override public boolean engineIsCertificateEntry(String alias) { return false; }
            @Override public String engineGetCertificateAlias(Certificate cert) { return null; }
            /**
             * Keys enter only through Generator; importing or storing is refused.
             */
            @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }
            @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
                throw new UnsupportedOperationException();
            }
            @Override public void engineSetCertificateEntry(String alias, Certificate cert) {
                throw new UnsupportedOperationException();
            }
            @Override public void engineStore(OutputStream stream, char[] password) {
                throw new UnsupportedOperationException();
            }
        }
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds of wall-clock time, checked before each round.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails the test, naming what it waited for, once the deadline has passed with the
            // condition still false.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // the clock moves on with real time, so that delayed work (Picasso's batches) runs too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The real sleep gives background threads, such as network calls to the stub
                // server, time to answer between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // A final idle runs main-thread work that became due with the answer, so callers check a
        // settled screen.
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
        // A one-element array lets the lambda hand its result out, since a captured local must
        // stay effectively final.
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName() + " to start", () -> {
            Intent next;
            // getNextStartedActivity removes each intent it returns, so intents passed over here
            // are gone for later calls.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                // Intents with no component, such as an implicit browser VIEW, are skipped rather
                // than compared.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Never null here, because waitFor only returns after the lambda has returned true and
        // fails the test otherwise.
        return found[0];
    }

    /**
     * Waits for a showing AlertDialog other than before and returns its message. ProgressDialog
     * extends AlertDialog, so it is excluded, or a spinner would count as the message.
     */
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
        // The dialog from before the tap is kept, so one still on screen is not taken for the
        // answer; it is null when none has shown yet.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        return awaitMessage(before);
    }

    /**
     * The newest dialog of any kind, progress dialogs included.
     */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the text in one step, which fires the field's TextWatchers. The id must name an
     * EditText on the screen, or the cast or the call fails.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Works for any TextView, which includes EditText and Button.
     */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Opens LoginActivity, types the user id and password, unticks remember-me and taps Login.
     */
    public static LoginActivity login(String user, String password) {
        // setup() takes the activity through create, start and resume until it is visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etusername, user);
        type(login, R.id.edtpassword, password);
        ((android.widget.CheckBox) login.findViewById(R.id.chkRem)).setChecked(false);
        // performClick runs the button's listener at once. The answer to the login request arrives
        // later, so callers wait with awaitStarted or awaitMessage.
        login.findViewById(R.id.btn).performClick();
        return login;
    }

    /**
     * Logs in and builds the HomePage that LoginActivity started.
     */
    public static HomePage loginToHome(String user, String password) {
        LoginActivity login = login(user, password);
        // Robolectric records started activities without launching them, so HomePage is built here
        // from the very intent LoginActivity started, extras included.
        return Robolectric.buildActivity(HomePage.class, awaitStarted(login, HomePage.class)).setup().get();
    }
}
