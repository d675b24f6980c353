/*
 * Robolectric tests of LoginActivity: the input checks that refuse a login before any request, the
 * server's answers to login and forgot-PIN, the remember-me row kept in DatabaseHelper's user
 * table and read at the next start, the footer links, the password eye and the two-press back.
 * Each test starts from freshStart and ends with leaveApp.
 */
package com.jaldatec;

import static com.jaldatec.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        freshStart();
    }

    @After
    public void tearDown() {
        leaveApp();
    }

    @Test
    public void badInputIsRefusedBeforeAnyRequest() {
        // Each case is read from the dialog that the login button's tap produces.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty user id is refused first; the next two cases each break one field while the
        // other is valid.
        assertEquals(login.getString(R.string.plsenteruseid), messageAfter(() -> login.findViewById(R.id.btn).performClick()));

        type(login, R.id.etusername, "9000000001");
        type(login, R.id.edtpassword, "pass'123");
        assertEquals(login.getString(R.string.pwd_errormsg), messageAfter(() -> login.findViewById(R.id.btn).performClick()));

        type(login, R.id.etusername, "9000-0001");
        type(login, R.id.edtpassword, "pass123");
        assertEquals(login.getString(R.string.uid_error), messageAfter(() -> login.findViewById(R.id.btn).performClick()));
        // None of the three taps started an activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // The server's refusal text is shown unchanged.
        assertEquals("Invalid User ID or Password", messageAfter(() -> login("9000000001", "wrong1")));
    }

    @Test
    public void goodLoginOfRetailerOpensHomeWithSplitBalanceAndGrantedTiles() {
        LoginActivity login = login("9000000001", "pass123");
        // the location of the device went into ResponseString before the login
        assertEquals("12.5", ResponseString.getAccurcy());
        // HomePage is built from the intent the login started; the server's 1500.00|250.50 balance
        // lands split across the two wallet labels.
        HomePage home = Robolectric.buildActivity(HomePage.class, awaitStarted(login, HomePage.class)).setup().get();
        assertEquals("1500.00", text(home, R.id.txt_mainwallet));
        assertEquals("250.50", text(home, R.id.txt_dmrwalet));
        assertEquals("2.50", text(home, R.id.txt_discount));
        // rights 101,102,103 -> three recharge tiles, 201 -> AEPS, 301 -> PAN card
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.rechargemenu)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.banking_recy)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.other_recy)).getAdapter().getItemCount());
    }

    @Test
    public void rememberMeFillsTheFieldsAtTheNextStartAndUntickedClearsThem() {
        // Ticking remember me before the first login is what makes the row be stored.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etusername, "9000000001");
        type(login, R.id.edtpassword, "pass123");
        ((CheckBox) login.findViewById(R.id.chkRem)).setChecked(true);
        login.findViewById(R.id.btn).performClick();
        awaitStarted(login, HomePage.class);
        // The first row of the user table holds the saved login; try-with-resources closes the
        // cursor even if an assertion fails.
        try (Cursor row = new DatabaseHelper(login).getRecordList(DatabaseHelper.sqtable_UserInfo)) {
            assertTrue(row.moveToFirst());
            assertFalse("the password is kept encrypted", row.getString(row.getColumnIndex("Password")).contains("pass123"));
        }

        // A new start fills both fields and ticks the box from that row; unticking it and logging
        // in again removes the saved user id.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("9000000001", text(next, R.id.etusername));
        assertEquals("pass123", text(next, R.id.edtpassword));
        assertTrue(((CheckBox) next.findViewById(R.id.chkRem)).isChecked());
        ((CheckBox) next.findViewById(R.id.chkRem)).setChecked(false);
        next.findViewById(R.id.btn).performClick();
        awaitStarted(next, HomePage.class);

        LoginActivity third = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("", text(third, R.id.etusername));
        assertFalse(((CheckBox) third.findViewById(R.id.chkRem)).isChecked());
    }

    @Test
    public void forgotSmsPinShowsTheServersAnswer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etusername, "9000000001");
        // A registered number gets the sent-PIN text, and an unregistered one gets the server's
        // refusal.
        assertTrue(messageAfter(() -> login.findViewById(R.id.forgot_pin).performClick()).startsWith("Your SMS PIN has been sent"));
        type(login, R.id.etusername, "9111111111");
        assertEquals("This mobile number is not registered", messageAfter(() -> login.findViewById(R.id.forgot_pin).performClick()));
    }

    @Test
    public void footerLinksPasswordEyeAndBackTwice() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The footer shows the version name and code.
        assertEquals("Version: 2.32(43)", text(login, R.id.footer_login));
        login.findViewById(R.id.ll_termcondition).performClick();
        // Terms and conditions and the footer each open an ACTION_VIEW intent; the footer's intent
        // carries BaseActivity.footer_url.
        assertEquals(Intent.ACTION_VIEW, shadowOf(login).getNextStartedActivity().getAction());
        login.findViewById(R.id.footer_login).performClick();
        assertEquals(BaseActivity.footer_url, shadowOf(login).getNextStartedActivity().getDataString());

        EditText password = (EditText) login.findViewById(R.id.edtpassword);
        long now = SystemClock.uptimeMillis();
        // A touch at the right end of the password field, where its eye is, switches the field to
        // visible text.
        password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, password.getRight() - 1, 5, 0));
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // The first back press leaves the activity running; only the second finishes it.
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
