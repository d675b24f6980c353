/*
 * Builds a report-query screen with a status spinner and from and to date labels that start at
 * today and change through date pickers. Pressing the report button reads the shown dates and the
 * status ID mapped from the chosen label, sends them through CommonWebservice, and passes the JSON
 * reply to setpanreport. setpanreport turns each STMSG record into a USL_PanRptGeSe, stores the
 * list in USL_ResponseString and opens USL_Panrptlist, which reads the list back. The int date
 * fields set where each picker opens, while the button reads the label text.
 */
package com.solmera

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import com.solmera.BeansLib.USL_PanRptGeSe
import com.solmera.BeansLib.USL_ResponseString
import com.solmera.adpter.USL_SpinnerAdapter
import com.solmera.interface_.USL_WebCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar

open class USL_PancardReport : USL_MainActivity() {

    /**
     * Maps each status label shown in the spinner to its ID, filled in onCreate by index from
     * np_statusOption and np_statusID; looking up the selected label gives the ID sent as ST.
     */
    var detailStatus: HashMap<String, String>? = null
    var mData: ArrayList<USL_PanRptGeSe>? = null
    /**
     * Rows parsed by setpanreport are appended here and this list is the one handed to
     * USL_ResponseString.
     */
    val panrptList = ArrayList<USL_PanRptGeSe>()
    var spinnerStatus: Spinner? = null
    var stusId: String? = null
    var frmdate: String? = null
    var todate: String? = null
    /**
     * Months in these fields are 1-based, while Calendar and DatePickerDialog use 0-based months,
     * hence the +1 on reading and -1 when opening a picker.
     */
    var fromyear: Int = 0
    var frommonth: Int = 0
    var fromday: Int = 0
    var toyear: Int = 0
    var tomonth: Int = 0
    var today: Int = 0
    var currentdate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uslpan_report)
        val color = Color.parseColor(USL_ResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        mData = ArrayList<USL_PanRptGeSe>()
        detailStatus = HashMap<String, String>()
        spinnerStatus = findViewById<Spinner>(R.id.pan_status)
        val fromdate = findViewById<TextView>(R.id.setwalletFromdate)
        val todate = findViewById<TextView>(R.id.setwalletTodate)
        val panreport = findViewById<Button>(R.id.btn_panreport)

        if (spinnerStatus != null) {
            spinnerStatus!!.visibility = View.VISIBLE
        }

        val statusOption = resources.getStringArray(R.array.np_statusOption)
        val StatusID = resources.getStringArray(R.array.np_statusID)
        val statusList = ArrayList(listOf(*statusOption))


        // Labels and IDs are paired by position, so np_statusID needs at least as many entries as
        // np_statusOption; if a label repeats, the later ID replaces the earlier one.
        for (i in statusOption.indices) {
            detailStatus!!.put(statusOption[i], StatusID[i])
        }

        val dataAdapter: SpinnerAdapter = USL_SpinnerAdapter(this, R.layout.usl_listview_raw, R.id.desc, statusList)


        spinnerStatus!!.adapter = dataAdapter

        val calendar = Calendar.getInstance()

        fromyear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so March gives 2 and is stored as 3.
        frommonth = calendar.get(Calendar.MONTH) + 1
        fromday = calendar.get(Calendar.DAY_OF_MONTH)

        toyear = fromyear
        tomonth = frommonth
        today = fromday


        // Dates are formatted day/month/year without zero padding, so day 5 of month 3 gives
        // "5/3/" followed by the year.
        frmdate = fromday.toString() + "/" + frommonth + "/" + fromyear
        this.todate = today.toString() + "/" + tomonth + "/" + toyear
        currentdate = fromday.toString() + "/" + frommonth + "/" + fromyear
        fromdate.text = currentdate
        todate.text = currentdate

        fromdate.setOnClickListener {
            // The picker opens on the stored from-date; its listener updates both the int fields
            // and the label, keeping the two in step for the next opening.
            val datePickerDialog = DatePickerDialog(this,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        fromday = dayOfMonth
                        frommonth = monthOfYear + 1
                        fromyear = year
                        fromdate.text = "" + fromday + "/" + frommonth + "/" + fromyear
                    }, fromyear, frommonth - 1, fromday)
            datePickerDialog.show()
        }


        todate.setOnClickListener {
            // Same as the from-date picker, but for the to-date fields and label.
            val datePickerDialog = DatePickerDialog(this,
                    DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                        today = dayOfMonth
                        tomonth = monthOfYear + 1
                        toyear = year
                        todate.text = "" + today + "/" + tomonth + "/" + toyear
                    }, toyear, tomonth - 1, today)
            datePickerDialog.show()
        }


        // The request uses the label text, not the int fields, so any date shown on screen is what
        // gets sent.
        panreport.setOnClickListener {
            frmdate = fromdate.text.toString()
            this@USL_PancardReport.todate = todate.text.toString()
            val selectStatus = spinnerStatus!!.getSelectedItemPosition()
            // getSelectedItemPosition is negative when nothing is selected; the error is then set
            // on the spinner's first child view, which must be a TextView.
            if (selectStatus < 0) {
                val errorText = spinnerStatus!!.getChildAt(0) as TextView
                errorText.error = resources.getString(R.string.plsselectstatusoption)
                spinnerStatus!!.requestFocus()
                return@setOnClickListener
            }

            val repStatus = spinnerStatus!!.getSelectedItem().toString()
            // The selected item's text must equal a key in detailStatus, otherwise stusId is null.
            stusId = detailStatus!![repStatus]
            assert(stusId != null)


            showNPProgressDialog(this)

            // The request body is an XML fragment carrying the request type, both dates in the
            // d/m/yyyy text shown on screen, and the status ID.
            CommonWebservice("<REQTYPE>NSDLPTR</REQTYPE><FDT>$frmdate" +
                    "</FDT><TDT>${this.todate}" +
                    "</TDT><ST>$stusId</ST>","NPWA_NSDLPanTransactionRep","AppService.asmx",this,
            object : USL_WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    // The progress dialog shown before the call is closed before the reply is
                    // parsed.
                    closeProgressDialog()
                    setpanreport(jsonObject)
                }
            }
            )
        }
    }

    // STMSG holds either a list of transactions or a single transaction object
    fun setpanreport(jsonObject: JSONObject?): ArrayList<USL_PanRptGeSe>? {

        try {

            // STCODE 0 means the reply holds data; any other code shows STMSG as an error toast
            // instead.
            val Response_code:Int = jsonObject!!.getInt("STCODE")
            if(Response_code==0){

                // STMSG may be an array of records or a single object; both branches read the same
                // nine keys, and a missing key throws a JSONException caught below, so the screen
                // stays open.
                if(jsonObject.get("STMSG") is JSONArray){

                    val jsonArray = jsonObject.getJSONArray("STMSG")

                    for(pos in 0..jsonArray.length()-1){

                        val jsonDATA = jsonArray.getJSONObject(pos)
                        val mreport = USL_PanRptGeSe()
                        mreport.trnid = jsonDATA.getString("TRNID")
                        mreport.transactiondate = jsonDATA.getString("TRNDT")
                        mreport.fee = jsonDATA.getString("NSDLF")
                        mreport.amt = jsonDATA.getString("AMT")
                        mreport.nsdltrnid = jsonDATA.getString("TRANSID")
                        mreport.bankref = jsonDATA.getString("BREFNO")
                        mreport.remarks = jsonDATA.getString("REMARKS")
                        mreport.status = jsonDATA.getString("STATUS")
                        mreport.statusmsg = jsonDATA.getString("STMSG")
                        panrptList.add(mreport)
                    }
                }

                else{
                    val jsonDATA = jsonObject.getJSONObject("STMSG")
                    val mreport = USL_PanRptGeSe()
                    mreport.trnid = jsonDATA.getString("TRNID")
                    mreport.transactiondate = jsonDATA.getString("TRNDT")
                    mreport.fee = jsonDATA.getString("NSDLF")
                    mreport.amt = jsonDATA.getString("AMT")
                    mreport.nsdltrnid = jsonDATA.getString("TRANSID")
                    mreport.bankref = jsonDATA.getString("BREFNO")
                    mreport.remarks = jsonDATA.getString("REMARKS")
                    mreport.status = jsonDATA.getString("STATUS")
                    mreport.statusmsg = jsonDATA.getString("STMSG")
                    panrptList.add(mreport)
                }

                // The list is stored and the list screen opened only when at least one row exists;
                // this activity finishes so that back from the list relaunches it.
                if(panrptList.size>0){
                    USL_ResponseString.setpanrpt(panrptList)
                    startActivity(Intent(this, USL_Panrptlist::class.java))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    finish()
                }
            } else {
                toastValidationMessagenew(this, jsonObject.getString("STMSG"), R.drawable.uslerror)
            }
        } catch(e : Exception) {
            e.printStackTrace()
        }

        // The result is carried by the stored list and the screen change, not by the return value.
        return null
    }

    /**
     * super.onBackPressed finishes this screen, then the home page is started with a left-slide
     * transition.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        startActivity(Intent(this, USL_HomePage::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
