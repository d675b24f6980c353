/*
 * Robolectric tests for the com.norvalia library code: a login whose result code arrives through a
 * callback, the mapping of granted rights onto the home tile sections held in Constants, two async
 * tasks that parse member-list and last-recharge answers into bean lists, and the pruning of old
 * chat rows by DatabaseHelper. Every test resets the app with freshStart and sets the service URL
 * and database name before touching the library, then ends with leaveApp. Calls leave their status
 * in the static ResponseString, and the member-list and recharge requests are issued only after a
 * login, so the order of calls inside a test matters.
 */
package com.norvalia;

import static com.jaldatec.AppTestSupport.leaveApp;
import static com.jaldatec.AppTestSupport.freshStart;
import static com.jaldatec.AppTestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.HelperLib.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NorvaliaLibTest {

    private final android.content.Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        freshStart();
        // Both settings are static and are set before any library object is built, so each test
        // points at the test service and at its own database name.
        CommonSettingGeSe.setURL("https://www.recharge-provider.example/mRechargeWSA/");
        CommonSettingGeSe.setDatabaseName("NorvaliaTestDB");
    }

    @After
    public void tearDown() {
        leaveApp();
    }

    /**
     * Sends one login request and blocks until its callback fires. The one-element array lets the
     * lambda hand the result code out, and waitFor polls until that code is non-null. Returns the
     * code, such as "1" for a refused login.
     */
    private String login(String user, String password, String appVersion) {
        String[] code = new String[1];
        new LoginLib(context).callData("test", "DoLogin", user, password,
                sRequestClass.getLoginRequest(user, password, "Robolectric", "15", appVersion, 0, "72.5714", "23.0225"), r -> code[0] = r);
        waitFor("the login answer", () -> code[0] != null);
        return code[0];
    }

    @Test
    public void loginRefusalCarriesTheServersMessage() {
        // Version 2.31 must be refused with code "1" and a message that mentions an update, while
        // the other tests log in with 2.32.
        assertEquals("1", login("9000000002", "dist456", "2.31"));
        assertTrue(ResponseString.getStmsg().toLowerCase().contains("update"));
    }

    private static List<String> names(ArrayList<HomepageGeSe> tiles) {
        List<String> names = new ArrayList<>();
        for (HomepageGeSe tile : tiles) {
            names.add(tile.getName());
        }
        return names;
    }

    @Test
    public void setFunctionsPutsEachGrantedTileAndOnlyThoseIntoItsSection() {
        // Five rights are granted but only three tiles are expected. Codes that map to no tile in
        // the checked sections must add nothing, and the utility section stays empty.
        ResponseString.setRights(new String[]{"301", "102", "201", "209", "999"});
        LoginLib.setHashMap();
        LoginLib.setFunctions();
        assertEquals(List.of(Constants.dth), names(Constants.finalArray));
        assertEquals(List.of(Constants.aeps), names(Constants.bankingArray));
        assertEquals(List.of(Constants.pancard), names(Constants.otherArray));
        assertTrue(Constants.utilityArray.isEmpty());

        // An empty rights array must leave every section empty, so setFunctions has to rebuild the
        // lists rather than append to the ones filled above.
        ResponseString.setRights(new String[0]);
        LoginLib.setFunctions();
        assertTrue(Constants.finalArray.isEmpty() && Constants.bankingArray.isEmpty() && Constants.otherArray.isEmpty());
    }

    @Test
    public void tasksReadListAndSingleObjectRowsAndCallBackOnAnError() {
        login("9000000002", "dist456", "2.32");
        List<ArrayList<MemebrListGeSe>> members = new ArrayList<>();
        // The task takes its callback plus the field names read from each member row. Calling
        // onPreExecute with the method name starts the request here, and each answer arrives as
        // one list through members::add.
        new AsynctaskMemberList(context, members::add, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE",
                "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
        waitFor("the member list", () -> !members.isEmpty());
        assertTrue(members.get(0).size() >= 3);
        assertEquals("Ravi Telecom", members.get(0).get(0).getFirmName());

        // member 9000000003 has one recharge: STMSG comes as a single object
        login("9000000003", "otp789", "2.32");
        // The task must wrap the single object into a one-element list rather than fail or return
        // nothing.
        List<ArrayList<LastRechargeGeSe>> recharges = new ArrayList<>();
        new AsynctaskLastRecharge(context, recharges::add, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID",
                "STATUSMSG", "SERID", "SERTYPE").onPreExecute("GetLastRecharge");
        waitFor("the last recharges", () -> !recharges.isEmpty());
        assertEquals(1, recharges.get(0).size());
        assertEquals("1005", recharges.get(0).get(0).getTrnNo());
        // The list given to the callback is the very object kept in the static lastRechargeArray,
        // so other readers of that field see this answer.
        assertSame(recharges.get(0), AsynctaskLastRecharge.lastRechargeArray);

        // a retailer has no members under it: the error answer still calls back
        members.clear();
        // There is no new login here, so this request runs after the login as 9000000003.
        new AsynctaskMemberList(context, members::add, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE",
                "MEMBERID", "MEMBERCODE", "DMRBAL").onPreExecute("GetMemberList");
        waitFor("the error answer", () -> !members.isEmpty());
        // The callback still fires, with an empty list, so a caller waiting on it does not hang.
        // The refusal itself is read from ResponseString.
        assertTrue(members.get(0).isEmpty());
        assertEquals("1", ResponseString.getStcode());
        assertEquals("No member found", ResponseString.getStmsg());
    }

    @Test
    public void databaseDropsOldChatRows() {
        DatabaseHelper db = new DatabaseHelper(context);
        long now = System.currentTimeMillis();
        // The rows are 1, 23, 25 and 48 hours old. ChatTime is in milliseconds, at 3600000 per
        // hour.
        for (long hoursAgo : new long[]{1, 23, 25, 48}) {
            ContentValues row = new ContentValues();
            row.put("Message", hoursAgo + "h");
            row.put("ChatTime", now - hoursAgo * 3600000L);
            db.getWritableDatabase().insert(DatabaseHelper.sqtable_OldChat, null, row);
        }
        // With -24 the test expects every row older than 24 hours to be gone. The 25h and 48h rows
        // are deleted and the 1h and 23h rows stay, so two rows remain and the 23h row, nearest
        // the cut, is still found.
        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat, -24);
        try (Cursor c = db.getParticularRecord(DatabaseHelper.sqtable_OldChat, "Message", "23h")) {
            assertEquals(1, c.getCount());
        }
        try (Cursor c = db.getRecordList(DatabaseHelper.sqtable_OldChat)) {
            assertEquals(2, c.getCount());
        }
    }
}
