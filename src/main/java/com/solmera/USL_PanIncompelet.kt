/*
 * Lists incomplete PAN applications fetched from the web service and hands a chosen entry to an
 * external eKYC app, then reports that app's result back to the server. onCreate and cleardata
 * send the same list request, and setPanIncomleteres turns the reply into rows for a RecyclerView.
 * PanIncom stores its string in requestId and starts the eKYC activity. onActivityResult then
 * passes the returned status through onPanresult to GetPancardResponse, whose reply goes to
 * setPanResponse, which reloads the list on success.
 */
package com.solmera

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.EditText

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmera.BeansLib.USL_PanRptGeSe
import com.solmera.BeansLib.USL_ResponseString
import com.solmera.adpter.USL_AdapterPanincRpt
import com.solmera.interface_.USL_PanIncom
import com.solmera.interface_.USL_WebCallback

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements USL_PanIncom so that PanIncom can receive a row's request string, and passes itself
 * to the adapter it creates.
 */
class USL_PanIncompelet : USL_MainActivity(), USL_PanIncom {
    /**
     * The adapter is built on this same list instance, so clearing or filling it changes what an
     * attached adapter shows.
     */
    val panrptlist: ArrayList<USL_PanRptGeSe> = ArrayList()
    /**
     * Holds the string most recently passed to PanIncom and is sent back as the REQ element. It is
     * empty if PanIncom has not run.
     */
    var requestId: String = ""
    /**
     * Sent as the TRNID element of the update request. It starts empty.
     */
    var trnid: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.actvity_usl_incorect)
        val colorDrawable = ColorDrawable(Color.parseColor(USL_ResponseString.getNpcolour()))
        supportActionBar!!.setBackgroundDrawable(colorDrawable)
        try {
            // The dialog is closed only inside the web callback, so it stays up until a reply
            // arrives.
            showNPProgressDialog(this)
            val serviceurl = "AppService.asmx"
            val method = "NPWA_NSDLPanIncomplete"
            // cleardata sends the identical request, so the first load and a refresh return the
            // same list.
            val reqXml = "<REQTYPE>NPWAPCIC</REQTYPE>" + "<TYPE>1</TYPE>" + "<TRNID>0</TRNID>"
            CommonWebservice(reqXml, method, serviceurl, this@USL_PanIncompelet, object : USL_WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    closeProgressDialog()
                    setPanIncomleteres(jsonObject)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * requestId is set before the launch because the result comes back later, through
     * onActivityResult, and the update call needs it.
     */
    override fun PanIncom(jsonObject: String) {
        super.PanIncom(jsonObject)
        requestId = jsonObject
        try {
            val intent = Intent("protean.assisted.ekyc")
            intent.putExtra("data", jsonObject)
            // The target is an explicit component in another package. If that app is absent,
            // startActivityForResult throws, and the catch shows the error toast.
            intent.component = ComponentName("protean.assisted.ekyc", "protean.assisted.ekyc.MainActivity")
            // Request code 101 is the only code onActivityResult acts on.
            startActivityForResult(intent, 101)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessagenew(this@USL_PanIncompelet, "Response", R.drawable.uslerror)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results, other request codes and a null Intent all fall through, so no update
        // request is sent.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                data?.let {
                    // Get String data from Intent
                    onPanresult(it)
                }
            }
        }
    }

    private fun onPanresult(it: Intent) {
        // A missing extra becomes an empty string, and the update is still sent with it.
        val status: String = it.getStringExtra("assisted_status") ?: ""
        GetPancardResponse(requestId, status, trnid)
    }

    /**
     * An STCODE of 0 means success. STMSG then holds either an array with one row per element or a
     * single object for one row. Any other code means STMSG is read as a message string. A missing
     * key throws a JSONException, which is caught, and any rows added before it are not attached
     * as a new adapter.
     */
    private fun setPanIncomleteres(jsonObject: JSONObject) {
        try {
            // A fetch again after an update replaces the rows shown.
            panrptlist.clear()
            // The attached adapter is notified right after the clear so it does not keep the old
            // row count while the reply is parsed.
            findViewById<RecyclerView>(R.id.list_incompletepan).adapter?.notifyDataSetChanged()
            if (jsonObject.getInt("STCODE") == 0) {
                // The type check picks the shape. For example, two applications arrive as a
                // two-element array, while one arrives as a bare object.
                if (jsonObject["STMSG"] is JSONArray) {
                    val jsonarray = jsonObject.getJSONArray("STMSG")
                    val size = jsonarray.length()
                    for (i in 0 until size) {
                        val jsonobject = jsonarray.getJSONObject(i)
                        val itemPanRptdt = USL_PanRptGeSe()
                        itemPanRptdt.trnid = jsonobject.getString("TRNID")
                        itemPanRptdt.transactiondate = jsonobject.getString("TRNDATE")
                        itemPanRptdt.pantype = jsonobject.getString("PANTYPE")
                        itemPanRptdt.mobNo = jsonobject.getString("MOBNO")
                        itemPanRptdt.appnm = jsonobject.getString("APPNAME")
                        itemPanRptdt.bankref = jsonobject.getString("REFNO")
                        itemPanRptdt.nsdltrnid = jsonobject.getString("TRNREFNO")
                        itemPanRptdt.status = jsonobject.getString("STATUS")
                        itemPanRptdt.remarks = jsonobject.getString("STATUSMSG")
                        panrptlist.add(itemPanRptdt)
                    }
                } else {
                    val jsonobject = jsonObject.getJSONObject("STMSG")
                    val itemPanRptdt = USL_PanRptGeSe()
                    itemPanRptdt.trnid = jsonobject.getString("TRNID")
                    itemPanRptdt.transactiondate = jsonobject.getString("TRNDATE")
                    itemPanRptdt.pantype = jsonobject.getString("PANTYPE")
                    itemPanRptdt.mobNo = jsonobject.getString("MOBNO")
                    itemPanRptdt.appnm = jsonobject.getString("APPNAME")
                    itemPanRptdt.bankref = jsonobject.getString("REFNO")
                    itemPanRptdt.nsdltrnid = jsonobject.getString("TRNREFNO")
                    itemPanRptdt.status = jsonobject.getString("STATUS")
                    itemPanRptdt.remarks = jsonobject.getString("STATUSMSG")
                    panrptlist.add(itemPanRptdt)
                }
                // An empty array leaves the list cleared, and no new adapter is set.
                if (panrptlist.size > 0) {
                    val adapterPanincsRpt = USL_AdapterPanincRpt(
                            panrptlist,
                            this@USL_PanIncompelet)
                    val mLayoutManager = LinearLayoutManager(this@USL_PanIncompelet)
                    // Each successful load replaces the layout manager, the animator and the
                    // adapter.
                    findViewById<RecyclerView>(R.id.list_incompletepan).layoutManager = mLayoutManager
                    findViewById<RecyclerView>(R.id.list_incompletepan).itemAnimator = DefaultItemAnimator()
                    findViewById<RecyclerView>(R.id.list_incompletepan).adapter = adapterPanincsRpt
                }
            } else {
                toastValidationMessagenew(this@USL_PanIncompelet, jsonObject.getString("STMSG"), R.drawable.uslerror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an NSDLPRU request from the mobile number typed in nsdl_mobno, the eKYC status, trnid
     * and requestId. The reply goes to setPanResponse once the progress dialog closes.
     */
    fun GetPancardResponse(
            requestId: String,
            response: String,
            trnid: String,
    ) {
        try {
            showNPProgressDialog(this)
            try {
                val serviceurl = "AppService.asmx"
                val method = "NPWA_NSDLPANRsponseUpdate"
                // Every value passes through xmlText. For example, a status of "a<b" is sent as
                // "a&lt;b", so the request XML stays well formed.
                val reqXml = "<REQTYPE>NSDLPRU</REQTYPE>" +
                        "<CUSMOB>${xmlText(findViewById<EditText>(R.id.nsdl_mobno).text.toString())}</CUSMOB>" +
                        "<RES>${xmlText(response)}</RES>" +
                        "<TRNID>${xmlText(trnid)}</TRNID>" +
                        "<REQ>${xmlText(requestId)}</REQ>"
                CommonWebservice(reqXml, method, serviceurl, this@USL_PanIncompelet, object : USL_WebCallback {
                    override fun WebCallback(jsonObject: JSONObject) {
                        super.WebCallback(jsonObject)
                        closeProgressDialog()
                        setPanResponse(jsonObject)
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Escapes only &, < and >, which is enough for element content. Each character is handled
     * once, so nothing is escaped twice. Example: "a<b&c" becomes "a&lt;b&amp;c".
     */
    private fun xmlText(value: String): String {
        val sb = StringBuilder(value.length)
        for (c in value) {
            when (c) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * Repeats the initial list request. setPanResponse calls it after a successful update so the
     * rows reflect the new state.
     */
    private fun cleardata() {
        try {
            showNPProgressDialog(this)
            val serviceurl = "AppService.asmx"
            val method = "NPWA_NSDLPanIncomplete"
            val reqXml = "<REQTYPE>NPWAPCIC</REQTYPE>" + "<TYPE>1</TYPE>" + "<TRNID>0</TRNID>"
            CommonWebservice(reqXml, method, serviceurl, this@USL_PanIncompelet, object : USL_WebCallback {
                override fun WebCallback(jsonObject: JSONObject) {
                    super.WebCallback(jsonObject)
                    closeProgressDialog()
                    setPanIncomleteres(jsonObject)
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setPanResponse(jsonObject: JSONObject) {
        try {
            if (jsonObject.getInt("STCODE") == 0) {
                // The refresh is only sent here, and the success toast appears at once while that
                // refresh is still running.
                cleardata()
                toastValidationMessagenew(this@USL_PanIncompelet, jsonObject.getString("STMSG"), R.drawable.uslsuccess)
            } else {
                // On failure the list is not reloaded, and the server's STMSG text is shown with
                // the error icon.
                toastValidationMessagenew(this@USL_PanIncompelet, jsonObject.getString("STMSG"), R.drawable.uslerror)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // The home page is started after the default back handling, with a slide animation instead
        // of the default transition.
        super.onBackPressed()
        val i = Intent(this@USL_PanIncompelet, USL_HomePage::class.java)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
