/*
 * Holds app-wide static values shared by the app's screens. Some are fixed request codes, seat
 * statuses, intent keys and broadcast names. Most are mutable statics that act as global state:
 * passenger details, route and bus choices, the chosen date, DTH activation choices, service
 * labels and home page lists. One screen must assign a value before another reads it. Until then,
 * unassigned String and list fields are null and int fields are 0, and each value lasts until some
 * code reassigns it.
 */
package com.norvalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;

import com.norvalia.BeansLib.ActivationDetails;
import com.norvalia.BeansLib.DTHOffer;
import com.norvalia.BeansLib.HomepageGeSe;

import java.util.ArrayList;
import java.util.Date;

/**
 * Every member is static, so all readers in the process share one copy of each field.
 */
public class Constants
{
    public static final int MT_Reg_RequestCode = 200;
    public static final int MT_Report_RequestCode = 300;
    public static final int MT_Send_RequestCode = 400;
    public static final int MT_Refund_RequestCode = 500;
    public static final int BusPrv_BookTkt_rptinput_RequestCode = 600;
    public static final int BusPrv_CancelTkt_rptinput_RequestCode = 700;
    public static final int BusPrv_BookTkt_RequestCode = 500;

    /**
     * These are not final, so any code can reassign them and every later reader sees the new
     * value.
     */
    public static int wallet_id = 1;
    public static int online_wallet_id = 2;

    public static final String GA_PRODUCT_VARIANT_SLEEPER = "sleeper";
    public static final String GA_PRODUCT_VARIANT_SEATER = "seater";
    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";
    /**
     * The six gender slots start as empty strings rather than null, so calling String methods on
     * them before any assignment is safe.
     */
    public static String per1_gender = "";
    public static String per2_gender = "";
    public static String per3_gender = "";
    public static String per4_gender = "";
    public static String per5_gender = "";
    public static String per6_gender = "";
    public static int kyc_code = 1;
    public static int kyc_success_code = 1;
    public static int kyc_failure_code = 2;
    /**
     * These are chars, so they match a char such as '1' with ==, not the String "1".
     */
    public static char withKYC_status = '1';
    public static char withoutKYC_status = '0';
    public static int add_recepient_code = 2;

    /**
     * These are three distinct values, 1 to 3, so one int can record which of the three inputs is
     * meant.
     */
    public static final int forFromCity = 1;
    public static final int forToCity = 2;
    public static final int forDate = 3;

    /**
     * Several statuses look numeric ("1", "-3", "-2", "3"), but they are all Strings, so compare
     * them with equals, never as numbers.
     */
    public final static String status_available = "1";
    public final static String status_booked = "BOOKED";
    public final static String status_female_booked = "-3";
    public final static String status_male_booked = "-2";
    public final static String status_selected = "Selected";
    public final static String status_empty = "EMPTY";    // for blank seat
    public final static String status_ladies = "3";
    public final static String status_ladyselected = "LadiesSelected";

    /**
     * Sender and receiver must use the same field, since the key text differs from the field name
     * (intenttag_fcityName holds "seFromCity") and one key ("Seat Count") contains a space.
     */
    public static String intenttag_fcityId = "fromCityId";
    public static String intenttag_tcityId = "toCityId";
    public static String intenttag_fcityName = "seFromCity";
    public static String intenttag_tcityName = "seToCity";
    public static String intenttag_routeId = "routeId";
    public static String intenttag_bustypeid = "bustypeID";
    public static String intenttag_bustype = "bustype";
    public static String intenttag_seDate = "seDate";
    public static String intenttag_seatCount = "Seat Count";
    public static String intenttag_fare = "fare";
    public static String intenttag_seatselctList = "SeatSelectedList";
    public static int noselecterror_id = 3;
    /**
     * kyc_upload has no initializer, so it is null until assigned.
     */
    public static String kyc_upload;
    public static int imagelist_reqcode = 7;
    public static int imagelist_reqcode1 = 8;
    public static int imagelist_reqcode2 = 9;
    public static int imagelist_reqcode3 = 10;
    public static int pdflist_reqcode = 6;
    /**
     * nps_result_code has no initializer, so it reads 0 until assigned.
     */
    public static int nps_result_code;

    /**
     * These strings are fixed action names, so the sender and the receiver of a broadcast must use
     * the same one; update_usedremain_bal_broadcast holds "goBack".
     */
    public final static String drawer_menu_broadcast = "drawer_menu";
    public final static String token_send_broadcast = "token_send";
    public final static String update_usedremain_bal_broadcast = "goBack";
    public final static String homepage_update_broadcast = "home_bal_update";

