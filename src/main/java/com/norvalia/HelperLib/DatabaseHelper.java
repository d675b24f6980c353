package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.SharedPrefDataStore;

/**
 * The app's own SQLite store: the remembered login, the chosen theme, the mobile numbers that
 * passed the login OTP on this device, and old chat rows. The database is named by
 * CommonSettingGeSe, so LoginActivity sets that name before the first helper is made.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String sqtable_UserInfo = "UserInfo";
    public static final String sqtable_ThemeInfo = "ThemeInfo";
    public static final String sqtable_OTPStatus = "OTPStatus";
    public static final String sqtable_OldChat = "OldChat";

    public DatabaseHelper(Context context) {
        super(context, CommonSettingGeSe.getDatabaseName(), null,
                SharedPrefDataStore.getInstance(context).getInt(SharedPrefDataStore.DB_VERSION, SharedPrefDataStore.DB_VERSION_DEF));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_UserInfo + " (UserID TEXT, Password TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_ThemeInfo + " (Themename TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_OTPStatus + " (MobileNumber TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_OldChat + " (Message TEXT, ChatTime INTEGER)");
    }

    /**
     * A new version starts the tables again, empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : new String[]{sqtable_UserInfo, sqtable_ThemeInfo, sqtable_OTPStatus, sqtable_OldChat}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public Cursor getRecordList(String table) {
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public Cursor getParticularRecord(String table, String column, String value) {
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public void deleteData(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public void insertLoginDetail(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        values.put("Password", password);
        getWritableDatabase().insert(sqtable_UserInfo, null, values);
    }

    /**
     * Keeps the mobile number that passed the login OTP, so that its next login from this device
     * needs none.
     */
    public void insertOTPStatus(String mobileNumber) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", mobileNumber);
        getWritableDatabase().insert(sqtable_OTPStatus, null, values);
    }

    /**
     * Deletes the rows whose ChatTime (milliseconds) lies before now plus the given hours: -24
     * drops everything older than a day.
     */
    public void deleteChatRecords(String table, int hours) {
        long before = System.currentTimeMillis() + hours * 3600000L;
        getWritableDatabase().delete(table, "ChatTime < ?", new String[]{String.valueOf(before)});
    }
}
