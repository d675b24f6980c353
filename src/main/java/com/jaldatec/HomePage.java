/*
 * Runs the main dashboard screen. It shows service icon grids, wallet balances, a banner slider, a
 * news marquee and a right-side drawer, and it sends each tap either to another screen or to a
 * server call. Most data sits in shared static holders (ResponseString, Constants,
 * CommonSettingGeSe): the server tasks fill them, and this activity reads them in each callback.
 * onCreate wires the views, asks once for a location, starts list downloads guarded by one-shot
 * flags, and builds the icon grids from the Constants lists. Drawer taps go through
 * setDrawerlayout, which matches the tapped row's title against string resources. Balance labels
 * are refreshed by setHomeBal, either directly or through the local "home_bal_update" broadcast
 * receiver, which is registered in onCreate and onResume and removed in onPause.
 */
package com.jaldatec;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AdapterLib.DrawerListAdapter;
import com.norvalia.AsyncLib.AsyncTaskCommon;
import com.norvalia.AsyncLib.AsynctaskGroupList;
import com.norvalia.AsyncLib.AsynctaskLastRecharge;
import com.norvalia.AsyncLib.AsynctaskMemberList;
import com.norvalia.AsyncLib.AsynctaskNewsTicker;
import com.norvalia.AsyncLib.AsynctaskOperatorList;
import com.norvalia.AsyncLib.AsynctaskPatternList;
import com.norvalia.AsyncLib.AsynctaskPaymentMode;
import com.norvalia.AsyncLib.AsynctaskgetBalance;
import com.norvalia.BasePage;
import com.norvalia.BeansLib.CommonSettingGeSe;
import com.norvalia.BeansLib.HomepageGeSe;
import com.norvalia.BeansLib.LastRechargeGeSe;
import com.norvalia.BeansLib.MemebrListGeSe;
import com.norvalia.BeansLib.OperatorListGeSe;
import com.norvalia.BeansLib.PatternGroupGeSe;
import com.norvalia.BeansLib.ResponseString;
import com.norvalia.BeansLib.drawer_listview_item;
import com.norvalia.Constants;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.SessionManage;
import com.norvalia.InterfaceLib.LastRechargeCallback;
import com.norvalia.InterfaceLib.ListCallback;
import com.norvalia.InterfaceLib.MemberListCallback;
import com.norvalia.InterfaceLib.PGinterface;
import com.norvalia.InterfaceLib.callback;
import com.norvalia.InterfaceLib.clearControl;
import com.norvalia.InterfaceLib.dialogdiss;
import com.norvalia.InterfaceLib.operatorListCallback;
import com.norvalia.InterfaceLib.solmeRa;
import com.norvalia.LoginLib;
import com.norvalia.bannerslider.Slider;
import com.norvalia.bannerslider.adapters.SliderAdapter;
import com.norvalia.bannerslider.viewholder.ImageSlideViewHolder;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.novitypayrecharge.NPHomePage;
import com.jaldatec.adapter.AdapterHomeIcon;
import com.jaldatec.reports.TransactionStatus;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import com.solmera.USL_HomePage;

import in.co.eko.ekopay.EkoPayActivity;

