/*
 * Shows a list of PAN report records, with one inflated row per USL_PanRptGeSe and seven text
 * views filled from its fields. The view holder finds those views once when a row is created.
 * onBindViewHolder then only copies text into them, so each bind fully overwrites a recycled row.
 */
package com.solmera.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solmera.BeansLib.USL_PanRptGeSe
import com.solmera.R

/**
 * Positions index straight into data, so the list must not change without a matching notify call.
 */
class USL_AdapterPanRpt(private val context: Context, private val data: ArrayList<USL_PanRptGeSe>, res: Int) : RecyclerView.Adapter<USL_AdapterPanRpt.ViewHolder>() {

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row: View = LayoutInflater.from(parent.context).inflate(R.layout.usl_pancustom_row, parent, false)
        return ViewHolder(row)
    }

    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Every view is set on each bind, even when the field is its empty default, so no text
        // from the row's previous item remains.
        val rowData: USL_PanRptGeSe = data.get(position)
        holder.nsdl_txttrnid.setText(rowData.trnid)
        holder.nsdl_txttrndate.setText(rowData.transactiondate)
        holder.nsdl_txtamt.setText(rowData.amt)
        holder.nsdl_txtfee.setText(rowData.fee)
        holder.nsdl_txtbankrefno.setText(rowData.bankref)
        holder.nsdl_txtstatus.setText(rowData.status)
        holder.nsdl_txtstatusmsg.setText(rowData.statusmsg)
    }

    public override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each id used below must exist in usl_pancustom_row, because these properties are non-null.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var nsdl_txtamt: TextView
        var nsdl_txtbankrefno: TextView
        var nsdl_txtfee: TextView
        var nsdl_txtstatus: TextView
        var nsdl_txtstatusmsg: TextView
        var nsdl_txttrndate: TextView
        var nsdl_txttrnid: TextView
        var item: View

        init {

            // Referencing the Views
            nsdl_txttrnid = row.findViewById<TextView>(R.id.txt_nsdltrnid)
            nsdl_txttrndate = row.findViewById<TextView>(R.id.txt_nsdldate)
            nsdl_txtamt = row.findViewById<TextView>(R.id.txt_nsdlamount)
            nsdl_txtfee = row.findViewById<TextView>(R.id.txt_nsdlfee)
            nsdl_txtbankrefno = row.findViewById<TextView>(R.id.txt_nsdlbankrefno)
            nsdl_txtstatus = row.findViewById<TextView>(R.id.txt_nsdlstatus)
            nsdl_txtstatusmsg = row.findViewById<TextView>(R.id.txt_nsdlstatusmsg)
            item = row
        }
    }
}
