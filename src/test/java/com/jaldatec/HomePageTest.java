/*
 * Robolectric tests that log a member in through the shared support helpers, then drive HomePage
 * as a user does (drawer rows, home tiles, the settings button, back) and check what follows: the
 * next dialog's message, the wallet labels, the started activity and its extras, and whether
 * Constants.pleaseWaitDialog was cleared. Every test is bracketed by freshStart and leaveApp, and
 * a test that needs a second member calls freshStart again before that login. The row helpers
 * build views straight from the adapters, so a row is found by its visible text at any position.
 */
package com.jaldatec;

import static com.jaldatec.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.novitypayrecharge.NPHomePage;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.Constants;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.bannerslider.Slider;
import com.solmera.USL_HomePage;

import in.co.eko.ekopay.EkoPayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Before
    public void setUp() {
        freshStart();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails.
        leaveApp();
    }

    /** The drawer's row titles, in order. */
    private static List<String> drawerTitles(HomePage home) {
        // Adapter order is kept, so an index in this list is the position that tapDrawerRow
        // clicks.
        List<String> titles = new ArrayList<>();
        ListView list = home.mDrawerList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convert view makes getView inflate a fresh row for every position, visible or
            // not.
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /** Taps the drawer row with the given title, as a user does. */
    static void tapDrawerRow(HomePage home, int title) {
        ListView list = home.mDrawerList;
        // indexOf finds the first row with that title, or -1 when the row is absent, which the
        // assertion then reports by name.
        int position = drawerTitles(home).indexOf(home.getString(title));
        assertTrue(home.getString(title) + " in the drawer", position >= 0);
        View row = list.getAdapter().getView(position, null, list);
        // The position is passed as the id argument too.
        list.performItemClick(row, position, position);
    }

    /** Taps the tile with the given name in a grid of home tiles. */
    static void tapTile(RecyclerView grid, String name) {
        RecyclerView.Adapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A new holder is created and bound for each position but never attached to the grid;
            // clicking its itemView still runs the listener the adapter set while binding.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // The match on R.id.item_text is exact; the first matching tile is clicked and the
            // search stops.
            if (((TextView) holder.itemView.findViewById(R.id.item_text)).getText().toString().equals(name)) {
                holder.itemView.performClick();
                return;
            }
        }
        // Reached only when no tile in the grid has that exact name.
        fail("no tile " + name);
    }

    @Test
    public void drawerBalanceDialogShowsBalanceAndDiscount() {
        // The DMR label is blanked after login, so the last assertion passes only if the balance
        // request from the drawer rewrites it.
        HomePage home = loginToHome("9000000001", "pass123");
        ((TextView) home.findViewById(R.id.txt_dmrwalet)).setText("");
        String message = messageAfter(() -> tapDrawerRow(home, R.string.balance));
        // The dialog shows the balance unsplit, e.g. 1500.00|250.50, while the labels below get
        // its two halves.
        assertEquals("Your Current Balance is 1500.00|250.50\nYour Discount is 2.50", message);
        // the balance broadcast sets the wallet labels from the two parts
        assertEquals("1500.00", text(home, R.id.txt_mainwallet));
        assertEquals("250.50", text(home, R.id.txt_dmrwalet));
    }

    @Test
    public void bannerSliderShowsTheProvidersImagesAndPagesThroughThem() {
        HomePage home = loginToHome("9000000001", "pass123");
        // The slider's first child is taken as the page list and the second as the row of dots.
        Slider slider = (Slider) home.findViewById(R.id.banner_slider1);
        RecyclerView pages = (RecyclerView) slider.getChildAt(0);
        LinearLayout dots = (LinearLayout) slider.getChildAt(1);
        // the stub's slide images are 320 px wide, the placeholder is smaller
        waitFor("the first slide's image", () -> pages.getChildCount() > 0
                && ((ImageView) pages.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap().getWidth() == 320);
        assertEquals(6, dots.getChildCount());
        assertEquals(Color.WHITE, ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
        // Five simulated seconds on the main looper run the slider's delayed advance; the white
        // dot moving from the first to the second shows that exactly one page turned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Color.WHITE, ((GradientDrawable) dots.getChildAt(1).getBackground()).getColor().getDefaultColor());
        assertEquals(Color.GRAY, ((GradientDrawable) dots.getChildAt(0).getBackground()).getColor().getDefaultColor());
    }

    @Test
    public void chatLinkOnlyWithItsRights() {
        HomePage retailer = loginToHome("9000000001", "pass123");
        tapDrawerRow(retailer, R.string.chat);
        Intent chat = shadowOf(retailer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://wa.me/919000000099", chat.getDataString());

        // A fresh start, then a member whose drawer must lack the chat row.
        freshStart();
        HomePage withoutChat = loginToHome("9000000004", "pan321");
        assertFalse(drawerTitles(withoutChat).contains(withoutChat.getString(R.string.chat)));
    }

    @Test
    public void drawerHasLastRechargeByTheLoggedInMembersType() {
        // a new process: the previous member's values are not there
        Constants.membertype = 0;
        Constants.rtlevel = 0;
        // With both statics zeroed, the drawer can only follow this login's member type: no Last
        // Recharge row for the distributor, while the retailer's drawer has it.
        HomePage distributor = loginToHome("9000000002", "dist456");
        assertFalse(drawerTitles(distributor).contains(distributor.getString(R.string.last_recharge)));

        freshStart();
        HomePage retailer = loginToHome("9000000001", "pass123");
        assertTrue(drawerTitles(retailer).contains(retailer.getString(R.string.last_recharge)));
    }

    /** Taps Sync User and checks that its chain ends in one message and no progress dialog. */
    private static void syncUserOnce(HomePage home) {
        String message = "Notification key updated successfully";
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only dialogs added after this count are counted below, so the ones from login are
        // ignored.
        int before = shown.size();
        assertEquals(message, messageAfter(() -> tapDrawerRow(home, R.string.syncuser)));
        // The condition turns true only after one second, so the test waits that long and a
        // duplicate answer has time to show a second dialog.
        long end = System.currentTimeMillis() + 1000;
        waitFor("a second answer", () -> System.currentTimeMillis() > end);
        // Exactly one new AlertDialog may carry the message; a last request sent twice would show
        // two.
        assertEquals(1, shown.subList(before, shown.size()).stream().filter(d -> d instanceof AlertDialog
                && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
        // The chain must end with no progress dialog left.
        assertNull(Constants.pleaseWaitDialog);
    }

    @Test
    public void syncUserSendsTheLastRequestOfEachChainOnce() {
        // Once for the retailer and, after a fresh start, once for the distributor.
        syncUserOnce(loginToHome("9000000001", "pass123"));

        freshStart();
        syncUserOnce(loginToHome("9000000002", "dist456"));
    }

    @Test
    public void tokenSentWithoutItsProgressDialogLeavesAnotherOneShowing() {
        HomePage home = loginToHome("9000000001", "pass123");
        // Waiting out the start-up requests makes the dialog shown next the only progress dialog.
        waitFor("the start-up requests", () -> Constants.pleaseWaitDialog == null);
        BasePage.showProgressDialog(home);
        Dialog wait = Constants.pleaseWaitDialog;
        // Per the test's name this call comes without its own progress dialog, so it must leave
        // the one shown above open.
        messageAfter(() -> home.sendTokenToServer(home, new SessionManage(home), true, false));
        assertTrue(wait.isShowing());
    }

    @Test
    public void syncOfflineAndAepsWithoutTheServerCloseTheirProgressDialog() {
        HomePage home = loginToHome("9000000001", "pass123");
        waitFor("the start-up requests", () -> Constants.pleaseWaitDialog == null);
        ConnectivityManager network = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the offline case.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals(home.getString(R.string.checkinternet), messageAfter(() -> tapDrawerRow(home, R.string.syncuser)));
        assertNull(Constants.pleaseWaitDialog);

        shadowOf(network).setActiveNetworkInfo(online);
        // An .invalid host never resolves, so the AEPS request fails and its error path must still
        // close the progress dialog.
        CommonSettingGeSe.setURL("https://offline.invalid/mRechargeWSA/");
        String error = messageAfter(() -> tapTile((RecyclerView) home.findViewById(R.id.banking_recy), Constants.aeps));
        assertEquals("Error Occured, Please try again later", error);
        assertNull(Constants.pleaseWaitDialog);
    }

    @Test
    public void clickToCallAsksThenRequestsTheCall() {
        HomePage home = loginToHome("9000000001", "pass123");
        // The question names the mobile number used to log in.
        String question = messageAfter(() -> tapDrawerRow(home, R.string.ctc));
        assertTrue(question, question.startsWith("Our executive will call you on 9000000001"));
        // Its positive button sends the call request, and the reply carries the request number.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        String answer = messageAfter(() -> ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertTrue(answer, answer.startsWith("Your call request no."));
    }

    @Test
    public void settingsSheetListsItsEntriesByMemberTypeAndClosesOnTap() {
        HomePage retailer = loginToHome("9000000001", "pass123");
        // The sheet's entry count depends on member type: five for the retailer, six for the
        // distributor.
        retailer.findViewById(R.id.layout_setting).performClick();
        BottomSheetDialog sheet = (BottomSheetDialog) latestDialog();
        RecyclerView entries = (RecyclerView) sheet.findViewById(R.id.home_recycler_view);
        assertEquals(5, entries.getAdapter().getItemCount());
        tapTile(entries, retailer.getString(R.string.mydetails));
        assertFalse(sheet.isShowing());
        assertEquals("Coming Soon", ShadowToast.getTextOfLatestToast());

        freshStart();
        HomePage distributor = loginToHome("9000000002", "dist456");
        distributor.findViewById(R.id.layout_setting).performClick();
        RecyclerView all = (RecyclerView) latestDialog().findViewById(R.id.home_recycler_view);
        assertEquals(6, all.getAdapter().getItemCount());
    }

    @Test
    public void aepsTileStartsEkoPayWithTheServersKeysAndRefreshesTheBalanceOnItsResult() {
        HomePage home = loginToHome("9000000001", "pass123");
        tapTile((RecyclerView) home.findViewById(R.id.banking_recy), Constants.aeps);
        Intent aeps = awaitStarted(home, EkoPayActivity.class);
        assertEquals("RK0001", aeps.getStringExtra("user_code"));
        assertEquals("INIT-STUB-01", aeps.getStringExtra("initiator_id"));
        assertFalse(aeps.getStringExtra("secret_key").isEmpty());

        // Built from the very intent home started, only to read back the result it sets.
        Activity ekoPay = Robolectric.buildActivity(EkoPayActivity.class, aeps).setup().get();
        ((TextView) home.findViewById(R.id.txt_mainwallet)).setText("");
        // Handing that result to home must refresh the balance; the blanked main label shows that
        // the refresh rewrote it.
        shadowOf(home).receiveResult(aeps, shadowOf(ekoPay).getResultCode(), shadowOf(ekoPay).getResultIntent());
        waitFor("the balance", () -> text(home, R.id.txt_mainwallet).equals("1500.00"));
        assertEquals("250.50", text(home, R.id.txt_dmrwalet));
    }

    @Test
    public void rechargeTileStartsTheRechargeSdkWithTheAccessKey() {
        HomePage home = loginToHome("9000000001", "pass123");
        tapTile((RecyclerView) home.findViewById(R.id.rechargemenu), Constants.prepaid);
        Intent recharge = awaitStarted(home, NPHomePage.class);
        assertFalse(recharge.getStringExtra("accesskey").isEmpty());
        assertFalse(recharge.getStringExtra("sesionkey").isEmpty());
        assertEquals("23.0225", recharge.getStringExtra("Latitude"));
    }

    @Test
    public void panTileStartsThePanModuleWithItsExtras() {
        HomePage home = loginToHome("9000000001", "pass123");
        // The accuracy extra is the same 12.5 that LoginActivityTest finds in ResponseString after
        // login.
        tapTile((RecyclerView) home.findViewById(R.id.other_recy), Constants.pancard);
        Intent pan = awaitStarted(home, USL_HomePage.class);
        assertEquals("https://www.uslservices.com/USLWLA/", pan.getStringExtra("URL"));
        assertEquals(home.getString(R.string.app_name), pan.getStringExtra("app_name"));
        assertFalse(pan.getStringExtra("accesskey").isEmpty());
        assertEquals("12.5", pan.getStringExtra("Accuracy"));
    }

    @Test
    public void logoutFromDrawerAndBackWithExitBothReturnToLogin() {
        HomePage home = loginToHome("9000000001", "pass123");
        tapDrawerRow(home, R.string.logout);
        Intent login = awaitStarted(home, LoginActivity.class);
        // Logout clears the task for LoginActivity, empties Constants.finalArray and finishes
        // home.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(Constants.finalArray);
        assertTrue(home.isFinishing());

        HomePage again = loginToHome("9000000001", "pass123");
        again.onBackPressed();
        // The exit prompt on back is an AndroidX AlertDialog, hence this cast; confirming it also
        // returns to LoginActivity.
        androidx.appcompat.app.AlertDialog exit = (androidx.appcompat.app.AlertDialog) latestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(again, LoginActivity.class);
        assertTrue(again.isFinishing());
    }
}
