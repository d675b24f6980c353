/*
 * Runs a PAN correction form: it fills a title spinner from two string arrays, lets the user pick
 * a birth date, and checks the required fields when submit is pressed. A valid form goes to the
 * server as one tag string; on STCODE 0, setPancoreection stores STMSG as requestId and TRNID as
 * trnid, then starts an external activity with request code 101. onActivityResult passes that
 * activity's assisted_status to GetPancardResponse, which sends it back with requestId and trnid.
 * A success reply clears the form and shows a dialog that opens the home page. The steps only work
 * in that order, because each one reads fields set by the step before it.
 */
package com.solmera

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import com.solmera.BeansLib.USL_ResponseString
import com.solmera.adpter.USL_SpinnerAdapter
import com.solmera.interface_.USL_WebCallback

import java.util.Arrays
import java.util.Calendar

import org.json.JSONObject

class USL_PanCoreection : USL_MainActivity() {
    /**
     * The from* fields hold the date the picker opens on, with the month kept 1-based; the to*
     * fields start at the same values in onCreate.
     */
    var fromyear: Int = 0
    var frommonth: Int = 0
    var fromday: Int = 0
    var toyear: Int = 0
    var tomonth: Int = 0
    var today: Int = 0
    var frmdate: String? = null
    var todate: String? = null
    var currentdate: String? = null
    var titleIdByName: HashMap<String, String>? = null
    /**
     * Holds "-1" from the start and is never changed in this class.
     */
    var stusId: String? = "-1"
    /**
     * Holds 1 or 2, read from the form on each submit; cleardata resets it to 2, not 1, to match
     * checking rd_singlen.
     */
    var singleparent = 1
    var pantype = 1
    var parenttype = 1
    var gender = 1
    /**
     * Holds "K" when rd_digital is checked and "E" otherwise, even though the kyc mode label and
     * radio group are hidden in onCreate.
     */
    var kycmode = "K"
    /**
     * trnid and requestId are set from the submit reply and read when the external activity
     * returns, so they carry state across the activity round trip.
     */
    var trnid = ""
    var requestId = ""
    var response = ""
    var titleId: String? = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usl_pancard)
        val drawable = ColorDrawable(Color.parseColor(USL_ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(drawable)
        titleIdByName = HashMap()
        val titleNames = ArrayList(Arrays.asList(*resources.getStringArray(R.array.np_titleOption)))
        val titleIds = resources.getStringArray(R.array.np_titleID)
        findViewById<TextView>(R.id.txt_kycmode).setVisibility(View.GONE)
        findViewById<RadioGroup>(R.id.kyc_rd).setVisibility(View.GONE)
        // Pairs names and IDs by index, so titleIds needs at least as many entries as titleNames
        // or get(i) throws; if a name appears twice, the later ID wins.
        for (i in titleNames.indices) titleIdByName!!.put(titleNames.get(i), titleIds.get(i))
        val adapter = USL_SpinnerAdapter(this, R.layout.usl_listview_raw, R.id.desc, titleNames)
        val spinner = findViewById<Spinner>(R.id.nsdl_title)
        spinner.setAdapter(adapter)
        val calendar = Calendar.getInstance()
        // Calendar.MONTH is 0-based, so January (0) is stored as frommonth 1.
        fromyear = calendar.get(Calendar.YEAR); frommonth = calendar.get(Calendar.MONTH) + 1; fromday = calendar.get(Calendar.DAY_OF_MONTH)
        today = fromday; toyear = fromyear; tomonth = frommonth
        // The date is built without zero padding, so day 5 of month 3 gives "5/3/" followed by the
        // year.
        frmdate = "$fromday/$frommonth/$fromyear"
        todate = "$today/$tomonth/$toyear"
        currentdate = "$fromday/$frommonth/$fromyear"

        findViewById<View>(R.id.nsdl_dob).setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this@USL_PanCoreection,
                { _, year, monthOfYear, dayOfMonth ->
                    fromday = dayOfMonth
                    frommonth = monthOfYear + 1
                    fromyear = year
                    frmdate = "$fromday/$frommonth/$fromyear"
                    findViewById<TextView>(R.id.nsdl_dob).setText(frmdate)
                }, fromyear, frommonth - 1, fromday
            )
            datePickerDialog.show()
        }

        findViewById<View>(R.id.nsdl_pancardno).setVisibility(View.VISIBLE)
        findViewById<View>(R.id.nsdl_btnsubmit).setOnClickListener(View.OnClickListener {
            val selectedTitle = findViewById<Spinner>(R.id.nsdl_title).selectedItem.toString()
            // This is null when the shown text is not a key in titleIdByName.
            titleId = titleIdByName!!.get(selectedTitle)
            // Each radio pair becomes 1 when the named button is checked and 2 otherwise, read
            // fresh on every submit.
            singleparent = if (findViewById<RadioButton>(R.id.rd_singlep).isChecked()) 1 else 2
            parenttype = if (findViewById<RadioButton>(R.id.rd_father).isChecked()) 1 else 2
            pantype = if (findViewById<RadioButton>(R.id.rd_physical).isChecked()) 1 else 2
            kycmode = if (findViewById<RadioButton>(R.id.rd_digital).isChecked()) "K" else "E"
            gender = if (findViewById<RadioButton>(R.id.rd_Male).isChecked()) 1 else 2
            // Checks run in order and only the first failing one is reported; apart from the
            // title, each check only tests for zero length, so text made only of spaces passes and
            // the first name is never checked.
            if (findViewById<Spinner>(R.id.nsdl_title).getSelectedItemPosition() < 0) {
                (findViewById<Spinner>(R.id.nsdl_title).getChildAt(0) as TextView).setError(
                    resources.getString(R.string.plsselecttitleoption)
                )
                findViewById<Spinner>(R.id.nsdl_title).requestFocus()
                return@OnClickListener
            } else if (findViewById<EditText>(R.id.nsdl_lname).getText().toString().length == 0) {
                toastValidationMessagenew(this, resources.getString(R.string.plsenterlname), R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_lname).requestFocus(0)
                return@OnClickListener
            } else if (findViewById<TextView>(R.id.nsdl_dob).getText().toString().length == 0) {
                toastValidationMessagenew(this, resources.getString(R.string.plsselectbithdate), R.drawable.uslerror)
                findViewById<TextView>(R.id.nsdl_dob).requestFocus(0)
                return@OnClickListener
            } else if (findViewById<EditText>(R.id.nsdl_nopancrad).getText().toString().length == 0) {
                toastValidationMessagenew(this, "Please Enter The Name Which Will Display On PANCard", R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_nopancrad).requestFocus(0)
                return@OnClickListener
            } else if (findViewById<EditText>(R.id.nsdl_email).getText().toString().length == 0) {
                toastValidationMessagenew(this, "Please Enter Valid Email Address", R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_email).requestFocus(0)
                return@OnClickListener
            } else if (findViewById<EditText>(R.id.nsdl_mobno).getText().toString().length == 0) {
                toastValidationMessagenew(this, "Please Enter Mobile No.", R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_mobno).requestFocus(0)
                return@OnClickListener
            } else if (findViewById<EditText>(R.id.nsdl_fathlmname).getText().toString().length == 0) {
                toastValidationMessagenew(this, "Please Enter Valid Father Last Name", R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_fathlmname).requestFocus(0)
                return@OnClickListener
            } else {
                try {
                    // The progress dialog opened here is closed only in the reply callback; an
                    // exception from building or sending the request is printed and the dialog is
                    // not closed here.
                    showNPProgressDialog(this)
                    CommonWebservice(
                        "<REQTYPE>NPWAPCC</REQTYPE><TITLE>" + titleId + "</TITLE><FNAME>" + escapedText(
                            R.id.nsdl_fname
                        ) + "</FNAME><LNAME>" + escapedText(R.id.nsdl_lname)
                            + "</LNAME><MNAME>" + escapedText(R.id.nsdl_mname)
                            + "</MNAME><DOBIRTH>" + escapedText(R.id.nsdl_dob)
                            + "</DOBIRTH><GENDER>" + gender + "</GENDER><NPANCARD>" + escapedText(
                            R.id.nsdl_nopancrad
                        ) + "</NPANCARD><EMAIL>" + escapedText(R.id.nsdl_email)
                            + "</EMAIL><MOBILENO>" + escapedText(R.id.nsdl_mobno)
                            + "</MOBILENO><PANNO>" + escapedText(R.id.nsdl_pancardno)
                            + "</PANNO><FFNAME>" + escapedText(R.id.nsdl_fathrname)
                            + "</FFNAME><FLNAME>" + escapedText(R.id.nsdl_fathlmname)
                            + "</FLNAME><FMNAME>" + escapedText(R.id.nsdl_fathrmname)
                            + "</FMNAME><MFNAME>" + escapedText(R.id.nsdl_mothername)
                            + "</MFNAME><MLNAME>" + escapedText(R.id.nsdl_motherlmname)
                            + "</MLNAME><MMNAME>" + escapedText(R.id.nsdl_mothermname)
                            + "</MMNAME><PTYPE>" + parenttype + "</PTYPE><KYCM>" + kycmode + "</KYCM><PANTYPE>" + pantype + "</PANTYPE><SPARENT>" + singleparent + "</SPARENT>",
                        "NPWA_NSDLPanCorrection", "AppService.asmx",
                        this@USL_PanCoreection,
                        object : USL_WebCallback {
                            override fun WebCallback(jsonObject: JSONObject) {
                                super.WebCallback(jsonObject)
                                // Closes the progress dialog before parsing, so it closes whatever
                                // the reply holds.
                                closeProgressDialog()
                                setPancoreection(jsonObject)
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun setPancoreection(jsonObject: JSONObject) {
        try {
            // A missing or non-numeric STCODE makes getInt throw; the outer catch only prints it,
            // so the user sees nothing.
            if (jsonObject.getInt("STCODE") == 0) {
                val stmsg = jsonObject.getString("STMSG")
                // The same STMSG text is both sent to the external app and kept as requestId for
                // the later update call.
                requestId = jsonObject.getString("STMSG")
                // If TRNID is missing, trnid keeps its earlier value, which is "" on the first
                // submit or the value from an earlier submit.
                if (jsonObject.has("TRNID")) trnid = jsonObject.getString("TRNID")
                try {
                    // Hands the request to the assisted eKYC app; its result arrives in onActivityResult
                    val sendIntent = Intent("protean.assisted.ekyc")
                    sendIntent.putExtra("data", stmsg)
                    sendIntent.component = ComponentName("protean.assisted.ekyc", "protean.assisted.ekyc.MainActivity")
                    // 101 must match the requestCode check in onActivityResult, or the result is
                    // ignored.
                    startActivityForResult(sendIntent, 101)
                } catch (e: Exception) {
                    e.printStackTrace()
                    toastValidationMessagenew(this, "Response", R.drawable.uslerror)
                }
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.uslerror)
            }
        } catch (ee: Exception) {
            ee.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // Results with any other code, a cancelled result, or a null intent are dropped, so no
        // update request is sent.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (intent == null) {
                return
            } else {
                onPanresult(intent)
            }
        }
    }

    private fun onPanresult(data: Intent) {
        // A result without assisted_status is sent as an empty status.
        response = data.getStringExtra("assisted_status") ?: ""
        // Sends requestId and trnid from the submit reply, together with the status just received.
        GetPancardResponse(requestId, response, trnid)
    }


    /**
     * The parameters hide the fields of the same names; the mobile number is read again from the
     * form, which still holds the submitted values because cleardata runs only after success.
     */
    fun GetPancardResponse(requestId: String, response: String, trnid: String) {
        try {
            // TextUtils.htmlEncode turns <, >, & and quotes into entities, so these values cannot
            // add or end tags in the request; no progress dialog is shown for this call.
            CommonWebservice("<REQTYPE>NSDLPRU</REQTYPE><CUSMOB>" + escapedText(R.id.nsdl_mobno) + "</CUSMOB><RES>" + TextUtils.htmlEncode(response) + "</RES><TRNID>" + TextUtils.htmlEncode(trnid) + "</TRNID><REQ>" + TextUtils.htmlEncode(requestId) + "</REQ>", "NPWA_NSDLPANRsponseUpdate", "AppService.asmx", this, object : USL_WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    setPanResponse(jsonObject)
                }
            })
        } catch (ae: Exception) {
            ae.printStackTrace()
        }
    }

    private fun setPanResponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                // Clears the form before the success dialog, so the OK button leads to the home
                // page with empty fields behind it.
                cleardata()
                toastValidationMessagesuccess(this, jsonObject.getString("STMSG"), R.drawable.uslsuccess)
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.uslerror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets each view and its matching field to the same defaults; the date fields used by the
     * picker are left alone, so it reopens on the last chosen date.
     */
    private fun cleardata() {
        findViewById<Spinner>(R.id.nsdl_title).setSelection(0)
        titleId = "0"
        findViewById<EditText>(R.id.nsdl_fname).setText("")
        findViewById<EditText>(R.id.nsdl_lname).setText("")
        findViewById<EditText>(R.id.nsdl_mname).setText("")
        // An empty date text makes the birth date check fail again until a new date is picked.
        findViewById<TextView>(R.id.nsdl_dob).setText("")
        findViewById<TextView>(R.id.nsdl_dob).setHint("Date Of Birth")
        findViewById<RadioButton>(R.id.rd_Male).setChecked(true)
        gender = 1
        findViewById<EditText>(R.id.nsdl_nopancrad).setText("")
        findViewById<EditText>(R.id.nsdl_email).setText("")
        findViewById<EditText>(R.id.nsdl_mobno).setText("")
        findViewById<EditText>(R.id.nsdl_fathrname).setText("")
        findViewById<EditText>(R.id.nsdl_fathlmname).setText("")
        findViewById<EditText>(R.id.nsdl_fathrmname).setText("")
        findViewById<EditText>(R.id.nsdl_mothername).setText("")
        findViewById<EditText>(R.id.nsdl_motherlmname).setText("")
        findViewById<EditText>(R.id.nsdl_mothermname).setText("")
        parenttype = 1
        findViewById<RadioButton>(R.id.rd_father).setChecked(true)
        kycmode = "K"
        findViewById<RadioButton>(R.id.rd_digital).setChecked(true)
        pantype = 1
        findViewById<RadioButton>(R.id.rd_physical).setChecked(true)
        singleparent = 2
        findViewById<RadioButton>(R.id.rd_singlen).setChecked(true)
    }

     override fun onBackPressed() {
        // super finishes this activity first, then the home page starts with a slide animation.
        super.onBackPressed()
        startActivity(Intent(this, USL_HomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Shows a dialog that cannot be cancelled, with the app name as its title; only its OK button
     * closes it, and OK also starts the home page without finishing this activity.
     */
    fun toastValidationMessagesuccess(c: Context?, msg: String?, icon: Int) {
        try {
            val builder = AlertDialog.Builder(c)
            builder.setMessage(msg)
                .setTitle(USL_ResponseString.getNpappname())
                .setIcon(icon)
                .setCancelable(false)
                .setPositiveButton(
                    "Ok"
                ) { dialog, which ->
                    dialog.dismiss()
                    startActivity(Intent(this@USL_PanCoreection, USL_HomePage::class.java))
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
                }
            builder.create()
            builder.setCancelable(false)
            builder.show()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            throw NullPointerException()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            throw IllegalStateException()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
