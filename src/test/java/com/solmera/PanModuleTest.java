/*
 * Robolectric tests that drive the PAN screens the way a user would and check what the screens
 * start, show and send. openHome fetches a session pair for member 9000000004 with a raw SOAP call
 * and starts USL_HomePage with it; openTile taps a tile and builds the screen that tile starts.
 * Screens hand off to the eKYC app through startActivityForResult: awaitEkyc finds that start
 * among the recorded ones, answerEkyc returns a status to the screen, and awaitAlert waits for the
 * dialog that carries the server's reply. Server state lives in StubServer and in the
 * USL_ResponseString singleton, which a test may read or change directly.
 */
package com.solmera;

import static com.jaldatec.AppTestSupport.awaitStarted;
import static com.jaldatec.AppTestSupport.freshStart;
import static com.jaldatec.AppTestSupport.text;
import static com.jaldatec.AppTestSupport.type;
import static com.jaldatec.AppTestSupport.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solmera.BeansLib.USL_ResponseString;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import stubserver.StubServer;

/**
 * The PAN-card module of member 9000000004, against the stub server: the home tiles, a new PAN,
 * a correction, resuming an incomplete application, the report and the end of the session.
 */
@RunWith(RobolectricTestRunner.class)
public class PanModuleTest {

    /**
     * Package name of the eKYC app. setUp installs a package under this name, and nextEkyc
     * recognises the eKYC start by it.
     */
    private static final String EKYC = "protean.assisted.ekyc";

    @Before
    public void setUp() {
        freshStart();
        // Build.TAGS is a static field, and it is set to "release-keys" for any code that inspects
        // the build tags.
        ReflectionHelpers.setStaticField(Build.class, "TAGS", "release-keys");
        // Registers an installed package named EKYC, with its ApplicationInfo, in the shadow
        // package manager, so lookups of that package succeed during the test.
        PackageInfo ekyc = new PackageInfo();
        ekyc.packageName = EKYC;
        ekyc.applicationInfo = new ApplicationInfo();
        ekyc.applicationInfo.packageName = EKYC;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(ekyc);
    }

    @Test
    public void homeShowsTheFourPanTiles() throws Exception {
        // The tiles are read through the row helper, which binds each position itself, so the list
        // does not need to be laid out.
        RecyclerView tiles = openHome().findViewById(R.id.nsdl_other_recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            names.add(rowText(row(tiles, i), R.id.item_text));
        }
        assertEquals(Arrays.asList("New PAN Card", "Incomplete PAN", "PAN Correction", "PAN Report"), names);
    }

    @Test
    public void newPanWithoutLastNameIsRefused() throws Exception {
        USL_Pancard form = openTile(R.string.nsdl_txt_pan, USL_Pancard.class);
        fillForm(form);
        // fillForm sets every field the form checks, so clearing only the last name makes it the
        // one missing field.
        type(form, R.id.nsdl_lname, "");
        form.findViewById(R.id.nsdl_btnsubmit).performClick();
        assertEquals(form.getString(R.string.plsenterlname), awaitAlert("last name"));
        // nextEkyc drains the recorded starts, so null means the eKYC app was never started.
        assertTrue("no eKYC start", nextEkyc(form) == null);
    }

    @Test
    public void newPanGoesThroughEkycAndIsUpdatedWithItsStatus() throws Exception {
        USL_Pancard form = openTile(R.string.nsdl_txt_pan, USL_Pancard.class);
        fillForm(form);
        form.findViewById(R.id.nsdl_btnsubmit).performClick();
        IntentForResult ekyc = awaitEkyc(form);
        // The expected reply embeds the TRNID read from the eKYC payload, so the screen must have
        // sent that same application to the server.
        assertEquals("Application " + ekycTrnid(ekyc) + " updated with status Success", answerEkyc(form, ekyc, "Success"));
    }

