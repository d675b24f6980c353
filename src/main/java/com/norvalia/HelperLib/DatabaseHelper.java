/*
 * Keeps the app's local tables in one SQLite file and gives callers whole-table reads,
 * single-column lookups, inserts and deletes. The schema version comes from SharedPrefDataStore,
 * and any rise in it empties all four tables. insertLoginDetail and decryptPassword pair up
 * through passwordKey: one seals the password under a key-store AES key as "iv:ciphertext" and the
 * other splits and opens it. Other screens pass the public table names back into getRecordList,
 * getParticularRecord and deleteData. The database file is opened lazily, on the first
 * getReadableDatabase or getWritableDatabase call.
 */
package com.norvalia.HelperLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.SharedPrefDataStore;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * The app's own SQLite store: the remembered login (its password encrypted), the chosen theme,
 * the mobile numbers that passed the login OTP on this device, and old chat rows. The database is
 * named by CommonSettingGeSe, so LoginActivity sets that name before the first helper is made.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Public so that callers can pass these names to getRecordList, getParticularRecord and
     * deleteData.
     */
    public static final String sqtable_UserInfo = "UserInfo";
    public static final String sqtable_ThemeInfo = "ThemeInfo";
    public static final String sqtable_OTPStatus = "OTPStatus";
    public static final String sqtable_OldChat = "OldChat";
    /**
     * Alias of the key-store entry; keeping it unchanged keeps earlier stored passwords readable.
     */
    private static final String PASSWORD_KEY = "RememberedLogin";

    public DatabaseHelper(Context context) {
        // Raising the stored DB_VERSION makes the next open run onUpgrade. A value below the
        // file's version makes opening fail, because SQLiteOpenHelper's default onDowngrade
        // throws.
        super(context, CommonSettingGeSe.getDatabaseName(), null,
                SharedPrefDataStore.getInstance(context).getInt(SharedPrefDataStore.DB_VERSION, SharedPrefDataStore.DB_VERSION_DEF));
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run again, as onUpgrade does, without failing on a table
        // that is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_UserInfo + " (UserID TEXT, Password TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_ThemeInfo + " (Themename TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_OTPStatus + " (MobileNumber TEXT)");
        // ChatTime holds epoch milliseconds, the unit that deleteChatRecords compares against.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + sqtable_OldChat + " (Message TEXT, ChatTime INTEGER)");
    }

    /**
     * A new version starts the tables again, empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version change upward loses the remembered login, theme, OTP numbers and chats,
        // since all four tables are dropped and made again.
        for (String table : new String[]{sqtable_UserInfo, sqtable_ThemeInfo, sqtable_OTPStatus, sqtable_OldChat}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    public Cursor getRecordList(String table) {
        // Returns every row and column of the named table; the caller owns the cursor and must
        // close it.
        return getReadableDatabase().query(table, null, null, null, null, null, null);
    }

    public Cursor getParticularRecord(String table, String column, String value) {
        // Only the value is bound as an argument; the column name is pasted into the selection.
        // With column "MobileNumber" and value n, the selection reads "MobileNumber = ?" with
        // argument n.
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{value}, null, null, null);
    }

    public void deleteData(String table) {
        // A null where clause deletes every row but keeps the table.
        getWritableDatabase().delete(table, null, null);
    }

    /**
     * The password is stored encrypted (AES-GCM, "iv:text" in Base64) with a key that stays in the
     * Android key store; when that fails, only the user ID is remembered.
     */
    public void insertLoginDetail(String userId, String password) {
        ContentValues values = new ContentValues();
        values.put("UserID", userId);
        String sealed = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed, so the cipher makes a fresh random one for each call, as GCM needs.
            // The Android key store also refuses a caller's IV by default. getIV reads the chosen
            // IV back so it can be stored.
            cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
            // The Base64 alphabet has no ':', so the one separator splits the value back into
            // exactly two parts in decryptPassword.
            sealed = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        values.put("Password", sealed);
        // Each call adds a row; earlier UserInfo rows stay until deleteData clears the table.
        getWritableDatabase().insert(sqtable_UserInfo, null, values);
    }

    /**
     * The remembered password of a UserInfo row, or "" when it can't be read back (a row kept
     * before passwords were encrypted, or a lost key).
     */
    public String decryptPassword(String stored) {
        try {
            // Part 0 is the IV and part 1 the ciphertext with its tag. A value with no ':' makes
            // parts[1] throw, which the catch turns into "".
            String[] parts = stored.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // 128 bits is the tag length expected on decryption. Text altered, or sealed under
            // another key, fails doFinal with AEADBadTagException, which ends in "".
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The key store's AES key for the remembered password, made on first use. */
    private static SecretKey passwordKey() throws Exception {
        KeyStore store = KeyStore.getInstance("AndroidKeyStore");
        // A KeyStore must be loaded before any lookup; with the Android key store the argument is
        // null.
        store.load(null);
        // The existing key is reused; generating a new key under the same alias would leave every
        // earlier row unreadable.
        if (store.containsAlias(PASSWORD_KEY)) {
            return (SecretKey) store.getKey(PASSWORD_KEY, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        // The block mode and padding must match the "AES/GCM/NoPadding" transformation used above,
        // or cipher.init rejects the key.
        generator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    /**
     * Keeps the mobile number that passed the login OTP, so that its next login from this device
     * needs none.
     */
    public void insertOTPStatus(String mobileNumber) {
        ContentValues values = new ContentValues();
        values.put("MobileNumber", mobileNumber);
        // Nothing checks for an existing row, so the same number can be stored more than once.
        getWritableDatabase().insert(sqtable_OTPStatus, null, values);
    }

    /**
     * Deletes the rows whose ChatTime (milliseconds) lies before now plus the given hours: -24
     * drops everything older than a day.
     */
    public void deleteChatRecords(String table, int hours) {
        // The L literal makes the product long, so large hour counts can't overflow an int. With
        // hours -24 the cutoff is now minus 86,400,000 ms; a positive value moves it into the
        // future and deletes more.
        long before = System.currentTimeMillis() + hours * 3600000L;
        // The bound text is compared as a number, because SQLite applies the INTEGER column's
        // affinity to an operand that has none.
        getWritableDatabase().delete(table, "ChatTime < ?", new String[]{String.valueOf(before)});
    }
}
