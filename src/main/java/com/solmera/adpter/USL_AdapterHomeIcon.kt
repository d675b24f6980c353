/*
 * Fills a grid with tiles, each showing a label and an icon, and routes a tap on a tile by
 * comparing its label with string resources. Three of the PAN tiles open their screen only when
 * one specific package is installed. When it is missing, those tiles open a download link instead.
 * The report tile opens its screen directly, and any other label shows a toast. Every screen is
 * started from the adapter's context, which is then cast to Activity and finished, so the home
 * screen leaves the back stack.
 */
package com.solmera.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.solmera.BeansLib.USL_HomepageGeSe
import com.solmera.BeansLib.USL_ResponseString
import com.solmera.R
import com.solmera.USL_PanCoreection
import com.solmera.USL_PanIncompelet
import com.solmera.USL_Pancard
import com.solmera.USL_PancardReport

/**
 * Row count and positions come straight from data, so if that list changes, a notify call is
 * needed before the grid shows the change.
 */
class USL_AdapterHomeIcon(private val context: Context, private val data: ArrayList<USL_HomepageGeSe>) : RecyclerView.Adapter<USL_AdapterHomeIcon.ViewHolder>() {

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved.
        val row: View = LayoutInflater.from(parent.context).inflate(R.layout.usl_gridview_row, parent, false)
        return ViewHolder(row)
    }

    public override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rowData: USL_HomepageGeSe = data.get(position)
        holder.txtTitle.setText(rowData.name)
        // The bean's id is passed as a drawable resource ID, not as a position or a key.
        holder.imgIcon.setImageResource(rowData.id)
        // This APK link is kept only when getNpurl() matches the UAT literal compared below; every
        // other value switches to the store link.
        val ref: String = "https://uat.assisted-portal.example/Web/Assisted%20preprod.apk"
        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a click always acts on the current rowData.
        holder.item.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View) {
                // Tiles are told apart by their displayed label, so renaming one of these string
                // resources changes which branch a tile takes.
                if (rowData.name == context.resources.getString(R.string.nsdl_txt_pan)) {
                    if (isPackageExist()) {
                        // The context must be an Activity; the cast throws ClassCastException for
                        // any other context.
                        val intent: Intent = Intent(context, USL_Pancard::class.java)
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        (context as Activity).finish()
                    } else {
                        var urlDownload: String = ref
                        // Example: if getNpurl() returns exactly the UAT address with its trailing
                        // slash, ref is kept; the same address over https or without the slash
                        // selects the store link.
                        if (USL_ResponseString.getNpurl() != "http://uat.assisted-portal.example/PORTALWLA/") {
                            urlDownload = "https://play.google.com/store/apps/details?id=protean.assisted.ekyc"
                        }
                        // startActivity throws ActivityNotFoundException if no installed app can
                        // handle this VIEW intent.
                        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(urlDownload)))
                    }
                } else if (rowData.name == context.resources.getString(R.string.nsdl_txt_panrpt)) {
                    val intent: Intent = Intent(context, USL_PancardReport::class.java)
                    context.startActivity(intent)
                    (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                    (context as Activity).finish()
                } else if (rowData.name == context.resources.getString(R.string.nsdl_txt_pancorrection)) {
                    if (isPackageExist()) {
                        val intent: Intent = Intent(context, USL_PanCoreection::class.java)
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        (context as Activity).finish()
                    } else {
                        var urlDownload: String = ref
                        // Same link choice as the PAN branch.
                        if (USL_ResponseString.getNpurl() != "http://uat.assisted-portal.example/PORTALWLA/") {
                            urlDownload = "https://play.google.com/store/apps/details?id=protean.assisted.ekyc"
                        }
                        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(urlDownload)))
                    }
                } else if (rowData.name == context.resources.getString(R.string.nsdl_txt_panincompleter)) {
                    if (isPackageExist()) {
                        val intent: Intent = Intent(context, USL_PanIncompelet::class.java)
                        context.startActivity(intent)
                        (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                        (context as Activity).finish()
                    } else {
                        var urlDownload: String = ref
                        if (USL_ResponseString.getNpurl() != "http://uat.assisted-portal.example/PORTALWLA/") {
                            urlDownload = "https://play.google.com/store/apps/details?id=protean.assisted.ekyc"
                        }
                        context.startActivity(Intent("android.intent.action.VIEW", Uri.parse(urlDownload)))
                    }
                } else {
                    // Reached for any label that matches none of the four resources compared
                    // above.
                    Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    // True when the assisted eKYC app is installed on the device
    private fun isPackageExist(): Boolean {
        // Walks every installed application's info and stops at the first whose packageName
        // matches; flag 0 requests no extra metadata.
        return context.getPackageManager().getInstalledApplications(0).find {
            it.packageName == "protean.assisted.ekyc"
        } != null
    }

    public override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Views are looked up once when a row is inflated, so a bind only sets their content.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var imgIcon: ImageView
        var txtTitle: TextView
        var item: View

        init {

            // Referencing the Views
            txtTitle = row.findViewById<TextView>(R.id.item_text)
            imgIcon = row.findViewById<ImageView>(R.id.item_image)
            // The whole row is the click target, not just the icon or the label.
            item = row
        }
    }
}