    @Test
    public void correctionNeedsPanNumberAndThenGoesThroughEkyc() throws Exception {
        USL_PanCoreection form = openTile(R.string.nsdl_txt_pancorrection, USL_PanCoreection.class);
        // Unlike the new PAN form, the correction form shows a PAN number field.
        assertEquals(View.VISIBLE, form.findViewById(R.id.nsdl_pancardno).getVisibility());
        ((Spinner) form.findViewById(R.id.nsdl_title)).setSelection(1);
        fillForm(form);
        form.findViewById(R.id.nsdl_btnsubmit).performClick();
        // fillForm never types a PAN number, so this first submit must be refused.
        assertEquals("Please enter PAN number", awaitAlert("PAN number"));

        // Once the PAN number is typed, the same form must pass and start the eKYC app.
        type(form, R.id.nsdl_pancardno, "ABCPD1234F");
        form.findViewById(R.id.nsdl_btnsubmit).performClick();
        IntentForResult ekyc = awaitEkyc(form);
        // the title chosen in the spinner went with the request (np_titleID of the second title)
        assertEquals("2", storedPan(ekycTrnid(ekyc)).get("title"));
        assertEquals("Application " + ekycTrnid(ekyc) + " updated with status Success", answerEkyc(form, ekyc, "Success"));
    }

