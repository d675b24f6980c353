/*
 * Robolectric tests of the screens reached from LoginActivity and HomePage. Each screen is opened
 * by its caller's own control, its started intent is taken with awaitStarted, and the screen is
 * built from that intent, then filled in and submitted. submit and assertRefusedBeforeRequest read
 * the alert that follows, and assertRefusedBeforeRequest also checks that no request began.
 * StubServer's SMS log supplies the OTP and the sent password, and assertBackOpensHome checks that
 * back from a screen restarts the HomePage that finished when it opened the screen.
 */
package com.jaldatec;

import static com.jaldatec.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaldatec.reports.TransactionStatus;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * The screens that LoginActivity and HomePage open, each started from its caller's own button,
 * tile or drawer row and answered by the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * The retailer account, logged in with pass123 in every home test.
     */
    private static final String RETAILER = "9000000001";

    @Before
    public void setUp() {
        freshStart();
    }

    @After
    public void tearDown() {
        leaveApp();
    }

    @Test
    public void loginOtpIsCheckedByTheServerOpensHomeAndIsNotAskedAgain() {
        LoginActivity login = login("9000000003", "otp789");
        // The OTP dialog is a fragment tagged dialog, added once the password is accepted.
        waitFor("the OTP dialog", () -> login.getFragmentManager().findFragmentByTag("dialog") != null);
        View dialog = ((DialogFragment) login.getFragmentManager().findFragmentByTag("dialog")).getView();
        // The newest SMS to this member must carry a six-digit code, and group 1 is that code.
        Matcher sms = Pattern.compile("^9000000003: (\\d{6}) is your login OTP").matcher(lastSms("9000000003"));
        assertTrue(sms.find());
        String otp = sms.group(1);

        ((EditText) dialog.findViewById(R.id.edt_otp)).setText(otp.equals("111111") ? "222222" : "111111");
        // The code typed first always differs from the real one: 222222 if the real one is 111111,
        // else 111111, so the server must answer Invalid OTP.
        assertEquals("Invalid OTP", submit(dialog));

        ((EditText) dialog.findViewById(R.id.edt_otp)).setText(otp);
        dialog.findViewById(R.id.btn_submit).performClick();
        assertNotNull(awaitStarted(login, HomePage.class));

        // A second login of the same member opens home at once, with no OTP dialog.
        LoginActivity again = login("9000000003", "otp789");
        assertNotNull(awaitStarted(again, HomePage.class));
        assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void forgetPwdSendsThePasswordOfAKnownUserId() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgot_password).performClick();
        ForgetPwd screen = Robolectric.buildActivity(ForgetPwd.class, awaitStarted(login, ForgetPwd.class)).setup().get();
        // Submitting with the user id empty is refused before any request.
        assertRefusedBeforeRequest(screen, screen.getString(R.string.plsenteruseid));

        type(screen, R.id.edt_userid, "9000000002");
        assertEquals("Your password has been sent to your registered mobile number", submit(screen));
        // The SMS log's newest entry for that number carries the member's password.
        assertEquals("9000000002: Your password is dist456", lastSms("9000000002"));
    }

    @Test
    public void enquiryIsReceivedUnderTheEnquirersName() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.enquiry).performClick();
        Enquiry screen = Robolectric.buildActivity(Enquiry.class, awaitStarted(login, Enquiry.class)).setup().get();
        type(screen, R.id.edt_name, "Asha Patel");
        type(screen, R.id.edt_mobile, "9811122233");
        // Name and mobile are filled, and only the enquiry text is missing.
        assertRefusedBeforeRequest(screen, "Please enter Your enquiry");

        type(screen, R.id.edt_enquiry, "How do I become a distributor?");
        // The enquiry number in the reply may be any run of digits.
        assertTrue(submit(screen).matches("Thank you Asha Patel, your enquiry no\\. \\d+ has been received\\."
                + " We will contact you on 9811122233"));
    }

    @Test
    public void signUpRegistersANewMobileOnceAndRefusesItTheSecondTime() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnsignup).performClick();
        MemberRegistration screen = Robolectric.buildActivity(MemberRegistration.class, awaitStarted(login, MemberRegistration.class))
                .setup().get();
        Spinner state = screen.findViewById(R.id.spn_state);
        // The state list is filled asynchronously, so the test waits until the spinner holds seven
        // entries.
        waitFor("the state list", () -> state.getAdapter() != null && state.getAdapter().getCount() == 7);
        state.setSelection(1);
        // A ten-digit number that starts with 8, followed by nanoTime modulo a billion zero-padded
        // to nine digits: nanoTime 12345678901234 gives 8678901234. Each run so most likely
        // registers a new number, which the first submit needs.
        String mobile = "8" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
        type(screen, R.id.edt_name, "Neha Joshi");
        type(screen, R.id.edt_firm, "Joshi Mobiles");
        type(screen, R.id.edt_mobile, mobile);
        assertRefusedBeforeRequest(screen, "Please enter E-mail");

        type(screen, R.id.edt_email, "neha@example.com");
        assertTrue(submit(screen).matches("Neha Joshi registered successfully with member id \\d+"));
        // Submitting the same details again is refused because the mobile is now registered.
        assertEquals("Mobile number " + mobile + " is already registered", submit(screen));
    }

    @Test
    public void mainWalletTopUpIsRecordedAsPending() {
        HomePage home = loginToHome(RETAILER, "pass123");
        home.findViewById(R.id.layout_mainwallet).performClick();
        ADDMoneyRoboticsActivity screen = Robolectric.buildActivity(ADDMoneyRoboticsActivity.class,
                awaitStarted(home, ADDMoneyRoboticsActivity.class)).setup().get();
        // The screen was opened from the main wallet, so it names that wallet.
        assertEquals("Main Wallet", text(screen, R.id.txt_wallet));
        Spinner payMode = screen.findViewById(R.id.spn_paymode);
        // The payment modes arrive after start-up: four entries, with NEFT at index 1.
        waitFor("the payment modes", () -> payMode.getAdapter() != null && payMode.getAdapter().getCount() == 4);
        assertEquals("NEFT", payMode.getAdapter().getItem(1));
        payMode.setSelection(1);
        type(screen, R.id.edt_bankref, "UTR20240001");
        assertRefusedBeforeRequest(screen, "Please enter Amount");

        type(screen, R.id.edt_amount, "500");
        // The amount is echoed with two decimals, so 500 becomes 500.00.
        assertTrue(submit(screen).matches(
                "Your top-up request no\\. \\d+ of Rs\\. 500\\.00 to the Main wallet is pending approval"));
    }

    @Test
    public void transactionStatusShowsTheStoredTransaction() {
        HomePage home = loginToHome(RETAILER, "pass123");
        home.findViewById(R.id.layout_trnreport).performClick();
        TransactionStatus screen = Robolectric.buildActivity(TransactionStatus.class, awaitStarted(home, TransactionStatus.class))
                .setup().get();
        // Submitting with no transaction number is refused before any request.
        assertRefusedBeforeRequest(screen, "Please enter Transaction number");

        type(screen, R.id.edt_trnno, "1001");
        // The status is written into a TextView, not a dialog, so the button is clicked directly
        // and the text polled instead of going through submit.
        screen.findViewById(R.id.btn_submit).performClick();
        waitFor("the status", () -> !text(screen, R.id.txt_status).isEmpty());
        assertEquals("Transaction 1001: Rs. 199.00 Airtel to 9812345678 is Success (Recharge successful)", text(screen, R.id.txt_status));
    }

    @Test
    public void reportListRowsOpenTransactionStatusAndLastRecharge() {
        HomePage home = loginToHome(RETAILER, "pass123");
        home.findViewById(R.id.layout_report).performClick();
        ReportList reports = Robolectric.buildActivity(ReportList.class, awaitStarted(home, ReportList.class)).setup().get();
        ListView list = reports.findViewById(R.id.list_content);
        // The first report row is Transaction Status, and the second opens Last Recharge.
        assertEquals(reports.getString(R.string.trnstatus), list.getAdapter().getItem(0));

        clickRow(list, 0);
        assertNotNull(awaitStarted(reports, TransactionStatus.class));
        clickRow(list, 1);
        // From the report list, Last Recharge is told to return to the report page, and its four
        // records are already in AsynctaskLastRecharge.lastRechargeArray when it starts.
        Intent last = awaitStarted(reports, LastRecharge.class);
        assertEquals("report", last.getStringExtra("returnPage"));
        assertEquals(4, AsynctaskLastRecharge.lastRechargeArray.size());
    }

    @Test
    public void newsTickerShowsTheMembersNewsAndBackReturnsHome() {
        HomePage home = loginToHome(RETAILER, "pass123");
        TextView ticker = home.findViewById(R.id.home_foter);
        // The ticker stays hidden until the start-up news arrives.
        waitFor("the start-up news in the ticker", () -> ticker.getVisibility() == View.VISIBLE);
        assertEquals(BaseActivity.newsInfo, ticker.getText().toString());
        assertTrue(ticker.isSelected());

        ticker.performClick();
        NewsTickerActivity news = Robolectric.buildActivity(NewsTickerActivity.class, awaitStarted(home, NewsTickerActivity.class))
                .setup().get();
        // The screen joins the member's news items with a pipe that has two spaces on each side.
        assertEquals("Get 0.5% extra commission on Jio recharges this week  |  Tata Play server maintenance tonight from 1 AM to 3 AM",
                text(news, R.id.txt_content));
        assertBackOpensHome(home, news);
    }

    @Test
    public void lastRechargeFromTheDrawerListsTheMembersRechargesNewestFirst() {
        HomePage home = loginToHome(RETAILER, "pass123");
        clickDrawerRow(home, R.string.last_recharge);
        Intent next = awaitStarted(home, LastRecharge.class);
        // Opened from the drawer, Last Recharge is told to return to home.
        assertEquals("home", next.getStringExtra("returnPage"));
        LastRecharge screen = Robolectric.buildActivity(LastRecharge.class, next).setup().get();
        ListAdapter rows = ((ListView) screen.findViewById(R.id.list_content)).getAdapter();
        // Four rows, newest first: row 0 is transaction 1004 and row 3 is the oldest; each row has
        // a number line, an operator and mobile line, and an amount and status line.
        assertEquals(4, rows.getCount());
        assertTrue(rows.getItem(0).toString().startsWith("1004  "));
        assertTrue(rows.getItem(0).toString().endsWith("\nJio  9898989898\nRs. 149.00  Failed"));
        assertTrue(rows.getItem(3).toString().endsWith("\nAirtel  9812345678\nRs. 199.00  Success"));
        assertBackOpensHome(home, screen);
    }

    @Test
    public void notificationListShowsTheRetailersNotifications() {
        HomePage home = loginToHome(RETAILER, "pass123");
        clickDrawerRow(home, R.string.notification_txt);
        NotificationList screen = Robolectric.buildActivity(NotificationList.class, awaitStarted(home, NotificationList.class))
                .setup().get();
        ListView list = screen.findViewById(R.id.list_content);
        // The list adapter is set only after the notifications arrive, hence the wait for a
        // non-null adapter.
        waitFor("the notifications", () -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Each item starts with its title and its message on separate lines.
        assertTrue(list.getAdapter().getItem(0).toString()
                .startsWith("Welcome\nWelcome to Recharge Provider. Recharge & earn more!\n"));
        assertTrue(list.getAdapter().getItem(2).toString()
                .startsWith("PAN service\nApply for a new PAN or a PAN correction from the app.\n"));
        assertBackOpensHome(home, screen);
    }

    @Test
    public void contactUsShowsTheProvidersDetails() {
        HomePage home = loginToHome(RETAILER, "pass123");
        clickDrawerRow(home, R.string.contactus);
        ContactUs screen = Robolectric.buildActivity(ContactUs.class, awaitStarted(home, ContactUs.class)).setup().get();
        // The details arrive asynchronously; the text is five labelled lines.
        waitFor("the contact details", () -> !text(screen, R.id.txt_content).isEmpty());
        assertEquals("ADDRESS: 12 MG Road, Ahmedabad, Gujarat 380001\nPHONE: 079-40000000\nEMAIL: support@recharge-provider.example\n"
                + "WHATSAPP: 9000000099\nHOURS: Mon-Sat 9:00 AM to 7:00 PM", text(screen, R.id.txt_content));
        assertBackOpensHome(home, screen);
    }

    /** Taps Submit with a required field empty: the screen's message, and no request (no progress dialog). */
    private static void assertRefusedBeforeRequest(Activity screen, String message) {
        android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.btn_submit).performClick();
        // If the tap showed no new alert, the latest alert is still the old one and this assertion
        // fails.
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(message, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(Constants.pleaseWaitDialog);
    }

    /** Taps the Submit button under root and returns the message of the dialog that follows. */
    private static String submit(View root) {
        // The method reference evaluates findViewById at once, so a root without btn_submit throws
        // NullPointerException here, before messageAfter runs.
        return messageAfter(root.findViewById(R.id.btn_submit)::performClick);
    }

    private static String submit(Activity screen) {
        // The decor view is the window's root, so the button is found anywhere in the screen's
        // layout.
        return submit(screen.getWindow().getDecorView());
    }

    /** The drawer row whose title is the given text, tapped as the drawer's ListView does. */
    private static void clickDrawerRow(HomePage home, int title) {
        ListView list = home.mDrawerList;
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            View row = list.getAdapter().getView(pos, null, list);
            if (home.getString(title).equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                // Unlike HomePageTest.tapDrawerRow, this passes the adapter's own item id as the
                // id argument.
                list.performItemClick(row, pos, list.getAdapter().getItemId(pos));
                return;
            }
        }
        // Reached only if no row has that exact title.
        fail("no drawer row " + home.getString(title));
    }

    private static void clickRow(ListView list, int pos) {
        // Same as a user's tap on row pos, with the adapter's id.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /** HomePage finished when it opened the screen: back starts it again and closes the screen. */
    private static void assertBackOpensHome(HomePage home, Activity screen) {
        assertTrue(home.isFinishing());
        screen.onBackPressed();
        assertNotNull(awaitStarted(screen, HomePage.class));
        assertTrue(screen.isFinishing());
    }

    private static String lastSms(String mobile) {
        List<String> log = StubServer.smsLog();
        // The scan runs from the newest entry backwards, so the latest SMS to that number wins.
        for (int i = log.size() - 1; i >= 0; i--) {
            // The colon and space right after the number keep a shorter number from matching a
            // longer one that starts with the same digits.
            if (log.get(i).startsWith(mobile + ": ")) {
                return log.get(i);
            }
        }
        // An AssertionError fails the test just like a failed assert when nothing was sent to that
        // number.
        throw new AssertionError("no SMS to " + mobile);
    }
}
