/*
 * Shows the report rows saved by USL_PancardReport, reading the list back from USL_ResponseString
 * and binding it to a vertical RecyclerView through USL_AdapterPanRpt, with the action bar tinted
 * by the shared colour.
 */
package com.solmera

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solmera.BeansLib.USL_ResponseString
import com.solmera.adpter.USL_AdapterPanRpt

class USL_Panrptlist  : USL_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uslpanrptlist)

        val color = Color.parseColor(USL_ResponseString.getNpcolour())
        val colorDrawable = ColorDrawable(color)
        supportActionBar!!.setBackgroundDrawable(colorDrawable)


        val mRecyclerView = findViewById<RecyclerView>(R.id.list_walletReport)

        // The list must have been stored through setpanrpt before this activity starts.
        val mAdapter = USL_AdapterPanRpt(this ,USL_ResponseString.getpanrpt(), R.layout.usl_pancustom_row)
        val mLayoutManager = LinearLayoutManager(this)
        mRecyclerView.setLayoutManager(mLayoutManager)
        mRecyclerView.setItemAnimator(DefaultItemAnimator())
        mRecyclerView.setAdapter(mAdapter)

    }


    /**
     * Back relaunches the query screen, because that screen finished itself when it opened this
     * one.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val i = Intent(this, USL_PancardReport::class.java)
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }
}