    @Test
    public void incompleteApplicationIsResumedWithItsOwnTrnidAndTheListIsRefreshed() throws Exception {
        USL_PanIncompelet screen = openTile(R.string.nsdl_txt_panincompleter, USL_PanIncompelet.class);
        RecyclerView list = screen.findViewById(R.id.list_incompletepan);
        // The list is fetched in the background, and its adapter stays null until the first answer
        // arrives.
        waitFor("the incomplete applications", () -> list.getAdapter() != null);
        int before = list.getAdapter().getItemCount();
        View stored = null;
        for (int i = 0; i < before; i++) {
            View r = row(list, i);
            // PAN0901 is an incomplete application held by the server. Its row is kept so its
            // resume button can be tapped.
            if (rowText(r, R.id.nsdl_trnid).equals("PAN0901")) stored = r;
        }
        assertTrue("PAN0901 is listed", stored != null);

        stored.findViewById(R.id.nsdl_btnincom).performClick();
        IntentForResult ekyc = awaitEkyc(screen);
        // Resuming must put the application's own TRNID in the eKYC payload instead of opening a
        // new application.
        assertEquals("PAN0901", ekycTrnid(ekyc));
        assertEquals("Application PAN0901 updated with status Success", answerEkyc(screen, ekyc, "Success"));

        // The list is fetched again: one incomplete application fewer, none of them twice.
        waitFor("the refreshed list", () -> list.getAdapter().getItemCount() == before - 1);
        // When PAN0901 was the only incomplete application, the refreshed list is empty and the
        // screen must also say so in a dialog.
        if (before == 1) assertEquals("No incomplete application found", awaitAlert("No incomplete"));
        List<String> left = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) left.add(rowText(row(list, i), R.id.nsdl_trnid));
        assertFalse(left.contains("PAN0901"));
        // A set drops duplicates, so equal sizes mean that no TRNID is listed twice.
        assertEquals(left.size(), new HashSet<>(left).size());
    }

    @Test
    public void reportOfTodayWithAllStatusesListsTheStoredApplications() throws Exception {
        USL_PancardReport report = openTile(R.string.nsdl_txt_panrpt, USL_PancardReport.class);
        Calendar now = Calendar.getInstance();
        // These are the expected default dates. Calendar.MONTH counts from 0, hence the +1, and no
        // part is zero-padded, so the fifth day of the third month gives "5/3/" followed by the
        // year.
        String today = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.YEAR);
        assertEquals(today, text(report, R.id.setwalletFromdate));
        assertEquals(today, text(report, R.id.setwalletTodate));
        Spinner status = report.findViewById(R.id.pan_status);
        status.setSelection(0);
        assertEquals("All", status.getSelectedItem().toString());

        report.findViewById(R.id.btn_panreport).performClick();
        // The report screen starts USL_Panrptlist, and the test builds that screen from the very
        // intent it was started with.
        Intent next = awaitStarted(report, USL_Panrptlist.class);
        RecyclerView rows = Robolectric.buildActivity(USL_Panrptlist.class, next).setup().get().findViewById(R.id.list_walletReport);
        // The list screen must show every entry the report stored in the USL_ResponseString
        // singleton, no more and no fewer.
        assertEquals(USL_ResponseString.INSTANCE.getpanrpt().size(), rows.getAdapter().getItemCount());
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) ids.add(rowText(row(rows, i), R.id.txt_nsdltrnid));
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("PAN0901", "PAN0902")));
        // The range runs from today to today, so an older stored application must not come back.
        assertFalse("PAN0903 is 40 days old", ids.contains("PAN0903"));
    }

    @Test
    public void reportWithoutTheServerShowsTheErrorAndClosesItsProgressDialog() throws Exception {
        USL_PancardReport report = openTile(R.string.nsdl_txt_panrpt, USL_PancardReport.class);
        // Points the singleton at a host under .invalid, a reserved name that never resolves, so
        // the next request fails to connect.
        USL_ResponseString.INSTANCE.setNpurl("https://offline.invalid/USLWLA/");
        report.findViewById(R.id.btn_panreport).performClick();
        // ANRequest reports a failed connection as an ANError whose detail is "connectionError",
        // and the screen must show that text in an alert.
        awaitAlert("connectionError");
        // The error path must also dismiss the progress dialog that was opened for the request.
        assertFalse(report.getPleaseWaitDialog().isShowing());
    }

    @Test
    public void exitFromHomeClosesTheSessionAndReturnsOk() throws Exception {
        USL_HomePage home = closeSessionFromHome();
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    @Test
    public void requestAfterSessionCloseEndsTheScreenWithTheServersMessage() throws Exception {
        closeSessionFromHome();
        USL_PancardReport report = Robolectric.buildActivity(USL_PancardReport.class).setup().get();
        report.findViewById(R.id.btn_panreport).performClick();
        // The request is refused, and the screen ends itself instead of showing a report.
        waitFor("the report screen to end", report::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // The server's refusal text comes back in the "msg" extra of the result.
        assertEquals("Session expired or invalid. Please login again", shadowOf(report).getResultIntent().getStringExtra("msg"));
    }

    // ---------------------------------------------------------------- helpers

    /** Gets a USL session pair for 9000000004 the way the app does and opens USL_HomePage with it. */
    private static USL_HomePage openHome() throws Exception {
        // A SOAP 1.2 envelope for USL_GetAccessKey whose sRequest holds the MRREQ XML in
        // URL-encoded form. REQTYPE USLGAK asks for the keys of 9000000004.
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap12:Body><USL_GetAccessKey xmlns=\"http://tempuri.org/\"><sRequest>"
                + URLEncoder.encode("<MRREQ><REQTYPE>USLGAK</REQTYPE><MOBILENO>9000000004</MOBILENO><SMSPWD>2468</SMSPWD></MRREQ>", "utf-8")
                + "</sRequest></USL_GetAccessKey></soap12:Body></soap12:Envelope>";
        // Sent through a plain HttpsURLConnection, outside the app's networking code.
        HttpsURLConnection http = (HttpsURLConnection) new URL("https://www.provider.example/mRechargeWSA/OtherService.asmx").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(UTF_8));
        }
        String answer = new String(http.getInputStream().readAllBytes(), UTF_8);
        // The answer wraps a JSON text, which is cut out from the first '{' to the last '}' so
        // that any text around it is ignored. MRRESP holds SESSIONID and ACCESSKEY. An answer
        // without braces makes substring throw.
        JSONObject resp = new JSONObject(answer.substring(answer.indexOf('{'), answer.lastIndexOf('}') + 1)).getJSONObject("MRRESP");
        // The extra names are passed exactly as spelled here, including "sesionkey".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), USL_HomePage.class)
                .putExtra("sesionkey", resp.getString("SESSIONID")).putExtra("accesskey", resp.getString("ACCESSKEY"))
                .putExtra("app_name", "Jaldatec").putExtra("Latitude", "23.0225").putExtra("Longitude", "72.5714")
                .putExtra("Accuracy", "12.5").putExtra("URL", "https://www.uslservices.com/USLWLA/").putExtra("Colour", "#0287d0");
        return Robolectric.buildActivity(USL_HomePage.class, intent).setup().get();
    }

    /** Opens the module's home and taps the tile with the given name; builds the screen it starts. */
    private static <T extends Activity> T openTile(int name, Class<T> screen) throws Exception {
        USL_HomePage home = openHome();
        RecyclerView tiles = home.findViewById(R.id.nsdl_other_recycler_view);
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View tile = row(tiles, i);
            // Every tile whose text matches the string resource is tapped; home.getString turns
            // the resource id into that text.
            if (rowText(tile, R.id.item_text).equals(home.getString(name))) tile.performClick();
        }
        // awaitStarted waits for the intent that home started for the target class, and that
        // intent is used to build the screen.
        return Robolectric.buildActivity(screen, awaitStarted(home, screen)).setup().get();
    }

    /** Taps exit on USL_HomePage, confirms it and waits until the screen has finished. */
    private static USL_HomePage closeSessionFromHome() throws Exception {
        USL_HomePage home = openHome();
        // Pressing back on the home screen asks for confirmation. The latest dialog must be an
        // androidx AlertDialog so that its positive button can be pressed.
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("USL_HomePage to finish", home::isFinishing);
        return home;
    }

    /** A row of the list as its adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        // Builds a fresh view holder of the right type and binds it at the given position, so the
        // texts and click listeners are the ones the adapter sets, whether or not the list has
        // laid out any children. Each call builds a new view.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String rowText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void fillForm(Activity form) {
        type(form, R.id.nsdl_fname, "Asha");
        type(form, R.id.nsdl_lname, "Verma");
        ((TextView) form.findViewById(R.id.nsdl_dob)).setText("5/3/1990");
        type(form, R.id.nsdl_nopancrad, "ASHA VERMA");
        type(form, R.id.nsdl_email, "asha@example.com");
        type(form, R.id.nsdl_mobno, "9811122233");
        type(form, R.id.nsdl_fathrname, "Mohan");
        type(form, R.id.nsdl_fathlmname, "Verma");
    }

    /** Waits for the screen to start the eKYC app for result 101. */
    private static IntentForResult awaitEkyc(Activity screen) {
        IntentForResult[] started = new IntentForResult[1];
        waitFor("the eKYC app to start", () -> (started[0] = nextEkyc(screen)) != null);
        // The eKYC start must use request code 101.
        assertEquals(101, started[0].requestCode);
        return started[0];
    }

    /** The next start of the eKYC app; other starts recorded before it (the tiles' screens) are passed over. */
    private static IntentForResult nextEkyc(Activity screen) {
        IntentForResult next;
        // getNextStartedActivityForResult removes each entry it returns, so starts skipped here
        // are gone for later calls.
        while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            // Only an explicit intent whose component is in the EKYC package counts. An implicit
            // intent has no component and is skipped.
            if (next.intent.getComponent() != null && EKYC.equals(next.intent.getComponent().getPackageName())) return next;
        }
        return null;
    }

    /** The stub server's record of the PAN application with this TRNID. */
    private static Map<String, String> storedPan(String trnid) {
        // Calls StubServer's rows method by reflection for the "pan" table. orElseThrow fails the
        // test when no row has the TRNID.
        List<Map<String, String>> pans = ReflectionHelpers.callInstanceMethod(StubServer.start(), "rows",
                ReflectionHelpers.ClassParameter.from(String.class, "pan"));
        return pans.stream().filter(p -> trnid.equals(p.get("trnid"))).findFirst().orElseThrow();
    }

    /** The TRNID in the eKYC payload "EKYC|TRNID|name|mobile|kycm". */
    private static String ekycTrnid(IntentForResult ekyc) {
        // The pipe is escaped because split takes a regex. Index 1 is the TRNID, so
        // "EKYC|PAN0901|..." gives "PAN0901".
        return ekyc.intent.getStringExtra("data").split("\\|")[1];
    }

    /** Returns the eKYC app's status to the screen and waits for the server's answer. */
    private static String answerEkyc(Activity screen, IntentForResult ekyc, String status) {
        // Delivers RESULT_OK with the "assisted_status" extra to the screen's onActivityResult for
        // the recorded request.
        shadowOf(screen).receiveResult(ekyc.intent, Activity.RESULT_OK, new Intent().putExtra("assisted_status", status));
        return awaitAlert("updated with status");
    }

    /** Waits for a shown message dialog (not the progress dialog) whose message contains part. */
    private static String awaitAlert(String part) {
        String[] found = new String[1];
        waitFor("a dialog saying " + part, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // ProgressDialog extends android.app.AlertDialog, so it is excluded by name.
                // androidx dialogs are not android.app.AlertDialog and are never matched here.
                if (d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                    CharSequence message = shadowOf((android.app.AlertDialog) d).getMessage();
                    // Every poll scans all dialogs shown so far, and when several match, the last
                    // one in the list wins.
                    if (message != null && message.toString().contains(part)) found[0] = message.toString();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
