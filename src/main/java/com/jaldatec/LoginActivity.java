/*
 * Runs the login screen. On creation it writes app-wide settings into the CommonSettingGeSe
 * statics, prunes chat records, fills the form from a remembered-credentials row, loads the saved
 * theme, asks for location plus notification or storage permissions, and wires every button. The
 * login click validates the fields, stores or clears the remembered row, and builds a request
 * carrying whatever coordinates getlocation or requestPermission last wrote into ResponseString.
 * LoginLib sends it, and the callback refreshes the push token before opening the OTP dialog or
 * HomePage. Forgot PIN posts its own XML request through Volley, and leaving the screen needs two
 * back presses within two seconds.
 */
package com.jaldatec;

import android.Manifest;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.LoginLib;
import com.norvalia.SharedPrefDataStore;
import com.norvalia.SystemBarUtils;
import com.norvalia.sRequestClass;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.firebase.iid.FirebaseInstanceId;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements PermissionListener so the helper built in requestPermission reports its result back
 * to onPermissionsGranted and onPermissionsDenied here.
 */
public class LoginActivity extends AppCompatActivity implements PermissionListener {

    /**
     * Passed as the first argument of every LoginLib.callData call made from this screen.
     */
    private static final String TAG = "121";

    Location location;
    double latitude;
    double longitude;
    double accurcy;
    SessionManage session;
    BaseActivity ba;
    protected LocationManager locationManager;
    /**
     * Both cursors are opened in onCreate, read once there and closed straight after.
     */
    public static Cursor userCursor, themeCursor;
    String AppVersion, PhoneModel, AndroidVersion, user, pwd;
    int AppVersionCode;
    EditText txtUserId, txtPassword;
    LinearLayout layout;
    Button btnenquiry, btnsignup;
    File extBaseDir;
    TextView forgot_pwd, forgot_pin,footer;
    CheckBox chkRem;
    Button btnlogin;
    /**
     * Single quote, double quote and space are not allowed in a password. The text watcher only
     * warns while one is present, and the login click refuses to continue.
     */
    char[] chars = new char[]{'\'', '"', ' '};
    DatabaseHelper db = null;
    String stcode;
    /**
     * Milliseconds of the last back press that showed the toast. It starts at zero, so the first
     * press always shows the toast.
     */
    private long backpresstime;
    /**
     * Holds the API-dependent list from onCreate until getlocation finds no last known fix and
     * narrows it to fine location only. onPermissionsGranted compares against whichever array is
     * current.
     */
    String[] PERMISSIONS;
    ImageView item_image;
    LinearLayout ll_termcondition,ll_privacypolicy;
    SharedPrefDataStore sharedPrefDataStore;

    private PermissionHelper permissionHelper;
    /**
     * Created only in getlocation's fallback branch. requestPermission dereferences it once
     * permission is held, so that branch must run after getlocation has set it.
     */
    private EasyLocationUtility locationUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SystemBarUtils.applySystemBarPadding(this);

        // SharedPreferences
        sharedPrefDataStore = SharedPrefDataStore.getInstance(this);
        // Rewrites the default database version into preferences every time the screen is created.
        sharedPrefDataStore.putInt(SharedPrefDataStore.DB_VERSION, SharedPrefDataStore.DB_VERSION_DEF);

        // Set your Application DBName & Path
        CommonSettingGeSe.setDatabaseName(BaseActivity.DBNAME);
        CommonSettingGeSe.setDatabasePath(BaseActivity.DB_PATH);
        CommonSettingGeSe.setApplicationID("com.jaldatec");
        CommonSettingGeSe.setAppName(getResources().getString(R.string.app_name));
        CommonSettingGeSe.setURL("https://www.recharge-provider.example/mRechargeWSA/");
        CommonSettingGeSe.setAppIcon(R.drawable.icon);
        // Kept as a literal apart from AppVersion and AppVersionCode below. The footer shows this
        // string, while the login request sends AppVersion, so all of them must change together.
        CommonSettingGeSe.setVersion("2.32(43)");

        layout = (LinearLayout) findViewById(R.id.layout);

        Animation slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        // Resetting first makes the animation start from its first frame even if it ran before.
        slideLeft.reset();

        ImageView itemImage = (ImageView) findViewById(R.id.item_image);
        itemImage.clearAnimation();
        itemImage.startAnimation(slideLeft);

