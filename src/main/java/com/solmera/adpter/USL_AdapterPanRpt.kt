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
 * Report list adapter. Each bound row shows seven of the bean's fields.
 */
class USL_AdapterPanRpt(private val context: Context, private val data: ArrayList<USL_PanRptGeSe>, res: Int) : RecyclerView.Adapter<USL_AdapterPanRpt.ViewHolder>() {

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val row_projectNmae: View = LayoutInflater.from(parent.context).inflate(R.layout.usl_pancustom_row, parent, false)
        return ViewHolder(row_projectNmae)
    }

    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val spu_singleRow: USL_PanRptGeSe = data.get(position)
        // The bean's trnid, not nsdltrnid, fills the txt_nsdltrnid view. nsdltrnid, remarks,
        // pantype, mobNo and appnm are never displayed.
        holder.nsdl_txttrnid.setText(spu_singleRow.trnid)
        holder.nsdl_txttrndate.setText(spu_singleRow.transactiondate)
        holder.nsdl_txtamt.setText(spu_singleRow.amt)
        holder.nsdl_txtfee.setText(spu_singleRow.fee)
        holder.nsdl_txtbankrefno.setText(spu_singleRow.bankref)
        holder.nsdl_txtstatus.setText(spu_singleRow.status)
        holder.nsdl_txtstatusmsg.setText(spu_singleRow.statusmsg)
    }

    public override fun getItemCount(): Int {
        // Row count follows the list directly, so the adapter must be notified after the list
        // changes.
        return data.size
    }

    /**
     * Views are looked up once per inflated row and reused on every bind. A missing id or a
     * different view type in the layout throws here.
     */
    class ViewHolder(row_projectNmae: View) : RecyclerView.ViewHolder(row_projectNmae) {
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
            nsdl_txttrnid = row_projectNmae.findViewById<TextView>(R.id.txt_nsdltrnid)
            nsdl_txttrndate = row_projectNmae.findViewById<TextView>(R.id.txt_nsdldate)
            nsdl_txtamt = row_projectNmae.findViewById<TextView>(R.id.txt_nsdlamount)
            nsdl_txtfee = row_projectNmae.findViewById<TextView>(R.id.txt_nsdlfee)
            nsdl_txtbankrefno = row_projectNmae.findViewById<TextView>(R.id.txt_nsdlbankrefno)
            nsdl_txtstatus = row_projectNmae.findViewById<TextView>(R.id.txt_nsdlstatus)
            nsdl_txtstatusmsg = row_projectNmae.findViewById<TextView>(R.id.txt_nsdlstatusmsg)
            item = row_projectNmae
        }
    }
}
