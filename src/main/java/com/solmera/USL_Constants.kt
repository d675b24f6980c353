/*
 * Keeps app-wide values in one singleton. Status strings and service codes are compile-time
 * constants, and the mutable fields let one screen hand selections to another. Every caller shares
 * the same fields, so a value must be written before it is read, and it stays until overwritten.
 */
package com.solmera

import android.app.AlertDialog
import java.util.Date

object USL_Constants {


    /**
     * Reading any of these lateinit properties before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var aeps:String;
    lateinit var miniatm:String;
    lateinit var report:String;
    lateinit var cms:String;

    // Payment
    var wallet: String = ""
    var billpayment: String = ""
    /**
     * Unlike the two empty-string defaults above, this starts as null, so readers must handle
     * null.
     */
    var addmoney: String? = null

    /**
     * String equality is case-sensitive: the first three statuses are upper case, while "Selected"
     * and "LadiesSelected" are mixed case.
     */
    const val status_available = "AVAILABLE"
    const val status_booked = "BOOKED"
    const val status_empty = "EMPTY"
    const val status_selected = "Selected"
    const val status_ladies = "LADIES"
    const val status_ladyselected = "LadiesSelected"

    /**
     * The three constants below give 1, 2 and 3; the default 0 equals none of them.
     */
    var whichOption: Int = 0
    const val forFromCity = 1
    const val forToCity = 2
    const val forDate = 3
    var busType: String? = null
    // These have no initial value yet; first access of this object throws NotImplementedError
    var intenttag_bustypeid:String = TODO()
    var intenttag_bustype:String = TODO()
    var intenttag_fare:String = TODO()
    var intenttag_seatselctList:String = TODO()
    var intenttag_seatCount:String = TODO()
    var intenttag_fcityName:String = TODO()
    var intenttag_tcityName:String = TODO()
    var intenttag_seDate:String = TODO()
    var intenttag_fcityId:String = TODO()
    var intenttag_tcityId:String = TODO()
    var intenttag_routeId:String = TODO()
    var routeId:String? =null

    /**
     * Both city ids stay 0 until a caller assigns them.
     */
    var toCityId: Int = 0
    var busTypeid: String? = null
    var fromCityId: Int = 0
    var finalDeparture: String? = null
    var finalArrival: String? = null
    var finalDate: Date? = null
    var connectTimeout: Int = 0
    var cancel_ticket_option: Int = 0
    var cancel_id: Int = 0
    var status_ticket_option: Int = 0

    /**
     * There are six passenger slots, each with its own name, age and gender field.
     */
    var txtper1_name: String = TODO()
    var txtper1_age: String = TODO()
    var txtper2_name: String = TODO()
    var txtper2_age: String = TODO()
    var txtper3_name: String = TODO()
    var txtper3_age: String = TODO()
    var txtper4_name: String = TODO()
    var txtper4_age: String = TODO()
    var txtper5_name: String = TODO()
    var txtper5_age: String = TODO()
    var txtper6_name: String = TODO()
    var txtper6_age: String = TODO()
    var per1_gender: String = TODO()
    var per2_gender: String = TODO()
    var per3_gender: String = TODO()
    var per4_gender: String = TODO()
    var per5_gender: String = TODO()
    var per6_gender: String = TODO()


    var noselecterror_id: Int = 0
    var wallet_id: Int = 0
    var online_wallet_id: Int = 0
    /**
     * These are var, not const, so they can be reassigned at runtime.
     */
    var REQUESTATTR = "sRequest"
    var themeDetail = "Default Theme"
    const val AUTHKEY = "YOUR_AUTH_KEY"
    const val CLIENTID = "YOUR_CLIENT_ID"
    const val CLIENT_REQUEST_ENCRYPTION_KEY = "YOUR_CLIENT_REQUEST_ENCRYPTION_KEY"
    const val CLIENT_HEADER_ENCRYPTION_KEY = "YOUR_CLIENT_HEADER_ENCRYPTION_KEY"

    const val MERCHANT_ID="YOUR_MERCHANT_ID"
    /**
     * The version and service codes are kept as strings, not numbers.
     */
    const val VERSION = "1000"
    const val RETURN_URL = "https://www.payments.example/WebTest/FNDAEPSAppResult.ashx"
    const val SERVICE_AEPS_CW = "151"
    const val SERVICE_AEPS_BE = "152"
    const val SERVICE_AEPS_TS = "154"
    const val SERVICE_MICRO_CW = "171"
    const val SERVICE_MICRO_BE = "172"
    const val SERVICE_MICRO_TS = "158"

    //Dth Activation
    var dthactivation_languangeId: String = TODO()
    var dthactivation_boxtypeId: String = TODO()
    var dthactivation_offerId: String = TODO()
    var dthactivation_totalConnection: String = TODO()
    var dthactivation_connectionId: String = TODO()
    var dthactivation_serviceid: String = TODO()

    /**
     * A single AlertDialog instance is shared by every caller through this object.
     */
    var toastDialog: AlertDialog = TODO()

}
