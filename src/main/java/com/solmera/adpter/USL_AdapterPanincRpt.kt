/*
 * Shows PAN report records in a list, one row each, and lets the user re-send a record's request
 * from its row button. Binding fills nine text fields from the record at that position. A click
 * shows a progress dialog and sends an XML request for that row's TRNID through the main
 * activity's web service call. Its callback closes the dialog and hands the JSON reply to
 * setPanIncom. The host context is cast to the main activity and to USL_PanIncom, and optionally
 * to USL_PanIncompelet.
 */
package com.solmera.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmera.BeansLib.USL_PanRptGeSe
import com.solmera.R
import com.solmera.USL_MainActivity
import com.solmera.USL_PanIncompelet
import com.solmera.interface_.USL_PanIncom
import com.solmera.interface_.USL_WebCallback
import org.json.JSONObject

class USL_AdapterPanincRpt(mData:ArrayList<USL_PanRptGeSe>, context: Context): RecyclerView.Adapter<USL_AdapterPanincRpt.ViewHolder>()
{
    /**
     * Holds the caller's list itself rather than a copy, so later changes to it appear once the
     * adapter is notified; getItemCount reads its size.
     */
    private val data: ArrayList<USL_PanRptGeSe> = mData
    var context: Context?=context
    // the list screen itself, so that its progress dialog and an STCODE 2 finish act on it
    val mainActivity: USL_MainActivity get() = context as USL_MainActivity

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.uslpan_row,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {
        // Holders are reused across positions, so every field is set again on each bind, and the
        // click listener is replaced so it captures this row's record.
        val nsdl: USL_PanRptGeSe = data[position]

        holder.ns_txttrndate.text= nsdl.transactiondate
        holder.ns_txttrnid.text= nsdl.trnid
        holder.ns_txtpantype.text= nsdl.pantype
        holder.ns_txtmobile.text= nsdl.mobNo
        holder.ns_txtname.text= nsdl.appnm
        holder.ns_txtrefno.text= nsdl.bankref
        holder.ns_txttrnrefno.text= nsdl.nsdltrnid
        holder.ns_txtstatus.text= nsdl.status
        holder.ns_txtstatusmsg.text= nsdl.remarks

        holder.ns_btnincom.setOnClickListener {
        // The eKYC result of this row is sent back with this row's TRNID.
        (context as? USL_PanIncompelet)?.trnid = nsdl.trnid

        try

        {
                // A context that is not a USL_MainActivity throws on this cast and lands in the
                // catch below, so no request is sent.
                mainActivity.showNPProgressDialog(context!!)
                    // For a TRNID of 123 this gives
                    // <REQTYPE>NPWAPCIC</REQTYPE><TYPE>2</TYPE><TRNID>123</TRNID>; the value is
                    // inserted as it is.
                    val  request="<REQTYPE>NPWAPCIC</REQTYPE>" +
                     "<TYPE>2</TYPE>" +
                     "<TRNID>"+nsdl.trnid+"</TRNID>"

                     mainActivity.CommonWebservice(request,"NPWA_NSDLPanIncomplete","AppService.asmx",context!!,object : USL_WebCallback{
                     override fun WebCallback(jsonObject: JSONObject)
                     {
                         super.WebCallback(jsonObject)
                         // The dialog is closed before the reply is parsed, so it goes away
                         // whatever the reply holds.
                         mainActivity.closeProgressDialog()
                         setPanIncom(jsonObject)
                     }
                 })

             }
        catch (e:Exception)
        {
            e.printStackTrace()
        }

        }
    }

    internal fun setPanIncom(jsonObject: JSONObject)
    {
        try
        {
            // A reply without STCODE or STMSG throws here or at the reads below; the outer catch
            // only prints it, so the user sees nothing.
            val STCODE = jsonObject.getInt("STCODE")
            if (STCODE == 0)
            {

                val  msg = jsonObject.getString("STMSG")

                try
                {

                    // Only STCODE 0 reaches the host screen. If the context does not implement
                    // USL_PanIncom or its handler throws, a generic "Response" toast is shown
                    // instead.
                    val inp=context as USL_PanIncom
                    inp.PanIncom(msg)

                }
                catch (ea: Exception)
                {
                    ea.printStackTrace()
                    mainActivity.toastValidationMessagenew(context!!, "Response", R.drawable.uslerror)
                }

            }
            else
            {
                // Any other status code shows the server's STMSG as an error toast.
                val  msg = jsonObject.getString("STMSG")
                mainActivity.toastValidationMessagenew(context!!, msg, R.drawable.uslerror)
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

    }

    /**
     * Looks up the row's views once per holder, so each bind only assigns text.
     */
    class ViewHolder(row:View): RecyclerView.ViewHolder(row)
    {
        var item: View=row
        var ns_txtpantype: TextView = row.findViewById(R.id.nsdl_pantype)
        var ns_txttrnid: TextView = row.findViewById(R.id.nsdl_trnid)
        var ns_txttrndate: TextView = row.findViewById(R.id.nsdl_trndate)
        var ns_txtmobile: TextView = row.findViewById(R.id.nsdl_mobile)
        var ns_txtname: TextView = row.findViewById(R.id.nsdl_appliname)
        var ns_txtrefno: TextView = row.findViewById(R.id.nsdl_refno)
        var ns_txttrnrefno: TextView = row.findViewById(R.id.nsdl_trnrefno)
        var ns_txtstatus: TextView = row.findViewById(R.id.nsdl_trnstatus)
        var ns_txtstatusmsg: TextView = row.findViewById(R.id.nsdl_statusmsg)
        var ns_btnincom: Button = row.findViewById(R.id.nsdl_btnincom)
    }



}