        Animation scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scal);
        layout.startAnimation(scaleAnimation);

        db = new DatabaseHelper(this);

        db.deleteChatRecords(DatabaseHelper.sqtable_OldChat, -24);

        // Only the first row of user info is used below, so this table is expected to hold at most
        // one row of remembered credentials.
        userCursor = db.getRecordList(DatabaseHelper.sqtable_UserInfo);
        // Cursor for getting Theme data
        themeCursor = db.getRecordList(DatabaseHelper.sqtable_ThemeInfo);

        // This instance is used only to reach GetexternalStorage further down.
        ba = new BaseActivity();

        PhoneModel = android.os.Build.MODEL;
        AndroidVersion = android.os.Build.VERSION.RELEASE;
        AppVersionCode = 43;
        // AppVersion is the value sent in the login request. PhoneModel and AndroidVersion above
        // come straight from Build.
        AppVersion = "2.32";

        //For Checking Permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 notification permission is requested and the storage permissions are
            // dropped. Older versions ask for external storage read and write instead.
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS,
            };
        } else {
            PERMISSIONS = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // When everything is already granted, location is read at once. Otherwise request code 1
        // is used, and onRequestPermissionsResult calls getlocation whatever the user chose.
        if (!BasePage.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        // Login Layout and text
        btnlogin = (Button) findViewById(R.id.btn);
        txtUserId = (EditText) findViewById(R.id.etusername);
        txtPassword = (EditText) findViewById(R.id.edtpassword);
        forgot_pwd = (TextView) findViewById(R.id.forgot_password);
        forgot_pin = (TextView) findViewById(R.id.forgot_pin);
        chkRem = (CheckBox) findViewById(R.id.chkRem);
        footer = (TextView) findViewById(R.id.footer_login);
        btnenquiry = (Button) findViewById(R.id.enquiry);
        btnsignup = (Button) findViewById(R.id.btnsignup);
        ll_termcondition = (LinearLayout) findViewById(R.id.ll_termcondition);
        ll_privacypolicy = (LinearLayout) findViewById(R.id.ll_privacypolicy);

        ll_termcondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.company-site.example/web/TermsConditions.aspx"));
                startActivity(intent);
            }
        });

        ll_privacypolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.company-site.example/web/PrivacyPolicy.aspx"));
                startActivity(intent);
            }
        });

        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, MemberRegistration.class);
                startActivity(intent);
            }
        });

        footer.setText("Version: " + CommonSettingGeSe.getVersion());

        // Holds the push-token state that the LoginRequest callback reads and updates.
        session = new SessionManage(this);

        // Touching the drawable at the right edge shows the password while pressed
        txtPassword.setOnTouchListener((v, event) -> {
            // The hit test compares the touch's raw X with the field's right edge minus the width
            // of the right compound drawable. For example, with a right edge of 1000 and a 60-wide
            // icon, touches at X 940 or more count. The field must have a right drawable set for
            // index 2 to be usable.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= txtPassword.getRight() - txtPassword.getCompoundDrawables()[2].getBounds().width()) {
                    // Releasing the icon masks the password again. Pressing it shows plain text.
                    // Returning true consumes the event so the icon tap does not move the cursor,
                    // and touches elsewhere return false and keep their normal handling.
                    txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (event.getRawX() >= txtPassword.getRight() - txtPassword.getCompoundDrawables()[2].getBounds().width()) {
                    txtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    return true;
                }
            }
            return false;
        });

        txtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change rescans the whole text, so the warning repeats on each keystroke
                // while a forbidden character remains. Input itself is never blocked.
                String check = s.toString();
                Boolean flag = false;
                for (char ch : chars) {
                    if (check.contains(Character.toString(ch))) {
                        flag = true;
                    }
                }

                if (flag) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The app folder is created under this base directory and named after the app name set
        // above.
        extBaseDir = ba.GetexternalStorage();

        // Creating App Folder in SD card.
        File appparent = new File(extBaseDir.getAbsoluteFile() + "/" + CommonSettingGeSe.getAppName());
        if (!appparent.exists()) {
            // If the first mkdirs fails it is tried once more, and the outcome of the retry is not
            // checked.
            if (!appparent.mkdirs()) {
                appparent.mkdirs();
            }
        }

        // Only the first row is read. The stored password is passed through db.decryptPassword
        // before it fills the field, and the box is ticked so a later login saves the row again.
        if (userCursor != null && userCursor.getCount() > 0) {
            userCursor.moveToFirst();
            user = userCursor.getString(userCursor.getColumnIndex("UserID"));
            pwd = db.decryptPassword(userCursor.getString(userCursor.getColumnIndex("Password")));
            txtUserId.setText(user);
            txtPassword.setText(pwd);
            chkRem.setChecked(true);
        }
        userCursor.close();
        // Load the saved theme
        if (themeCursor != null) {
            // On an empty theme table moveToFirst is false, so Constants.themeDetail keeps
            // whatever value it already had.
            if (themeCursor.moveToFirst()) {
                Constants.themeDetail = themeCursor.getString(themeCursor.getColumnIndex("Themename"));
            }
        }
        themeCursor.close();

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(BaseActivity.footer_url));
                startActivity(in);
            }
        });

        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: empty user ID, empty password, forbidden password
                // characters, then a non-alphanumeric user ID. The first failure shows a toast and
                // returns. For example, "ab_12" passes the first three checks and fails on '_'.
                if (txtUserId.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    txtUserId.requestFocus();
                    return;
                }
                if (txtPassword.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenterpassword), R.drawable.error);
                    txtPassword.requestFocus();
                    return;
                }
                if (txtPassword.getText().toString().length() > 0) {
                    for (char ch : chars) {
                        if (txtPassword.getText().toString().contains(Character.toString(ch))) {
                            BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.pwd_errormsg), R.drawable.error);
                            return;
                        }
                    }
                }

                if (txtUserId.getText().toString().length() != 0) {
                    Boolean flag = false;
                    // Character.isLetterOrDigit accepts any Unicode letter or digit, not only
                    // ASCII, so such IDs pass this check.
                    for (int i = 0; i < txtUserId.getText().toString().length(); i++) {
                        if (!Character.isLetterOrDigit(txtUserId.getText().toString().charAt(i)))
                            flag = true;
                    }
                    if (flag) {
                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.uid_error), R.drawable.error);
                        txtUserId.requestFocus();
                        return;
                    }
                }

                // To Save user information in DB after CheckBox is checked.
                if (chkRem.isChecked()) {
                    // Deleting before inserting keeps the table at one row, which is what onCreate
                    // reads back. This happens before the network call, so credentials are stored
                    // even if the server then rejects them.
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
                    db.insertLoginDetail(txtUserId.getText().toString(), txtPassword.getText().toString());
                } else {
                    db.deleteData(DatabaseHelper.sqtable_UserInfo);
                }

                // These fields are what LoginRequest hands to LoginLib, so they must be set before
                // the call below.
                user = txtUserId.getText().toString();
                pwd = txtPassword.getText().toString();

                // With no connection only a toast is shown and nothing is sent.
                if (BaseActivity.isInternetConnected(LoginActivity.this)) {

                    String request = "";

                    // Looks for an OTP-status row whose MobileNumber equals the user ID. A match
                    // sends 0 as the flag, and no match sends 1.
                    Cursor cursorOtp = db.getParticularRecord(DatabaseHelper.sqtable_OTPStatus, "MobileNumber", user);

                    if (cursorOtp != null && cursorOtp.getCount() > 0) {
                        // The coordinates come from ResponseString. If no location fix has arrived
                        // yet, they hold whatever was last set there.
                        request = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersion, 0, ResponseString.getLongitude(), ResponseString.getLattitude());
                    } else {
                        request = sRequestClass.getLoginRequest(user, pwd, PhoneModel, AndroidVersion, AppVersion, 1, ResponseString.getLongitude(), ResponseString.getLattitude());
                    }

                    cursorOtp.close();

                    // "DoLogin" is the request name LoginLib receives, together with the stored
                    // user and pwd.
                    LoginRequest(LoginActivity.this, request, "DoLogin");
                } else {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }

            }
        });

        btnenquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, Enquiry.class);
                // Started with request code 1 and a slide transition, the same as the
                // forgot-password screen below.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        forgot_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPwd.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
            }
        });

        forgot_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forgot-PIN request sends the user ID as its mobile number, so an empty ID is
                // refused before anything is sent.
                if (txtUserId.getText().toString().length() == 0) {
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.plsenteruseid), R.drawable.error);
                    txtUserId.requestFocus();
                    return;
                }
                LoginActivity.this.Resetsmspin();
            }
        });
    }

    /**
     * LoginLib sends the request and calls back with a status string. "0" is success, and any
     * other value is treated as failure, with the message read from ResponseString.getStmsg.
     */
    public void LoginRequest(final Context context, final String request, String reqName) {

        new LoginLib(this).callData(TAG, reqName, user, pwd, request, new callback() {
            @Override
            public void run(String Response) {
                try {
                    if (Response.equalsIgnoreCase("0")) {
                        // User is logged In
                        if (!session.getTokenStatus()) {
                            session.setToken(FirebaseInstanceId.getInstance().getToken());

                            if (!session.getToken().isEmpty()) {
                                try {
                                    BasePage basePage = new BasePage();
                                    // A failure while sending the token only shows a toast, and
                                    // login still goes on to the OTP or home step below.
                                    basePage.sendTokenToServer(LoginActivity.this, session, false, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                }
                            }
                        } else {
                            if (!session.getToken().equals(ResponseString.getNotifyKey())) {
                                session.setToken(FirebaseInstanceId.getInstance().getToken());

                                if (!session.getToken().isEmpty()) {
                                    try {
                                        BasePage basePage = new BasePage();
                                        basePage.sendTokenToServer(LoginActivity.this, session, false, false);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);

                                    }
                                }
                            }
                        }
                        // The progress dialog is closed in both outcome branches before any new
                        // screen or toast appears.
                        BasePage.closeProgressDialog();

                        // An OTP status of 1 shows LoginOTP as a dialog that cannot be dismissed.
                        // Any other value goes straight to HomePage with backpage set to "home".
                        if (ResponseString.getOTPStatus() == 1) {
                            FragmentManager fm = getFragmentManager();
                            LoginOTP fragment = new LoginOTP();
                            fragment.setCancelable(false);
                            fragment.show(fm, "dialog");
                        } else {
                            // Starting HomePage
                            final Intent k = new Intent(LoginActivity.this, HomePage.class);
                            k.putExtra("backpage", "home");
                            startActivity(k);
                            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        }
                    } else {
                        BasePage.closeProgressDialog();
                        // A failure message containing "playstore" or "update" in any case gets a
                        // toast whose action opens this package's store listing. If no app can
                        // open that link, it falls back to the service's web address.
                        if (ResponseString.getStmsg().toLowerCase().contains("playstore") || ResponseString.getStmsg().toLowerCase().contains("update")) {
                            BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), R.drawable.error, () -> {
                                String appPackageName = getPackageName();
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                } catch (ActivityNotFoundException anfe) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.recharge-provider.example/mRechargeWSA/")));
                                }
                            });
                        } else {
                            BasePage.toastValidationMessage(LoginActivity.this, ResponseString.getStmsg(), R.drawable.error);
                        }
                    }
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (ArithmeticException ex) {
                    ex.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                } catch (Exception e) {
                    e.printStackTrace();
                    BasePage.toastValidationMessage(LoginActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                }
            }
        });
    }

    // Reset SMS Pin
    private void Resetsmspin() {
        try {
            BasePage.showProgressDialog(this);
            String sRequest = "<MRREQ><REQTYPE>FORSMS</REQTYPE><MOBILENO>" + TextUtils.htmlEncode(txtUserId.getText().toString()) + "</MOBILENO></MRREQ>";
            String loginurl = "https://www.recharge-provider.example/mRechargeWSA/service.asmx/ForgotSMSPin";


            StringRequest sendreq = new StringRequest(Request.Method.POST, loginurl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(final String response) {
                            // response
                            Log.d("FORSMS", response);
                            // Once a response arrives, any other queued request tagged FORSMS is
                            // cancelled.
                            AppController.getInstance().getRequestQueue().cancelAll("FORSMS");
                            try {
                                // JSON data will get from here
                                JSONObject jsonObject;
                                String json;

                                json = response;
                                // The reply may wrap the JSON in other text, so only the span from
                                // the first '{' to the last '}' is parsed. For example,
                                // `<string>{"MRRESP":{...}}</string>` yields the inner object.
                                // With no brace the substring call throws, which the catch below
                                // handles.
                                int jsonStart = json.indexOf("{");
                                int jsonEnd = json.lastIndexOf("}");
                                json = json.substring(jsonStart, jsonEnd + 1);

                                jsonObject = new JSONObject(json);
                                Log.d("jsonObject", "" + jsonObject);

                                JSONObject jsonMRRESP = jsonObject.getJSONObject("MRRESP");

                                String stMsg = jsonMRRESP.getString("STMSG");
                                // STCODE "0" shows STMSG with the success icon, and any other code
                                // shows it as an error.
                                if (jsonMRRESP.getString("STCODE").equals("0")) {
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(LoginActivity.this, stMsg, R.drawable.success);
                                } else {
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(LoginActivity.this, stMsg, R.drawable.error);
                                }

                            } catch (Exception e) {
                                BasePage.closeProgressDialog();
                                e.printStackTrace();
                                BasePage.toastValidationMessage(LoginActivity.this, "FORSMS " + getResources().getString(R.string.inconvinience), R.drawable.error);
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("FORSMS", "Error: " + error.getMessage());
                    BasePage.closeProgressDialog();
                    // Volley's NoConnectionError is a subclass of NetworkError, so it must be
                    // tested before NetworkError to get its own message. Unmatched types fall
                    // through to the generic error.
                    if (error instanceof TimeoutError) {
                        BasePage.toastValidationMessage(LoginActivity.this, "FORSMS  " + getResources().getString(R.string.timeout) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NoConnectionError) {
                        BasePage.toastValidationMessage(LoginActivity.this, "FORSMS  " + getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else if (error instanceof AuthFailureError) {
                        BasePage.toastValidationMessage(LoginActivity.this, "FORSMS  " + getResources().getString(R.string.networkAuth) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof ServerError) {
                        BasePage.toastValidationMessage(LoginActivity.this, "FORSMS  " + getResources().getString(R.string.serverError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else if (error instanceof NetworkError) {
                        BasePage.toastValidationMessage(LoginActivity.this, "FORSMS  " + getResources().getString(R.string.networkError) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    } else {
                        BasePage.toastValidationMessage(LoginActivity.this, "FORSMS  " + getResources().getString(R.string.error_occured) + " " + getResources().getString(R.string.tryAgain), R.drawable.error);
                    }
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Posting parameters to the server
                    Map<String, String> params = new HashMap<>();
                    params.put("sRequest", sRequest);
                    return params;
                }
            };
            // Changing default retry policy.
            sendreq.setRetryPolicy(new DefaultRetryPolicy(BaseActivity.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(sendreq, "FORSMS");

        } catch (Exception e) {
            // Exceptions thrown while the request is being built are only logged.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless both fine and coarse location are granted. It asks for the best provider
     * at coarse accuracy without cost, including disabled providers, and takes that provider's
     * last known fix. Values are stored as strings, so 12.5 becomes "12.5".
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            String provider = lm.getBestProvider(criteria, false);
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                ResponseString.setLongitude(location.getLongitude() + "");
                ResponseString.setLattitude(location.getLatitude() + "");
                ResponseString.setAccurcy(location.getAccuracy() + "");
            } else {
                // With no last known fix, it creates the utility, narrows PERMISSIONS to fine
                // location and tries for a fresh fix through requestPermission.
                locationUtility = new EasyLocationUtility(this);
                PERMISSIONS = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                requestPermission(PERMISSIONS);
            }
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> grantedPermissions) {
        // Runs only when every permission in the current PERMISSIONS array was granted. It then
        // re-enters requestPermission, which now takes the branch that starts location updates.
        if (PERMISSIONS.length == grantedPermissions.size()) {
            requestPermission(PERMISSIONS);
        }
    }

    private void requestPermission(String[] permissionArray) {
        // If permission is missing, a helper with request code 5000 asks for location and reports
        // its result to this activity's listener methods.
        if (!BasePage.hasPermissions(this, permissionArray)) {
            permissionHelper = PermissionHelper.Builder()
                    .with(this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {

            // Checks device location settings, then subscribes to updates. The first result writes
            // the coordinates and stops the updates, so only one fix is taken, and failures are
            // ignored.
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        ResponseString.setLattitude(String.valueOf(location.getLatitude()));
                        ResponseString.setLongitude(String.valueOf(location.getLongitude()));
                        ResponseString.setAccurcy(String.valueOf(location.getAccuracy()));
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String result) {

                    }
                });
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // getlocation checks the location permissions itself, whatever became of the others.
        getlocation();
    }

    @Override
    public void onBackPressed() {
        // A press within 2000 ms of the previous one exits. For example, a press at 10000 followed
        // by one at 11500 exits, because 12000 > 11500, while a second press at 12500 shows the
        // toast again and resets the time.
        if (backpresstime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Toast.makeText(getBaseContext(), "Please Press Back Again To Exit", Toast.LENGTH_SHORT).show();
        }
        backpresstime = System.currentTimeMillis();
    }
}