    /**
     * connectTimeout is not final, so a reassignment changes the value for every later reader.
     */
    public static int connectTimeout = 60000;
    public static BroadcastReceiver drawer_broadcast;
    public static ProgressDialog pleaseWaitDialog;
    /**
     * toastDialog has package access, unlike its neighbours, so only classes in com.norvalia can
     * reach it.
     */
    static AlertDialog toastDialog;


    /**
     * These service labels are all null until some code assigns them.
     */
    public static String Emi, mdebit, moneytransfer, wallettransfer,
            topuptransfer, topuprequest, topuprequestlist, lowbalmemlist,
            fastagg;
    public static String insurance;
    public static String addmoney;
    public static String dthrefersh;
    public static String aadharpay;
    public static String electricity;
    public static String comingsoon;
    public static String ecommerce;
    public static String aepssettelment;
    public static String movie_booking;

    /**
     * These lists are null until assigned, so readers must check for null or rely on an earlier
     * assignment.
     */
    public static ArrayList<DTHOffer> offerArray;
    public static ArrayList<HomepageGeSe> finalArray;

    public static String REQUESTATTR = "sRequest";
    /**
     * The names and ages come in pairs for six passenger slots, numbered like per1_gender to
     * per6_gender, and start as empty strings.
     */
    public static String txtper1_name = "";
    public static String txtper1_age = "";
    public static String txtper2_name = "";
    public static String txtper2_age = "";
    public static String txtper3_name = "";
    public static String txtper3_age = "";
    public static String txtper4_name = "";
    public static String txtper4_age = "";
    public static String txtper5_name = "";
    public static String txtper5_age = "";
    public static String txtper6_name = "";
    public static String txtper6_age = "";
    public static ArrayList<HomepageGeSe> otherArray;
    public static ArrayList<HomepageGeSe> utilityArray;
    public static ArrayList<HomepageGeSe> bankingArray;
    public static ArrayList<ActivationDetails> bglArray;
    public static ArrayList<ActivationDetails> ctlArray;
    public static ArrayList<ActivationDetails> lglArray;
    public static int cancel_ticket_option = 1;
    /**
     * finalDate, finalDeparture and finalArrival are null until set.
     */
    public static Date finalDate;
    public static String finalDeparture;
    public static String finalArrival;
    /**
     * whichOption reads 0 by default, which matches none of forFromCity, forToCity or forDate.
     */
    public static int whichOption;
    public static int fromCityId;
    public static int toCityId;
    public static int rtlevel;

    public static String routeId;
    public static String busTypeid;

    /**
     * The DTH activation choices start as empty strings, not null.
     */
    public static String dthactivation_boxtypeId = "";
    public static String dthactivation_languangeId = "";
    public static String dthactivation_totalConnection = "";
    public static String dthactivation_serviceid = "";
    public static String dthactivation_offerId = "";
    public static String dthactivation_connectionId = "";
    public static String dth_activation;
    public static String LogId;

    public static String busType;
    public static int cancel_id;
    /**
     * status_ticket_option (2) and cancel_ticket_option (1) hold different values, so the two
     * options can be told apart.
     */
    public static int status_ticket_option = 2;
    public static int AUTH_API_INVALID_CREDENTIALS = 3000;
    public static int AppCompatTheme_ratingBarStyle = 106;

    public static String method;
    public static String dth;
    public static String prepaid;
    public static String postpaid;
    public static String landline;
    public static String gas;
    public static String water;
    public static String lpggas;
    public static String pancard;
    public static String voucher;
    public static String subscription;
    public static String register;
    public static String chat;
    public static String complaint;
    public static String notification;
    public static String aeps;
    public static int membertype;
    public static String setting;
    public static String voucher_summary;
    public static String trnstatus;
    public static String complaint_status;
    public static String complaint_entry;
    public static String bus_private;
    public static String bus_st;
    public static String flight;
    public static String hotel;
    public static String irctc;
    public static String internet;

    public static String emicollection;

    public static String reports;
    /**
     * themeDetail is the only label here with a starting text, "Default Theme".
     */
    public static String themeDetail = "Default Theme";

    public static String otherutility;

    public static String loanrepay;

    public static String offlineservices;
    public static String liveservices;
    public static String OtherServices;
    public static String redeem;
}