import java.util.ArrayList;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class HomePage extends BaseActivity implements dialogdiss, PermissionListener, clearControl, solmeRa {

    /**
     * Backs the right-hand drawer. Its rows come from drawerArray, which setmDrawerList builds and
     * onCreate hands to a DrawerListAdapter.
     */
    public ListView mDrawerList;
    NavigationView navigationView;
    LinearLayout layout_setting, layout_more, layout_report, layout_mainwallet, layout_dmrwallet, layout_trnreport, layout_utlity, layout_banking, layout_other;
    RecyclerView recharge_list, banking_recy, utilityser_recy, otherser_recy;
    BottomSheetDialog bottomSheetDialog;
    DrawerLayout drawerLayout;
    HomepageGeSe lv;
    drawer_listview_item drawerlist;
    AsynctaskGroupList groupListTask;
    AsynctaskPatternList patternListTask;
    AsynctaskMemberList memberListTask;
    /**
     * Icon lists of HomepageGeSe items. In this class only settingsarray, filled by
     * showBottomSheetDialog, and rechargeiconarray, reset in onCreate, are assigned.
     */
    ArrayList<HomepageGeSe> mticonArray, reporticonArray, rechargeiconarray, settingsarray, billpaymneticonArray;
    ArrayList<drawer_listview_item> drawerArray;
    RelativeLayout layout_billp;
    TextView txt_mainbal, txt_dmrbal, txt_discout, txt_recharge, txt_report, txt_billpaymnet, txt_mttransfer, txt_dtnotification;
    /**
     * Static, so every instance shares the one field. Each onCreate points it at the marquee view
     * of the layout just inflated.
     */
    static TextView textViewMarqToLeft;
    ImageView img_navigationmore, imgdtnotification;
    /**
     * Static copy of the raw balance string last read by setHomeBal, for example "1200.50|300.00"
     * when both wallets are reported.
     */
    static String bal;
    AsynctaskPaymentMode payAsynctask;
    AsynctaskNewsTicker newsTickerTask;
    /**
     * Assigned by GetAccesKey from a successful response and then passed as extras to the screen
     * it launches.
     */
    String accesskey, accesstimeout, sessionid;
    /**
     * Set in selectCall from the statusBarColor resource just before GetAccesKey runs.
     */
    Integer colorcode;
    private Slider slider;
    private EasyLocationUtility locationUtility;
    private PermissionHelper permissionHelper;
    /**
     * Request code given to the PermissionHelper in requestPermission. Results return through
     * onPermissionsGranted and onPermissionsDenied.
     */
    private int PERMISSIONS_REQUEST = 5000;
    /**
     * Picked by SDK level in onCreate, then replaced by getlocation (fine location only) and by
     * selectCall (fine and coarse). It holds whichever array was assigned last.
     */
    String[] PERMISSIONS;
    /**
     * Read by onClearControl, onPermissionsGranted and onResume. onResume skips its permission
     * bookkeeping while this is null.
     */
    private String[] mStringArray;
    /**
     * Static value set to 43 in onCreate and passed to checkUpdates in both list-download
     * branches.
     */
    static double versionCode;
    static String versionName;
    /**
     * Request code for the AEPS screen started in onClearControl. onActivityResult acts only on
     * this code.
     */
    int AEPS_REQUEST_CODE = 10923;
    /**
     * Receiver for the local "home_bal_update" action. onCreate and onResume register it, and
     * onPause unregisters it, so it gets broadcasts only while the activity is in the foreground.
     */
    private BroadcastReceiver update_broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to false, so a broadcast that lacks either one leaves the labels
            // alone.
            boolean isNews = intent.getBooleanExtra("isNews", false);
            boolean isBal = intent.getBooleanExtra("isBal", false);
            // The non-short-circuit & gives the same result as && for two plain booleans. A
            // refresh happens only when the sender sets both flags to true.
            if (isNews & isBal) {
                setbalance();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById below; a lookup before it returns null.
        setContentView(R.layout.activity_home_page);
        hometoolbar();

        // Each id must exist in activity_home_page. A missing one yields null, and the
        // setOnClickListener or setText calls later in onCreate would then throw.
        recharge_list = (RecyclerView) findViewById(R.id.rechargemenu);
        banking_recy = (RecyclerView) findViewById(R.id.banking_recy);
        utilityser_recy = (RecyclerView) findViewById(R.id.utilityser_recy);
        otherser_recy = (RecyclerView) findViewById(R.id.other_recy);
        layout_banking = (LinearLayout) findViewById(R.id.layout_banking);
        layout_utlity = (LinearLayout) findViewById(R.id.layout_utlity);
        layout_other = (LinearLayout) findViewById(R.id.layout_other);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        navigationView = (NavigationView) findViewById(R.id.navigationView);
        img_navigationmore = (ImageView) findViewById(R.id.img_navigationmore);
        layout_setting = (LinearLayout) findViewById(R.id.layout_setting);
        layout_report = (LinearLayout) findViewById(R.id.layout_report);
        layout_more = (LinearLayout) findViewById(R.id.layout_more);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);
        layout_mainwallet = (LinearLayout) findViewById(R.id.layout_mainwallet);
        layout_dmrwallet = (LinearLayout) findViewById(R.id.layout_dmrwallet);
        layout_trnreport = (LinearLayout) findViewById(R.id.layout_trnreport);
        txt_mainbal = (TextView) findViewById(R.id.txt_mainwallet);
        txt_dmrbal = (TextView) findViewById(R.id.txt_dmrwalet);
        txt_discout = (TextView) findViewById(R.id.txt_discount);
        txt_recharge = (TextView) findViewById(R.id.text_recharge);
        textViewMarqToLeft = (TextView) findViewById(R.id.home_foter);

        // Subscribes the balance receiver early so a broadcast sent while the rest of onCreate
        // runs still reaches it.
        registerBroadCast(this, update_broadcast, "home_bal_update");

        layout_mainwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores 1 in the shared selectedWallet before the add-money screen starts, so the
                // value is set when that screen is created. The other wallet tile stores 2.
                selectedWallet = 1;
                Intent mainwlt = new Intent(HomePage.this, ADDMoneyRoboticsActivity.class);
                startActivity(mainwlt);
            }
        });

        layout_dmrwallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same target screen as the main-wallet tile; only the stored selectedWallet value
                // (2) differs.
                selectedWallet = 2;
                Intent mainwlt = new Intent(HomePage.this, ADDMoneyRoboticsActivity.class);
                startActivity(mainwlt);
            }
        });

        layout_trnreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent TranStatus = new Intent(HomePage.this, TransactionStatus.class);
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                startActivity(TranStatus);
            }
        });

        layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new bottom sheet and its icon list on every tap. The sheet is closed
                // through dismiss_dialog.
                showBottomSheetDialog();
            }
        });

        layout_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent TReport = new Intent(HomePage.this, ReportList.class);
                startActivity(TReport);
            }
        });

        layout_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the drawer from the right edge, the same side that setDrawerlayout closes
                // and openCloseNavigationDrawer toggles.
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        // Must run before the adapter below is built, because it creates drawerArray. Without it
        // the adapter would get a null list.
        setmDrawerList();

        DrawerListAdapter adapter = new DrawerListAdapter(this, R.layout.drawer_listview_item, drawerArray);

        mDrawerList.setAdapter(adapter);

        // Passes the tapped row view on. setDrawerlayout reads the row's R.id.title text to decide
        // what to do, so the item order does not matter.
        mDrawerList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                setDrawerlayout(v);
            }
        });

        // A failure in GetStateList is printed and ignored, so the rest of onCreate still runs.
        try {
            GetStateList(HomePage.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Created here so that requestPermission can call permissionIsGranted on it. getlocation
        // and selectCall replace it with a fresh instance before they request a live location.
        locationUtility = new EasyLocationUtility(this);

        // From API 33 (TIRAMISU) the notification permission is requested in place of the two
        // storage permissions. Location is requested on every level.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS = new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.POST_NOTIFICATIONS
            };
        } else {
            PERMISSIONS = new String[]{
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
            };
        }
        // The request runs only when all three stored location strings are empty. For example, if
        // a longitude of "77.2" is already held but the latitude is empty, nothing is requested
        // here.
        if (ResponseString.getLongitude().isEmpty() && ResponseString.getLattitude().isEmpty() && ResponseString.getAccurcy().isEmpty()) {
            if (!hasPermissions(HomePage.this, PERMISSIONS)) {
                // Uses request code 1. The user's answer arrives in onRequestPermissionsResult,
                // which calls getlocation whatever the outcome.
                ActivityCompat.requestPermissions(HomePage.this, PERMISSIONS, 1);
            } else {
                getlocation();
            }
        }

        // Slider needs its image loader set before an adapter is attached, so init comes before
        // setAdapter.
        Slider.init(new PicassoImageLoadingService(this));
        slider = findViewById(R.id.banner_slider1);
        slider.setIndicatorStyle(2);
        // MainSliderAdapter always reports six slides, each bound to a fixed image address.
        slider.setAdapter(new MainSliderAdapter());
        slider.setSelectedSlide(0);
        textViewMarqToLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When offline, the tap does nothing: no toast and no progress dialog.
                    if (isInternetConnected(HomePage.this)) {
                        AsynctaskNewsTicker atwi = new AsynctaskNewsTicker(HomePage.this, new callback() {
                            @Override
                            public void run(final String result) {
                                BasePage.closeProgressDialog();
                                // The task fills ResponseString before calling back. A status of
                                // "0" takes the success path; any other code shows the stored
                                // message as an error toast.
                                if (ResponseString.getStcode().equals("0")) {
                                    // The fetched text is kept in the shared newsInfo before the
                                    // news screen starts. This activity then finishes, so it is
                                    // rebuilt from scratch when reopened.
                                    newsInfo = result;
                                    Intent newsTicker = new Intent(HomePage.this, NewsTickerActivity.class);
                                    startActivity(newsTicker);
                                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                    finish();
                                } else {
                                    try {
                                        BasePage.toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // The progress dialog opens before the task starts. The callback closes it
                        // first, in both the success and the error outcome.
                        BasePage.showProgressDialog(HomePage.this);
                        atwi.onPreExecute("GetNewsList");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // An empty newsInfo hides the marquee completely. Otherwise the view is marked selected,
        // because a marquee TextView scrolls only while selected, and is kept on one line.
        if (newsInfo.equals("")) {
            textViewMarqToLeft.setVisibility(View.GONE);
        } else {
            textViewMarqToLeft.setSelected(true);
            textViewMarqToLeft.setSingleLine(true);
            textViewMarqToLeft.setText(newsInfo);
        }

        // Fills the balance labels from ResponseString as it stands now, without waiting for a
        // broadcast.
        setHomeBal(HomePage.this);

        db = new DatabaseHelper(this);

        registerBroadCast(this, update_broadcast, "home_bal_update");

        // The value here is what checkUpdates receives in both download branches below.
        versionCode = 43;

        try {
            // Both strings must be non-empty to parse. If MemberType "3" parses but RTLevel holds
            // "x", membertype becomes 3 while rtlevel keeps its earlier value, and a toast is
            // shown.
            if (!ResponseString.getMemberType().equalsIgnoreCase("") && !ResponseString.getRTLevel().equalsIgnoreCase("")) {
                Constants.membertype = Integer.parseInt(ResponseString.getMemberType());
                Constants.rtlevel = Integer.parseInt(ResponseString.getRTLevel());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Toast.makeText(HomePage.this, getResources().getString(R.string.numberformaterror), Toast.LENGTH_LONG).show();
        }

        try {
            // Compares the parsed levels. For example, membertype 3 and rtlevel 2 take the
            // service-list branch, while 1 and 2 take the member-list branch.
            if (Constants.membertype >= Constants.rtlevel) {
                // required1 and required are one-shot flags. Each branch clears its flag after
                // starting its requests, so any later onCreate that sees the flag as false skips
                // them.
                if (required1) {
                    NewsWebServiceCall(this);
                    // The callback body is empty, so nothing in this class reacts when the service
                    // list arrives.
                    AsynctaskOperatorList atw = new AsynctaskOperatorList(HomePage.this, new operatorListCallback() {
                        @Override
                        public void run(ArrayList<OperatorListGeSe> dataArray) {
                        }
                    }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", true);
                    atw.onPreExecute("GetServiceList");
                    checkUpdates(HomePage.this, versionCode);
                    // Cleared only after the news call, the task start and checkUpdates all ran
                    // without throwing. An exception before this line leaves the flag set.
                    required1 = false;
                }
            } else {
                if (required) {
                    NewsWebServiceCall(this);
                    try {
                        // Has its own try so that a failure here still lets checkUpdates run and
                        // required be cleared below.
                        AsynctaskMemberList am = new AsynctaskMemberList(HomePage.this, new MemberListCallback() {
                            @Override
                            public void run(ArrayList<MemebrListGeSe> dataArray) {

                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");
                        am.onPreExecute("GetMemberList");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    checkUpdates(HomePage.this, versionCode);
                    required = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (Constants.membertype >= Constants.rtlevel) {

            // The four shared lists are rebuilt when any one of them is null. LoginLib.setHashMap
            // is called before setFunctions, in the same order as in the other branch.
            if (Constants.finalArray == null || Constants.bankingArray == null || Constants.utilityArray == null || Constants.otherArray == null) {
                LoginLib.setHashMap();
                LoginLib.setFunctions();
            }

        } else {
            // These sections start hidden for this member level. The checks further down show them
            // again when their shared list is non-empty.
            layout_banking.setVisibility(View.GONE);
            layout_utlity.setVisibility(View.GONE);
            layout_other.setVisibility(View.GONE);

            // The settlement item is added only right after a rebuild. A later onCreate that finds
            // finalArray already set therefore does not add it a second time.
            if (Constants.finalArray == null) {
                LoginLib.setHashMap();
                LoginLib.setFunctions();

                lv = new HomepageGeSe();
                lv.setName(getString(R.string.aepssettelment));
                lv.setDrawableId(R.drawable.aepssettelment);
                // Relies on setFunctions leaving Constants.finalArray non-null; a null list would
                // make this add throw.
                Constants.finalArray.add(lv);
            }

            rechargeiconarray = new ArrayList<>();
            txt_recharge.setText("Registration and Other menu");
        }

        // The adapter uses the shared Constants.finalArray itself, shown as a four-column grid.
        AdapterHomeIcon adapterHomeIcon = new AdapterHomeIcon(HomePage.this, Constants.finalArray);
        recharge_list.setLayoutManager(new GridLayoutManager(this, 4));
        recharge_list.setItemAnimator(new DefaultItemAnimator());
        recharge_list.setAdapter(adapterHomeIcon);

        //#region Banking
        if (Constants.bankingArray != null && !Constants.bankingArray.isEmpty()) {
            layout_banking.setVisibility(View.VISIBLE);
            AdapterHomeIcon bankingAdapter = new AdapterHomeIcon(HomePage.this, Constants.bankingArray);
            banking_recy.setLayoutManager(new GridLayoutManager(this, 4));
            banking_recy.setItemAnimator(new DefaultItemAnimator());
            banking_recy.setAdapter(bankingAdapter);
        } else {
            layout_banking.setVisibility(View.GONE);
        }
        //#endregion

        //#region Utility
        if (Constants.utilityArray != null && !Constants.utilityArray.isEmpty()) {
            layout_utlity.setVisibility(View.VISIBLE);
            AdapterHomeIcon utilityAdapter = new AdapterHomeIcon(HomePage.this, Constants.utilityArray);
            utilityser_recy.setLayoutManager(new GridLayoutManager(this, 4));
            utilityser_recy.setItemAnimator(new DefaultItemAnimator());
            utilityser_recy.setAdapter(utilityAdapter);
        } else {
            layout_utlity.setVisibility(View.GONE);
        }
        //#endregion

        //#region Other
        if (Constants.otherArray != null && !Constants.otherArray.isEmpty()) {
            layout_other.setVisibility(View.VISIBLE);
            AdapterHomeIcon otherAdapter = new AdapterHomeIcon(HomePage.this, Constants.otherArray);
            otherser_recy.setLayoutManager(new GridLayoutManager(this, 4));
            otherser_recy.setItemAnimator(new DefaultItemAnimator());
            otherser_recy.setAdapter(otherAdapter);
        } else {
            layout_other.setVisibility(View.GONE);
        }
        //#endregion

    }


    /**
     * Chooses the drawer action by the text of the tapped row's title. A title that matches none
     * of the branches does nothing.
     */
    private void setDrawerlayout(View v) {
        LinearLayout lButton = (LinearLayout) v;
        TextView txt = (TextView) lButton.findViewById(R.id.title);
        String button = txt.getText().toString();

        // Each branch compares against the same string resource that setmDrawerList used for the
        // row title, so changing one resource changes both sides together.
        if (button.equals(getResources().getString(R.string.balance))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);

            try {
                // When offline, this branch shows nothing; the drawer has already closed.
                if (BasePage.isInternetConnected(HomePage.this)) {
                    AsynctaskgetBalance atwi = new AsynctaskgetBalance(HomePage.this, new callback() {
                        @Override
                        public void run(String result) {
                            // ResponseString.getBal and getCommision hold what the balance task
                            // has just stored. updateHomeUI runs before the dialog is shown.
                            String strmsg = "Your Current Balance is " + ResponseString.getBal() + "\n" + "Your Discount is " + ResponseString.getCommision();
                            BasePage.updateHomeUI(HomePage.this);
                            AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
                            builder.setMessage(strmsg)
                                    .setCancelable(false)
                                    .setTitle(CommonSettingGeSe.getAppName())
                                    .setIcon(R.drawable.information)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int id) {
                                            dialog.dismiss();
                                        }
                                    });

                            final AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }, "", 0.0, 0, "", "", "BALANCE", "DISCOUNT", "true");
                    atwi.onPreExecute("GetBalance");

                }
            } catch (Exception e) {

                e.printStackTrace();
            }

        } else if (button.equals(getResources().getString(R.string.chat))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            // The number held in ChatTitle is added after a fixed prefix, and the resulting
            // address is opened with ACTION_VIEW by whatever app handles it.
            String url = "https://wa.me/91" + ResponseString.getChatTitle();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);


        } else if (button.equals(getResources().getString(R.string.last_recharge))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);

            try {
                if (isInternetConnected(HomePage.this)) {
                    AsynctaskLastRecharge atwi = new AsynctaskLastRecharge(HomePage.this, new LastRechargeCallback() {
                        @Override
                        public void run(ArrayList<LastRechargeGeSe> dataArray) {
                            // On status "0", LastRecharge opens with returnPage "home" and this
                            // activity finishes. Any other status shows the stored message as an
                            // error toast.
                            if (ResponseString.getStcode().equals("0")) {
                                Intent intent = new Intent(HomePage.this, LastRecharge.class);
                                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                intent.putExtra("returnPage", "home");
                                startActivity(intent);
                                finish();
                            } else {
                                toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE");
                    atwi.onPreExecute("GetLastRecharge");
                } else {
                    toastValidationMessage(HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (button.equals(getResources().getString(R.string.syncuser))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            // The progress dialog is skipped while the activity is finishing. It is closed by a
            // news-ticker callback, or by the offline branch below.
            if (!isFinishing()) {
                showProgressDialog(HomePage.this);
            }

            try {
                if (isInternetConnected(HomePage.this)) {
                    // A new session manager and a LoginLib are created before any of the tasks
                    // below are built or started.
                    session = new SessionManage(HomePage.this);
                    new LoginLib(HomePage.this);
                    // Member types other than "1" and "2" take the two-step chain (service list,
                    // then news). Types "1" and "2" take the five-step chain that starts with
                    // patternListTask.
                    if (!ResponseString.getMemberType().equals("1") && !ResponseString.getMemberType().equals("2")) {

                        // The news result goes out on "home_bal_update" with isNews true and isBal
                        // false. This activity's own receiver needs both flags true, so it does
                        // not refresh the balance labels from this broadcast. "token_send" asks
                        // its listeners for a success dialog without a progress dialog, so the
                        // sync's progress dialog closes here.
                        newsTickerTask = new AsynctaskNewsTicker(HomePage.this, new callback() {
                            @Override
                            public void run(String result) {
                                closeProgressDialog();
                                Intent intent = new Intent("home_bal_update");
                                intent.putExtra("news", result);
                                intent.putExtra("isBal", false);
                                intent.putExtra("isNews", true);
                                LocalBroadcastManager.getInstance(HomePage.this).sendBroadcast(intent);
                                Intent tokenIntent = new Intent("token_send");
                                tokenIntent.putExtra("success_dialog", true);
                                tokenIntent.putExtra("progressNeed", false);
                                LocalBroadcastManager.getInstance(HomePage.this).sendBroadcast(tokenIntent);
                            }
                        });
                        // The news request starts only inside this callback, so it follows the
                        // service-list reply. That in turn means the progress dialog stays open
                        // until both calls have returned.
                        AsynctaskOperatorList atw = new AsynctaskOperatorList(HomePage.this, new operatorListCallback() {
                            @Override
                            public void run(ArrayList<OperatorListGeSe> dataArray) {
                                newsTickerTask.onPreExecute("GetNewsList");
                            }
                        }, "SERVICEID", "SERVICENAME", "SMSCODE", "SERVICETYPE", "SERVICEMODE", "OPERATORID", false);

                        atw.onPreExecute("GetServiceList");

                    } else {

                        // All five tasks in this chain must be built before patternListTask starts
                        // it. The callbacks read the tasks from fields (groupListTask,
                        // memberListTask, payAsynctask, newsTickerTask) when they fire. That is why
                        // newsTickerTask can be built after payAsynctask, whose callback uses it.
                        patternListTask = new AsynctaskPatternList(HomePage.this, new PGinterface() {

                            public void run(ArrayList<PatternGroupGeSe> result) {
                                groupListTask.onPreExecute("GetGroupList");
                            }
                        }, "PATTERNID", "PATTERNNAME");

                        groupListTask = new AsynctaskGroupList(HomePage.this, new PGinterface() {

                            @Override
                            public void run(ArrayList<PatternGroupGeSe> result) {
                                memberListTask.onPreExecute("GetMemberList");
                            }
                        }, "GROUPID", "GROUPNAME");

                        memberListTask = new AsynctaskMemberList(HomePage.this, new MemberListCallback() {
                            @Override
                            public void run(ArrayList<MemebrListGeSe> dataArray) {
                                payAsynctask.onPreExecute("GetPaymentMode");
                            }
                        }, "FIRMNAME", "MEMBERNAME", "MOBILENO", "COMMISSION", "BALANCE", "MEMBERID", "MEMBERCODE", "DMRBAL");

                        payAsynctask = new AsynctaskPaymentMode(HomePage.this, new ListCallback() {
                            @Override
                            public void run(ArrayList<String> dataArray) {
                                newsTickerTask.onPreExecute("GetNewsList");
                            }
                        }, "ID", "NAME", false);

                        newsTickerTask = new AsynctaskNewsTicker(HomePage.this, new callback() {
                            @Override
                            public void run(String result) {
                                closeProgressDialog();
                                Intent intent = new Intent("home_bal_update");
                                intent.putExtra("news", result);
                                intent.putExtra("isBal", false);
                                intent.putExtra("isNews", true);
                                LocalBroadcastManager.getInstance(HomePage.this).sendBroadcast(intent);
                                Intent tokenIntent = new Intent("token_send");
                                tokenIntent.putExtra("success_dialog", true);
                                tokenIntent.putExtra("progressNeed", false);
                                LocalBroadcastManager.getInstance(HomePage.this).sendBroadcast(tokenIntent);
                            }
                        });

                        // Starts the chain. Each callback then starts the next task in turn: group
                        // list, member list, payment mode, news ticker.
                        patternListTask.onPreExecute("GetPatternList", 0);

                    }
                } else {
                    // Closes the dialog opened above, because no task will run to close it.
                    closeProgressDialog();
                    BasePage.toastValidationMessage(HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (button.equals(getResources().getString(R.string.notification_txt))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            // The notification and contact screens finish this activity, while the report branch
            // leaves it on the back stack.
            Intent notification = new Intent(HomePage.this, NotificationList.class);
            startActivity(notification);
            finish();
        } else if (button.equals(getResources().getString(R.string.contactus))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            Intent contact = new Intent(HomePage.this, ContactUs.class);
            startActivity(contact);
            finish();
        } else if (button.equals(getResources().getString(R.string.logout))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            // Logs out directly, with no confirmation; onBackPressed asks first before calling the
            // same logout.
            logout(HomePage.this);
        } else if (button.equals(getResources().getString(R.string.report))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
            Intent report = new Intent(HomePage.this, ReportList.class);
            startActivity(report);
        } else if (button.equals(getResources().getString(R.string.ctc))) {
            drawerLayout.closeDrawer(Gravity.RIGHT);

            try {
                // Two steps: a counter request whose message is shown with Yes and No buttons,
                // then, only on Yes, the actual request.
                if (BasePage.isInternetConnected(HomePage.this)) {
                    AsyncTaskCommon atwi = new AsyncTaskCommon(HomePage.this, new callback() {
                        @Override
                        public void run(String result) {
                            if (ResponseString.getStcode().equals("0")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(HomePage.this);
                                builder.setMessage(ResponseString.getStmsg())
                                        .setCancelable(false)
                                        .setTitle(CommonSettingGeSe.getAppName())
                                        .setIcon(R.drawable.confirmation)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                // Connectivity is checked again at the moment Yes is
                                                // tapped, since the network may have dropped while
                                                // the dialog was open.
                                                if (BasePage.isInternetConnected(HomePage.this)) {
                                                    AsyncTaskCommon atwi = new AsyncTaskCommon(HomePage.this, new callback() {
                                                        @Override
                                                        public void run(final String result) {
                                                            if (ResponseString.getStcode().equals("0")) {
                                                                BasePage.toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.success);
                                                            } else {
                                                                BasePage.toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
                                                            }
                                                        }

                                                    }, "", "");
                                                    atwi.onPreExecute("ClickToCallRequest");
                                                } else {
                                                    BasePage.toastValidationMessage(HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                                                }
                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, final int id) {
                                                dialog.dismiss();
                                            }
                                        });

                                final AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                // Only the failure path closes the progress dialog. The success
                                // path goes straight to the confirmation dialog.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(HomePage.this, ResponseString.getStmsg(), R.drawable.error);
                            }
                        }
                    }, "", "");
                    atwi.onPreExecute("GetClickToCallCounter");
                } else {
                    BasePage.toastValidationMessage(HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores a location in ResponseString. A cached fix is used when one exists; otherwise it
     * falls back to a live request through requestPermission.
     */
    private void getlocation() {
        // Without both fine and coarse location permission granted, the method does nothing.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false);
            // With enabledOnly set to false, the best provider may be a disabled one.
            // getLastKnownLocation then returns whatever fix it has cached, or null.
            String provider = mlocManager.getBestProvider(criteria, false);
            Location location = mlocManager.getLastKnownLocation(provider);
            // Values are stored as strings, for example a latitude of 28.61 becomes "28.61" and an
            // accuracy of 12.5f becomes "12.5".
            if (location != null) {
                String lat = String.valueOf(location.getLatitude());
                String lng = String.valueOf(location.getLongitude());
                String acc = String.valueOf(location.getAccuracy());

                ResponseString.setLongitude(lng);
                ResponseString.setLattitude(lat);
                ResponseString.setAccurcy(acc);
            } else {
                // With no cached fix, a fresh utility is made so requestPermission can start live
                // updates on it.
                locationUtility = new EasyLocationUtility(HomePage.this);
                // PERMISSIONS is narrowed to fine location.
                PERMISSIONS = new String[]{
                        android.Manifest.permission.ACCESS_FINE_LOCATION
                };
                requestPermission(PERMISSIONS);
            }
        }

    }

    /**
     * Called by the receiver when both broadcast flags are set.
     */
    private void setbalance() {
        setHomeBal(HomePage.this);
    }

    /**
     * Splits a "main|dmr" balance into the two wallet labels. A balance without "|" fills only the
     * main label and hides the DMR label.
     */
    public void setHomeBal(Context context) {
        try {
            bal = ResponseString.getBal();
            // Balance may hold "main|dmr" wallet values
            if (bal.contains("|")) {
                // The pipe is escaped because split takes a regular expression. "1200.50 | 300.00"
                // gives "1200.50 " and " 300.00", and the trim calls below remove the spaces.
                String[] separated = bal.split("\\|");
                String mainWallet = separated[0];
                // For "100|", split drops the trailing empty string and leaves one element.
                // Reading index 1 then throws, the catch below prints it, and no label changes.
                String dmrWallet = separated[1];
                txt_mainbal.setText(mainWallet.trim());
                txt_dmrbal.setText(dmrWallet.trim());
                txt_discout.setText(ResponseString.getCommision());
            } else {
                // Only the no-pipe branch sets visibility. The pipe branch leaves both labels with
                // whatever visibility they already had.
                txt_mainbal.setText(bal);
                txt_discout.setText(ResponseString.getCommision());
                txt_mainbal.setVisibility(View.VISIBLE);
                txt_dmrbal.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the settings bottom sheet. The sheet is shown first and its four-column grid is
     * filled afterwards from one of three item sets.
     */
    private void showBottomSheetDialog() {
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
        RecyclerView recyclerView = (RecyclerView) bottomSheetDialog.findViewById(R.id.home_recycler_view);

        bottomSheetDialog.show();

        if (Constants.membertype >= Constants.rtlevel) {

            // At the higher member levels, ThemeRequired "1" gives six items, including self bank,
            // while any other value gives five items without it. Lower levels always get the
            // six-item set.
            if (ResponseString.getThemeRequired().equals("1")) {

                settingsarray = new ArrayList<HomepageGeSe>();

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.mydetails));
                lv.setDrawableId(R.drawable.drawrer_contactus);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.changemobileno));
                lv.setDrawableId(R.drawable.change_mobileno);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.changepassword));
                lv.setDrawableId(R.drawable.ic_change_pwd);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.selfbamk));
                lv.setDrawableId(R.drawable.ic_bank);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.txt_changesmspin));
                lv.setDrawableId(R.drawable.change_pin);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.resetsmspin));
                lv.setDrawableId(R.drawable.change_pin);
                settingsarray.add(lv);


            } else {

                settingsarray = new ArrayList<HomepageGeSe>();

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.mydetails));
                lv.setDrawableId(R.drawable.drawrer_contactus);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.changemobileno));
                lv.setDrawableId(R.drawable.change_mobileno);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.changepassword));
                lv.setDrawableId(R.drawable.ic_change_pwd);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.txt_changesmspin));
                lv.setDrawableId(R.drawable.change_pin);
                settingsarray.add(lv);

                lv = new HomepageGeSe();
                lv.setName(getResources().getString(R.string.resetsmspin));
                lv.setDrawableId(R.drawable.change_pin);
                settingsarray.add(lv);
            }
        } else {

            settingsarray = new ArrayList<HomepageGeSe>();

            lv = new HomepageGeSe();
            lv.setName(getResources().getString(R.string.mydetails));
            lv.setDrawableId(R.drawable.drawrer_contactus);
            settingsarray.add(lv);

            lv = new HomepageGeSe();
            lv.setName(getResources().getString(R.string.changemobileno));
            lv.setDrawableId(R.drawable.change_mobileno);
            settingsarray.add(lv);

            lv = new HomepageGeSe();
            lv.setName(getResources().getString(R.string.changepassword));
            lv.setDrawableId(R.drawable.ic_change_pwd);
            settingsarray.add(lv);

            lv = new HomepageGeSe();
            lv.setName(getResources().getString(R.string.selfbamk));
            lv.setDrawableId(R.drawable.ic_bank);
            settingsarray.add(lv);

            lv = new HomepageGeSe();
            lv.setName(getResources().getString(R.string.txt_changesmspin));
            lv.setDrawableId(R.drawable.change_pin);
            settingsarray.add(lv);

            lv = new HomepageGeSe();
            lv.setName(getResources().getString(R.string.resetsmspin));
            lv.setDrawableId(R.drawable.change_pin);
            settingsarray.add(lv);

        }

        // The adapter gets a settingsarray built fresh for this sheet, so earlier sheets do not
        // share its items.
        AdapterHomeIcon adapterHomeIcon = new AdapterHomeIcon(HomePage.this, settingsarray);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapterHomeIcon);
    }

    @Override
    public void dismiss_dialog() {
        // bottomSheetDialog is assigned only in showBottomSheetDialog. A call before the first
        // sheet was shown would dereference null.
        bottomSheetDialog.dismiss();
    }

    @Override
    public void onClearControl() {
        // Starts the AEPS screen after three checks in order: connectivity, SDK level, then the
        // permissions in mStringArray. Each failing check stops at that step.
        if (!BasePage.isInternetConnected(HomePage.this)) {
            toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                toastValidationMessage(this, "Minimum Android Version 7 (Nougat) is required for use AEPS", R.drawable.error);
            } else {
                // When permissions are missing, only the permission request runs. The user has to
                // trigger this again after granting to reach the server call.
                if (!hasPermissions(this, mStringArray)) {
                    requestPermission(mStringArray);
                } else {
                    showProgressDialog(this);
                    // The XML request carries the AEP type, the mobile number and the SMS
                    // password. soapRequestdata wraps it for the "AEPSParameter" method, and it is
                    // posted as a SOAP 1.2 body.
                    String tokenRequestString = "<MRREQ><REQTYPE>AEP</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
                    String soapRequest = soapRequestdata(tokenRequestString, "AEPSParameter");
                    AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(soapRequest.getBytes())
                            .setTag("AEPSParameter")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String s) {
                                    BasePage.closeProgressDialog();
                                    // An empty reply closes the dialog and shows nothing.
                                    if (!s.isEmpty()) {
                                        try {
                                            // Takes the text from the first "{" to the last "}",
                                            // for example "<x>{\"MRRESP\":{...}}</x>" gives
                                            // "{\"MRRESP\":{...}}". With no "{" present, indexOf
                                            // returns -1, substring throws, and the error toast is
                                            // shown.
                                            String json = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                            JSONObject reply = new JSONObject(json);
                                            JSONObject mrresp = reply.getJSONObject("MRRESP");
                                            int stcode = mrresp.getInt("STCODE");
                                            if (stcode == 0) {
                                                // On success STMSG is read as a nested object
                                                // holding the parameters. On failure the same key is
                                                // read as a plain message string.
                                                JSONObject stmsgOBJ = mrresp.getJSONObject("STMSG");
                                                Intent intent_aeps = new Intent(HomePage.this, EkoPayActivity.class);
                                                Bundle bundle = new Bundle();
                                                // Environment and product are fixed values. Each
                                                // remaining bundle entry is copied from the STMSG
                                                // field named beside it, and a missing field throws
                                                // into the catch.
                                                bundle.putString("environment", "production");
                                                bundle.putString("product", "aeps");
                                                bundle.putString("secret_key_timestamp", stmsgOBJ.getString("SKT"));
                                                bundle.putString("secret_key", stmsgOBJ.getString("SK"));
                                                bundle.putString("developer_key", stmsgOBJ.getString("DK"));
                                                bundle.putString("initiator_id", stmsgOBJ.getString("IID"));
                                                bundle.putString("callback_url", stmsgOBJ.getString("ACBU"));
                                                bundle.putString("user_code", stmsgOBJ.getString("UC"));
                                                bundle.putString("initiator_logo_url", stmsgOBJ.getString("ILU"));
                                                bundle.putString("partner_name", stmsgOBJ.getString("SN"));
                                                bundle.putString("language", stmsgOBJ.getString("LNG"));
                                                intent_aeps.putExtras(bundle);
                                                // The result comes back to onActivityResult, which
                                                // matches it by AEPS_REQUEST_CODE.
                                                startActivityForResult(intent_aeps, AEPS_REQUEST_CODE);
                                            } else {
                                                BasePage.toastValidationMessage(HomePage.this, mrresp.getString("STMSG"), R.drawable.error);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            BasePage.toastValidationMessage(HomePage.this, "Error Occured, Please try again later", R.drawable.error);
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    // A non-zero code has its body logged as well. Both paths then
                                    // close the dialog and show the same toast.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d("DevLog", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("DevLog", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d("DevLog", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    BasePage.toastValidationMessage(HomePage.this, "Error Occured, Please try again later", R.drawable.error);
                                }
                            });

                }
            }
        }
    }

    @Override
    public void selectCall(int code) {
        locationUtility = new EasyLocationUtility(HomePage.this);

        PERMISSIONS = new String[]{
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
        };
        // A permission request is asynchronous, so GetAccesKey below runs at once. Its location
        // extras carry whatever ResponseString holds at that moment.
        if (!hasPermissions(HomePage.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(HomePage.this, PERMISSIONS, 1);
        } else {
            getlocation();
        }

        colorcode = getResources().getColor(R.color.statusBarColor);
        GetAccesKey();
    }

    /**
     * Requests a session and access key from the server. On success it launches an external screen
     * for result, with those values, the stored location and fixed display extras.
     */
    private void GetAccesKey() {
        try {
            if (BasePage.isInternetConnected(HomePage.this)) {
                BasePage.showProgressDialog(HomePage.this);
                // Double hyphens in the notify key become single ones, for example "ab--cd"
                // becomes "ab-cd". This is sent as the device id.
                final String deviceId = ResponseString.getNotifyKey().replace("--", "-");
                String tokenRequestString = "<MRREQ><REQTYPE>NWGAK</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD><DID>" + deviceId + "</DID></MRREQ>";
                String soapRequest = soapRequestdata(tokenRequestString, "NWLA_GetAccessKey");
                AndroidNetworking.post(CommonSettingGeSe.getURL() + "OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("NWLA_GetAccessKey")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String s) {
                                BasePage.closeProgressDialog();
                                if (!s.isEmpty()) {
                                    try {
                                        // Uses the same brace extraction as onClearControl. A
                                        // missing key under MRRESP throws and ends in the
                                        // common_error toast.
                                        String json = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                        JSONObject reply = new JSONObject(json);
                                        JSONObject mrresp = reply.getJSONObject("MRRESP");
                                        int stcode = mrresp.getInt("STCODE");
                                        if (stcode == 0) {
                                            mrresp.getString("STMSG");
                                            sessionid = mrresp.getString("SESSIONID");
                                            accesskey = mrresp.getString("ACCESSKEY");
                                            accesstimeout = mrresp.getString("ACCESSTO");
                                            if (sessionid != null && accesskey != null && accesstimeout != null) {
                                                Intent NPHomePageIntent = new Intent(HomePage.this, NPHomePage.class);
                                                NPHomePageIntent.putExtra("sesionkey", sessionid);
                                                NPHomePageIntent.putExtra("app_name", getResources().getString(R.string.app_name));
                                                NPHomePageIntent.putExtra("accesskey", accesskey);
                                                NPHomePageIntent.putExtra("Latitude", ResponseString.getLattitude());
                                                NPHomePageIntent.putExtra("Longitude", ResponseString.getLongitude());
                                                NPHomePageIntent.putExtra("Accuracy", ResponseString.getAccurcy());
                                                NPHomePageIntent.putExtra("URL", "https://api.novitypay.com/NPWAPI/");
                                                NPHomePageIntent.putExtra("Colour", "#0287d0");

                                                // Started with Constants.nps_result_code.
                                                // onActivityResult acts only on AEPS_REQUEST_CODE,
                                                // so this screen's result reaches only the super
                                                // call.
                                                startActivityForResult(NPHomePageIntent, Constants.nps_result_code);
                                            } else {
                                                BasePage.toastValidationMessage(HomePage.this, "Empty Response", R.drawable.error);
                                            }
                                        } else {
                                            BasePage.toastValidationMessage(HomePage.this, mrresp.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                                    }
                                }
                            }
                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d("PayUMoneySDK Sample", "onError errorCode : " + anError.getErrorCode());
                                    Log.d("PayUMoneySDK Sample", "onError errorBody : " + anError.getErrorBody());
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d("PayUMoneySDK Sample", "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(HomePage.this, getResources().getString(R.string.common_error), R.drawable.error);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> acceptedPermissionList) {
        if (mStringArray.length == acceptedPermissionList.size()) {
            requestPermission(mStringArray);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> rejectedPermissionList) {

    }

    /**
     * The parameter shadows the mStringArray field, so the check uses whichever array the caller
     * passes, such as PERMISSIONS from getlocation.
     */
    private void requestPermission(final String[] mStringArray) {
        if (!BasePage.hasPermissions(HomePage.this, mStringArray)) {
            // The helper asks for the LOCATION group whatever the array holds. Results come back
            // through onPermissionsGranted and onPermissionsDenied.
            permissionHelper = PermissionHelper.Builder().with(HomePage.this)
                    .requestCode(PERMISSIONS_REQUEST)
                    .setPermissionResultCallback(HomePage.this)

                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();
            permissionHelper.requestPermissions();
        } else {
            // Needs locationUtility to be set, which onCreate, getlocation and selectCall all do
            // before calling here.
            if (locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);
                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location mLocation) {
                        String lng = String.valueOf(mLocation.getLongitude());
                        String lat = String.valueOf(mLocation.getLatitude());
                        String acuracy = String.valueOf(mLocation.getAccuracy());
                        // Updates stop after the first fix, so a single reading is stored in
                        // ResponseString.
                        locationUtility.stopLocationUpdates();
                        ResponseString.setLongitude(lng);
                        ResponseString.setLattitude(lat);
                        ResponseString.setAccurcy(acuracy);
                    }

                    @Override
                    public void onFailedRequest(String result) {

                    }
                });
            }
        }
    }

    /**
     * The request code and the grant results are not inspected. getlocation checks the location
     * permissions itself; the storage and notification ones that PERMISSIONS may hold are not
     * needed for a location.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        getlocation();
    }

    /**
     * Only the AEPS request code is handled. The balance refresh at the end runs for every result
     * code of that screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AEPS_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A success result string is read but not used further here.
                String result = data.getStringExtra("result");
            } else if (resultCode == RESULT_CANCELED) {
                // A cancel with no data shows "data is blank". A cancel whose result is null or
                // empty shows "response is blank".
                if (data == null) {
                    Toast.makeText(HomePage.this, "data is blank", Toast.LENGTH_LONG).show();
                } else {
                    String result = data.getStringExtra("result");
                    if (result == null || result.equalsIgnoreCase("")) {
                        Toast.makeText(HomePage.this, "response is blank", Toast.LENGTH_LONG).show();
                    }
                }
            }
            // setBalance comes from the base class. It is a different method from the private
            // setbalance here.
            setBalance();
        }
    }

    /**
     * Opens this app's details page in system settings through a package URI, started with request
     * code 100. The dialog cannot be cancelled, so its one button is the only way out.
     */
    private void displayNeverAskAgainDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setMessage("All Permissions are required for app to work properly. Please permit the permission through "
                + "Settings screen.\n\nSelect Permissions -> Enable permission");
        builder.setCancelable(false);
        builder.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        builder.show();
    }

    @Override
    protected void onResume() {
        // Registering again here pairs with the unregister in onPause, so the receiver is active
        // after every return to the foreground.
        registerBroadCast(this, update_broadcast, "home_bal_update");
        // Stores "1" or "0" under PREFS_AllPermissions to reflect the current grant state. When
        // everything is granted and the base-class permissionNessasory is 0, it also starts a
        // location request.
        if (mStringArray != null) {
            if (BasePage.hasPermissions(this, mStringArray)) {
                new SessionManage(this).setString(SessionManage.PREFS_AllPermissions, "1");
                if (permissionNessasory == 0) {
                    requestPermission(mStringArray);
                }
            } else {
                new SessionManage(this).setString(SessionManage.PREFS_AllPermissions, "0");
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Unregistering first stops balance broadcasts from reaching a paused screen. Any open
        // progress dialog is closed before the activity leaves the foreground.
        unregisterBroadCast(this, update_broadcast);
        closeProgressDialog();
        super.onPause();
    }

    /**
     * Supplies the banner slides. The count and the switch cases must change together.
     */
    public class MainSliderAdapter extends SliderAdapter {
        @Override
        public int getItemCount() {
            // Matches cases 0 to 5. Raising the count without adding a case leaves the extra
            // positions unbound.
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder viewHolder) {
            switch (position) {
                case 0:
                    // The same drawable serves as both the placeholder and the error image for
                    // each slide.
                    viewHolder.bindImageSlide("https://www.provider.example/Web/Images/Front/slider/011.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 1:
                    viewHolder.bindImageSlide("https://www.provider.example/Web/Images/Front/slider/012.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 2:
                    viewHolder.bindImageSlide("https://www.provider.example/Web/Images/Front/slider/013.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 3:
                    viewHolder.bindImageSlide("https://www.provider.example/Web/Images/Front/slider/014.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 4:
                    viewHolder.bindImageSlide("https://www.provider.example/Web/Images/Front/slider/015.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
                case 5:
                    viewHolder.bindImageSlide("https://www.provider.example/Web/Images/Front/slider/016.jpg", R.drawable.imagenotavailable, R.drawable.imagenotavailable);
                    break;
            }
        }
    }

    @Override
    public void onPancardControl() {
        getPancard();
    }

    /**
     * Follows the same request-and-launch pattern as GetAccesKey, with four differences: a fixed
     * service host instead of CommonSettingGeSe.getURL, no device id, local variables that shadow
     * the fields, and a different target screen.
     */
    private void getPancard() {
        try {
            if (isInternetConnected(HomePage.this)) {
                showProgressDialog(HomePage.this);
                String tokenRequestString = "<MRREQ><REQTYPE>USLGAK</REQTYPE><MOBILENO>" + ResponseString.getMobno() + "</MOBILENO><SMSPWD>" + ResponseString.getSmspwd() + "</SMSPWD></MRREQ>";
                String soapRequest = soapRequestdata(tokenRequestString, "USL_GetAccessKey");
                // The address is fixed here and does not follow the configured base URL.
                AndroidNetworking.post("https://www.provider.example/mRechargeWSA/OtherService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(soapRequest.getBytes())
                        .setTag("USL_GetAccessKey")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String s) {
                                BasePage.closeProgressDialog();
                                if (!s.isEmpty()) {
                                    try {
                                        String json = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                        JSONObject reply = new JSONObject(json);
                                        JSONObject mrresp = reply.getJSONObject("MRRESP");
                                        int stcode = mrresp.getInt("STCODE");
                                        if (stcode == 0) {
                                            mrresp.getString("STMSG");
                                            String sessionid = mrresp.getString("SESSIONID");
                                            String accesskey = mrresp.getString("ACCESSKEY");
                                            String accesstimeout = mrresp.getString("ACCESSTO");
                                            if (sessionid != null && accesskey != null && accesstimeout != null) {
                                                Intent panHomeIntent = new Intent(HomePage.this, USL_HomePage.class);
                                                panHomeIntent.putExtra("sesionkey", sessionid);
                                                panHomeIntent.putExtra("app_name", HomePage.this.getResources().getString(R.string.app_name));
                                                panHomeIntent.putExtra("accesskey", accesskey);
                                                panHomeIntent.putExtra("Latitude", ResponseString.getLattitude());
                                                panHomeIntent.putExtra("Longitude", ResponseString.getLongitude());
                                                panHomeIntent.putExtra("Accuracy", ResponseString.getAccurcy());
                                                panHomeIntent.putExtra("URL", "https://www.uslservices.com/USLWLA/");
                                                panHomeIntent.putExtra("Colour", "#0287d0");

                                                startActivityForResult(panHomeIntent, Constants.nps_result_code);
                                            } else {
                                                BasePage.toastValidationMessage(HomePage.this, "Empty Response", R.drawable.error);
                                            }
                                        } else {
                                            BasePage.toastValidationMessage(HomePage.this, mrresp.getString("STMSG"), R.drawable.error);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        BasePage.toastValidationMessage(HomePage.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Errors are not logged on this path; the dialog closes and a
                                // generic toast is shown.
                                BasePage.closeProgressDialog();
                                BasePage.toastValidationMessage(HomePage.this, "error", R.drawable.error);
                            }
                        });
            } else {
                toastValidationMessage(HomePage.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the drawer rows in order: balance, chat, last recharge, click-to-call, sync,
     * notification, contact, logout. Chat, last recharge and click-to-call are optional.
     */
    protected void setmDrawerList() {
        boolean checkRights = false;
        // The loop does not break early, but the result is the same: true when any right equals
        // one of the three listed codes. For example, rights {"101","309"} add the chat row.
        for (int i = 0; i < ResponseString.getRights().length; i++) {
            if (ResponseString.getRights()[i].equalsIgnoreCase("209") || ResponseString.getRights()[i].equalsIgnoreCase("309") || ResponseString.getRights()[i].equalsIgnoreCase("408")) {
                checkRights = true;
            }
        }
        drawerArray = new ArrayList<>();

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getString(R.string.balance));
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_wallet);
        drawerArray.add(drawerlist);

        if (checkRights) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(getString(R.string.chat));
            drawerlist.setDrawerMenuIcon(R.drawable.whatspapp);
            drawerArray.add(drawerlist);
        }

        // Uses the same level test as onCreate, so the last-recharge row appears only for the
        // levels that download the service list.
        if (Constants.membertype >= Constants.rtlevel) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(getString(R.string.last_recharge));
            drawerlist.setDrawerMenuIcon(R.drawable.ic_lastrecharge);
            drawerArray.add(drawerlist);
        }

        if (ResponseString.getCTCStatus()) {
            drawerlist = new drawer_listview_item();
            drawerlist.setDrawerMenuTitle(getString(R.string.ctc));
            drawerlist.setDrawerMenuIcon(R.drawable.drawer_ctc);
            drawerArray.add(drawerlist);
        }

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getString(R.string.syncuser));
        drawerlist.setDrawerMenuIcon(R.drawable.ic_refresh);
        drawerArray.add(drawerlist);


        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getString(R.string.notification_txt));
        drawerlist.setDrawerMenuIcon(R.drawable.drawer_notification);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getString(R.string.contactus));
        drawerlist.setDrawerMenuIcon(R.drawable.drawrer_contactus);
        drawerArray.add(drawerlist);

        drawerlist = new drawer_listview_item();
        drawerlist.setDrawerMenuTitle(getString(R.string.logout));
        drawerlist.setDrawerMenuIcon(R.drawable.ic_logout);
        drawerArray.add(drawerlist);
    }

    /**
     * Toggles the right-hand drawer. Its single View parameter is the signature an XML onClick
     * handler needs.
     */
    public void openCloseNavigationDrawer(View view) {
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) drawerLayout.closeDrawer(Gravity.RIGHT);
        else drawerLayout.openDrawer(Gravity.RIGHT);
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly. "Yes" logs out, and the null listener on "No"
        // just dismisses the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        logout(HomePage.this);
                    }
                }).create().show();
    }
}
