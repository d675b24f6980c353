/*
 * Collects a PAN card application, sends it to a web service, passes the service's reply to an
 * external assisted eKYC app, and reports that app's outcome back to the service. onCreate fills
 * the title spinner, sets up the birth-date picker and wires the submit and cancel buttons. Submit
 * checks the form, builds a tag-pair request and calls the apply service. On success, setPanApply
 * stores requestId and trnid and starts the eKYC activity with request code 101. onActivityResult
 * sends the returned status through onPanresult to GetPancardResponse, and setPanResponse clears
 * the form and returns home on success; the fields carry state between these steps.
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
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import com.solmera.BeansLib.USL_ResponseString
import com.solmera.adpter.USL_SpinnerAdapter
import com.solmera.interface_.USL_WebCallback
import java.util.Calendar
import org.json.JSONObject

@Suppress("DEPRECATION")
class USL_Pancard : USL_MainActivity() {
    var pagenm:String = ""
    var frmdate:String? = null
    /**
     * Birth-date parts as last picked, with a one-based month; they also seed the picker each time
     * it opens.
     */
    var fromyear:Int = 0
    var frommonth:Int = 0
    var fromday:Int = 0
    var todate:String? = null
    var toyear:Int = 0
    var tomonth:Int = 0
    var today:Int = 0
    var currentdate:String? = null
    /**
     * Maps each title shown in the spinner to the id sent as TITLE. It is built once in onCreate.
     */
    var titleIdByName: HashMap<String, String>? = null
    /**
     * Reset to "0" by cleardata. It becomes null if the selected spinner text is not a key in
     * titleIdByName.
     */
    var titleId: String? = "0"
    var singleparent:Int = 2  // 1 single 2 not
    var pantype:Int = 1 // 1 P 2 E
    var parenttype:Int = 1 // 1 father 2  mother
    var gender:Int = 1 // 1 male 2 femal
    var otherutility:Int = 0
    var kycmode:String = "K" // K when digital is selected, else E

    /**
     * Taken from TRNID in a successful apply reply. If a reply has no TRNID, the earlier value is
     * kept.
     */
    var trnid: String = ""
    /**
     * Holds the apply reply's STMSG and is sent back as REQ in the update call.
     */
    var requestId: String = ""
    /**
     * The eKYC app's status, or "Empty Data" when that status is missing or empty.
     */
    var response: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usl_pancard)
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        val color =
            Color.parseColor(USL_ResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(color)
        // The !! throws if the activity's theme provides no action bar.
        supportActionBar!!.setBackgroundDrawable(colorDrawable)

        titleIdByName = HashMap()
        val titleNames: Array<String> =
            resources.getStringArray(R.array.np_titleOption)
        val titleIds: Array<String> =
            resources.getStringArray(R.array.np_titleID)
        val titleList =
            ArrayList(listOf(*titleNames))
        val kyc_txt: TextView = findViewById(R.id.txt_kycmode)
        kyc_txt.setVisibility(View.VISIBLE)
        val kyc_rd: RadioGroup = findViewById(R.id.kyc_rd)
        kyc_rd.setVisibility(View.VISIBLE)

        // spinner value set in hash map
        for (k in titleNames.indices) {
            // Pairs the two string arrays by index, so their entries must be in the same order. A
            // repeated name keeps the id that comes last, and a shorter id array throws here.
            titleIdByName!![titleNames[k]] = titleIds[k]
        }

        val titleAdapter =
            USL_SpinnerAdapter(this,R.layout.usl_listview_raw, R.id.desc,titleList)
        val spr_title: Spinner = findViewById(R.id.nsdl_title)
        // attaching data adapter to spinner
        spr_title.setAdapter(titleAdapter)

        // take today's date from calendar
        val calendar = Calendar.getInstance()
        fromyear = calendar.get(Calendar.YEAR)
        frommonth = calendar.get(Calendar.MONTH)
        // Calendar.MONTH starts at zero, so one is added to store a one-based month.
        frommonth += 1
        fromday = calendar.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        frmdate = "$fromday/$frommonth/$fromyear"
        todate = "$today/$tomonth/$toyear"
        currentdate = "$fromday/$frommonth/$fromyear"

        findViewById<TextView>(R.id.nsdl_dob).setOnClickListener {
            // The picker is opened at the stored date, with one subtracted to give it back a
            // zero-based month.
            DatePickerDialog(
                this,
                { view, year, monthOfYear, dayOfMonth ->
                    fromday = dayOfMonth
                    // For example, monthOfYear 0 is stored as 1 and written as day/1/year. The
                    // text is not zero-padded.
                    frommonth = monthOfYear + 1
                    fromyear = year
                    frmdate = "$fromday/$frommonth/$fromyear"
                    findViewById<TextView>(R.id.nsdl_dob).text =
                        frmdate
                }, fromyear, frommonth - 1, fromday
            ).show()
        }

        findViewById<Button>(R.id.nsdl_btnsubmit).setOnClickListener{
            // The picked title is read before validation runs, so titleId is updated even when a
            // later check stops the submit.
            val selectVal: String = spr_title.selectedItem.toString()
            titleId = titleIdByName!![selectVal]
            // Each radio pair becomes a code: 1 when the named button is checked, otherwise 2 (or
            // "E" for the KYC mode).
            singleparent= if(findViewById<RadioButton>(R.id.rd_singlep).isChecked) 1 else 2
            parenttype = if(findViewById<RadioButton>(R.id.rd_father).isChecked) 1 else 2
            pantype = if(findViewById<RadioButton>(R.id.rd_physical).isChecked) 1 else 2
            kycmode = if(findViewById<RadioButton>(R.id.rd_digital).isChecked) "K" else "E"
            gender = if(findViewById<RadioButton>(R.id.rd_Male).isChecked) 1 else 2

            // A position below zero means no item is selected. The error is set on the spinner's
            // first child, which displays the selected text.
            if(findViewById<Spinner>(R.id.nsdl_title).selectedItemPosition < 0){
                val errorSpinner : Spinner = findViewById(R.id.nsdl_title)
                val selectedTextView = errorSpinner.getChildAt(0) as TextView
                selectedTextView.error = resources.getString(R.string.plsselecttitleoption)
                findViewById<Spinner>(R.id.nsdl_title).requestFocus()
                return@setOnClickListener
            }else if(findViewById<EditText>(R.id.nsdl_lname).text.toString().isEmpty()){
                toastValidationMessagenew(this,resources.getString(R.string.plsenterlname),R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_lname).requestFocus(0)
                return@setOnClickListener
            }else if(findViewById<TextView>(R.id.nsdl_dob).text.toString().isEmpty()){
                toastValidationMessagenew(this,resources.getString(R.string.plsselectbithdate),R.drawable.uslerror)
                findViewById<TextView>(R.id.nsdl_dob).requestFocus(0)
                return@setOnClickListener
            }else if(findViewById<EditText>(R.id.nsdl_nopancrad).text.toString().isEmpty()){
                toastValidationMessagenew(this,"Please Enter The Name Which Will Display On PANCard",R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_nopancrad).requestFocus(0)
                return@setOnClickListener
            }else if(findViewById<EditText>(R.id.nsdl_email).text.toString().isEmpty()){
                toastValidationMessagenew(this,"Please Enter Valid Email Address",R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_email).requestFocus(0)
                return@setOnClickListener
            }else if(findViewById<EditText>(R.id.nsdl_mobno).text.toString().isEmpty()){
                toastValidationMessagenew(this,"Please Enter Mobile No.",R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_mobno).requestFocus(0)
                return@setOnClickListener
            }else if(findViewById<EditText>(R.id.nsdl_fathlmname).text.toString().isEmpty()){
                toastValidationMessagenew(this,"Please Enter Valid Father Last Name",R.drawable.uslerror)
                findViewById<EditText>(R.id.nsdl_fathlmname).requestFocus(0)
                return@setOnClickListener
            }

            try{
                // The progress dialog stays up until the web call's callback closes it.
                showNPProgressDialog(this)
                // The request is a run of tag pairs. Radio choices go as numeric codes, KYCM as K
                // or E, and PANNO is always sent empty. Typed text is escaped, so that it cannot
                // open or close a tag.
                val request = "<REQTYPE>NPWAPCS</REQTYPE><TITLE>"+titleId+"</TITLE>" +
                        "<FNAME>"+escapedText(R.id.nsdl_fname)+"</FNAME>" +
                        "<LNAME>"+escapedText(R.id.nsdl_lname)+"</LNAME>" +
                        "<MNAME>"+escapedText(R.id.nsdl_mname)+"</MNAME>" +
                        "<DOBIRTH>"+escapedText(R.id.nsdl_dob)+"</DOBIRTH>" +
                        "<GENDER>"+gender+"</GENDER>" +
                        "<NPANCARD>"+escapedText(R.id.nsdl_nopancrad)+"</NPANCARD>\n" +
                        "<EMAIL>"+escapedText(R.id.nsdl_email)+"</EMAIL>" +
                        "<MOBILENO>"+escapedText(R.id.nsdl_mobno)+"</MOBILENO>" +
                        "<PANNO></PANNO>" +
                        "<FFNAME>"+escapedText(R.id.nsdl_fathrname)+"</FFNAME>" +
                        "<FLNAME>"+escapedText(R.id.nsdl_fathlmname)+"</FLNAME>" +
                        "<FMNAME>"+escapedText(R.id.nsdl_fathrmname)+"</FMNAME>" +
                        "<MFNAME>"+escapedText(R.id.nsdl_mothername)+"</MFNAME>" +
                        "<MLNAME>"+escapedText(R.id.nsdl_motherlmname)+"</MLNAME>" +
                        "<MMNAME>"+escapedText(R.id.nsdl_mothermname)+"</MMNAME>" +
                        "<PTYPE>"+parenttype+"</PTYPE>" +
                        "<KYCM>"+kycmode+"</KYCM>" +
                        "<PANTYPE>"+pantype+"</PANTYPE>" +
                        "<SPARENT>"+singleparent+"</SPARENT>"

                // The call goes to the NPWA_NSDLPanApply method of AppService.asmx. The callback
                // closes the progress dialog before it handles the reply.
                CommonWebservice(request, "NPWA_NSDLPanApply", "AppService.asmx", this, object : USL_WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        closeProgressDialog()
                        setPanApply(jsonObject)
                    }
                })

            }catch (ex : Exception){
                ex.printStackTrace()
            }

        }

        // Cancel only resets the form. Stored ids and the last picked date are left as they are.
        findViewById<Button>(R.id.nsdl_btncancle).setOnClickListener {
            cleardata()
        }

    }

    /**
     * Acts only on STCODE 0. Any other code shows STMSG as an error. A missing STCODE throws
     * JSONException, which is printed, and the user sees no message.
     */
    internal fun setPanApply(jsonObject: JSONObject) {
        try {
            val st=jsonObject.getInt("STCODE")
            if(st==0) {
               // This local response hides the field of the same name. The field is set only
               // later, from the eKYC result.
               val response=jsonObject.getString("STMSG")
                requestId=jsonObject.getString("STMSG")
                if (jsonObject.has("TRNID")) {
                    trnid = jsonObject.getString("TRNID")
                }
                try {
                    // The explicit component targets the eKYC app's MainActivity. If that app is
                    // not installed, startActivityForResult throws ActivityNotFoundException,
                    // which the catch below turns into an error message.
                    val intent = Intent("protean.assisted.ekyc")
                    intent.putExtra("data", response)
                    intent.component = ComponentName("protean.assisted.ekyc", "protean.assisted.ekyc.MainActivity")
                    startActivityForResult(intent,101)
                } catch (e: Exception) {
                    e.printStackTrace()
                    toastValidationMessagenew(this, "Response", R.drawable.uslerror)
                }
            }else{
                toastValidationMessagenew(this,jsonObject.getString("STMSG"),R.drawable.uslerror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The update call is made only when request 101 ends with RESULT_OK and returns data. A
     * cancelled eKYC flow sends nothing back to the service.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                if (data != null) {
                    onPanresult(data)
                }
            }
        }
    }

    private fun onPanresult(it: Intent) {
        // A missing assisted_status extra is treated as empty, so both cases send "Empty Data".
        val status = it.getStringExtra("assisted_status") ?: ""
        response = status
        if (status.equals("")) {
            response = "Empty Data"
        }
        GetPancardResponse(requestId, response, trnid)
    }

    fun GetPancardResponse(requestId: String, response: String, trnid: String) {
       try{
           showNPProgressDialog(this)
           // CUSMOB is read again from the form, so the mobile field must still hold the submitted
           // number when the eKYC result arrives. TextUtils.htmlEncode escapes angle brackets,
           // ampersands and quotes in the other three values.
           val request = "<REQTYPE>NSDLPRU</REQTYPE><CUSMOB>" + escapedText(R.id.nsdl_mobno) + "</CUSMOB><RES>" + TextUtils.htmlEncode(response) + "</RES><TRNID>" + TextUtils.htmlEncode(trnid) + "</TRNID><REQ>" + TextUtils.htmlEncode(requestId) + "</REQ>"
           // The callback closes the progress dialog shown above, then passes the reply to
           // setPanResponse.
           CommonWebservice(request, "NPWA_NSDLPANRsponseUpdate", "AppService.asmx", this, object : USL_WebCallback {
               override fun WebCallback(jsonObject: JSONObject) {
                   super.WebCallback(jsonObject)
                   closeProgressDialog()
                   setPanResponse(jsonObject)
               }

           })
       } catch (e : Exception){
           e.printStackTrace()
       }
    }

    private fun setPanResponse(jsonObject: JSONObject) {
        try {
            val st = jsonObject.getInt("STCODE")
            // On success the form is cleared before the dialog that leads to the home page. On
            // failure the form stays filled, so it can be submitted again.
            if (st == 0) {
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
     * Shows a dialog that cannot be cancelled. Its Ok button dismisses it, opens the home page and
     * plays the slide transition.
     */
    fun toastValidationMessagesuccess(
        c: Context?,
        msg: String?,
        icon: Int
    ) {
        try {
            val builder = AlertDialog.Builder(c)
            builder.setMessage(msg).setTitle(USL_ResponseString.getNpappname())
                .setIcon(icon).setCancelable(false)
                .setPositiveButton("Ok")
                { dialog, id ->
                    dialog.dismiss()
                    startActivity(Intent(this, USL_HomePage::class.java))
                    overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
                }
            builder.create()
            builder.setCancelable(false)
            builder.show()
        } catch (nu: NullPointerException) {
            nu.printStackTrace()
            throw NullPointerException()
        } catch (il: IllegalStateException) {
            il.printStackTrace()
            throw IllegalStateException()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Restores every input and the matching radio code to the defaults the fields start with. The
     * date parts, trnid and requestId are left unchanged.
     */
    private fun cleardata() {
        findViewById<Spinner>(R.id.nsdl_title).setSelection(0)
        titleId = "0"
        findViewById<EditText>(R.id.nsdl_fname).setText("")
        findViewById<EditText>(R.id.nsdl_lname).setText("")
        findViewById<EditText>(R.id.nsdl_mname).setText("")
        findViewById<TextView>(R.id.nsdl_dob).setText("")
        // The hint shows again once the text is empty.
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
        // Value 2 matches the rd_singlen button being checked.
        singleparent = 2
        findViewById<RadioButton>(R.id.rd_singlen).setChecked(true)
    }

    override fun onBackPressed() {
        // super finishes this screen. The home page is then started, with the same transition used
        // after a successful update.
        super.onBackPressed()
        startActivity(Intent(this, USL_HomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
