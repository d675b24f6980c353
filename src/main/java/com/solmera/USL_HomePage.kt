/*
 * Takes session and location parameters from the launching intent and stores them in the shared
 * USL_ResponseString holder. When any required one is empty it sets an exit message and opens the
 * exit prompt. It then fills a two-column grid with four fixed tiles through USL_AdapterHomeIcon.
 * A second path turns the rights list held in USL_ResponseString into tiles: setHashMap maps each
 * menu code to a name and icon, and setFunctions, which reads that map, keeps only the codes the
 * user holds. Every resume runs three root checks, and both exit routes end in logout, which hands
 * mastext back to the caller as the activity result.
 */
package com.solmera

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solmera.BeansLib.USL_HomepageGeSe
import com.solmera.BeansLib.USL_MenuDetail
import com.solmera.BeansLib.USL_ResponseString
import com.solmera.adpter.USL_AdapterHomeIcon
import com.solmera.interface_.USL_WebCallback

import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Objects

import org.json.JSONObject

class USL_HomePage : USL_MainActivity() {
    var menuright = ""
    /**
     * Filled by setFunctions with the icon ids of granted menus, packed from index 0 in the same
     * order as the names it keeps; unfilled slots stay 0.
     */
    lateinit var drawableFetch: IntArray
    lateinit var menuCode: Array<String>
    var rt_md: USL_MenuDetail? = null
    /**
     * Keyed by menu code from RTMenuCode; setFunctions dereferences it and its entries with !!, so
     * setHashMap has to run before it.
     */
    var RTMenuDefault: HashMap<String, USL_MenuDetail>? = null
    var nsdl_listhomeicon: ArrayList<USL_HomepageGeSe>? = null
    var OtherlistArray: ArrayList<USL_HomepageGeSe>? = null
    var tile: USL_HomepageGeSe? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.usl_home_page)
        // Parameters are read only when the session key extra exists; without it the message
        // records a user exit, and the screen still builds its tiles below.
        if (intent.hasExtra("sesionkey")) {
            if (intent == null) {
                mastext = "Please provide parameter"
                onBackPressed()
            } else {
                // Calling toString() on a missing extra stores the text "null" rather than an
                // empty string, so the empty checks below catch only extras that were passed as
                // empty.
                USL_ResponseString.setNpsesionkey(intent.getStringExtra("sesionkey").toString())
                USL_ResponseString.setNpacceskey(intent.getStringExtra("accesskey").toString())
                USL_ResponseString.setNpappname(intent.getStringExtra("app_name").toString())
                USL_ResponseString.setNplatitude(intent.getStringExtra("Latitude").toString())
                USL_ResponseString.setNplongitue(intent.getStringExtra("Longitude").toString())
                USL_ResponseString.setNpaccuracy(intent.getStringExtra("Accuracy").toString())
                USL_ResponseString.setNpurl(intent.getStringExtra("URL").toString())
                USL_ResponseString.setNpcolour(intent.getStringExtra("Colour").toString())
                USL_ResponseString.setnpversion(6)
            }
            // Checks stop at the first empty value, so mastext names only that one; URL is stored
            // but not checked here. onBackPressed does not finish the activity directly: it shows
            // the exit dialog.
            if (Objects.equals(USL_ResponseString.getNpsesionkey(), "")) {
                mastext = "Please provide sessionId"
                onBackPressed()
            } else if (Objects.equals(USL_ResponseString.getNpacceskey(), "")) {
                mastext = "Please provide accessKey"
                onBackPressed()
            } else if (Objects.equals(USL_ResponseString.getNpappname(), "")) {
                mastext = "Please provide app name"
                onBackPressed()
            } else if (Objects.equals(USL_ResponseString.getNplatitude(), "")) {
                mastext = "Please provide latitude"
                onBackPressed()
            } else if (Objects.equals(USL_ResponseString.getNplongitue(), "")) {
                mastext = "Please provide longitude"
                onBackPressed()
            } else if (Objects.equals(USL_ResponseString.getNpaccuracy(), "")) {
                mastext = "Please provide geo location"
                onBackPressed()
            } else if (Objects.equals(USL_ResponseString.getNpcolour(), "")) {
                mastext = "Please provide Colour"
                onBackPressed()
            }
        } else {
            mastext = "User exit from services"
        }
        // The list is created before getOtherlist, which adds to it with !!.
        nsdl_listhomeicon = ArrayList()
        getOtherlist()
    }

    /**
     * Adds four tiles in a fixed order, each with an icon and a name from string resources, then
     * binds them to the recycler view.
     */
    private fun getOtherlist() {
        tile = USL_HomepageGeSe()
        tile!!.id = R.drawable.usl_pancard
        tile!!.name = resources.getString(R.string.nsdl_txt_pan)
        nsdl_listhomeicon!!.add(tile!!)
        tile = USL_HomepageGeSe()
        tile!!.id = R.drawable.usl_pancardincom
        tile!!.name = resources.getString(R.string.nsdl_txt_panincompleter)
        nsdl_listhomeicon!!.add(tile!!)
        tile = USL_HomepageGeSe()
        tile!!.id = R.drawable.usl_pancorrection
        tile!!.name = resources.getString(R.string.nsdl_txt_pancorrection)
        nsdl_listhomeicon!!.add(tile!!)
        tile = USL_HomepageGeSe()
        tile!!.id = R.drawable.usl_reporticon
        tile!!.name = resources.getString(R.string.nsdl_txt_panrpt)
        nsdl_listhomeicon!!.add(tile!!)

        // The list was set just before, so let always runs and the adapter is always built.
        val nsdl_listhomeiconadapter = nsdl_listhomeicon?.let {
            USL_AdapterHomeIcon(
                this, it
            )
        }
        val recyclerListRT = findViewById<RecyclerView>(R.id.nsdl_other_recycler_view)

            // Two columns, so the four tiles form a 2 by 2 grid.
            recyclerListRT.layoutManager = GridLayoutManager(this,2)
        recyclerListRT.itemAnimator = DefaultItemAnimator()
        recyclerListRT.adapter = nsdl_listhomeiconadapter
    }

    /**
     * Linear scan that is true only on an exact, case-sensitive match. For example, codes ["101"]
     * with target "111" gives false.
     */
    private fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        val s = Arrays.asList(*arr).toList()
        return s.contains(targetValue)
    }

    private fun setHashMap() {
        RTMenuDefault = HashMap()
        //Set Default RT Menu In Hash Map
        val menuNames = addedRTHomeList()
        // The three arrays line up by index: index 0 pairs the first name with code "101" and
        // R.drawable.solmera, and index 1 pairs the report name with "111" and
        // R.drawable.usl_panrpt. A duplicate code would overwrite the earlier entry.
        for (i in menuNames.indices) {
            rt_md = USL_MenuDetail()
            rt_md!!.menuName = menuNames[i]
            rt_md!!.imageId = RTDrwableListThemeDefault()[i]
            RTMenuDefault!![RTMenuCode()[i]] = rt_md!!
        }
    }

    private fun setFunctions() {
        // Sized to the full menu list; slots past the count of granted codes stay null and are
        // skipped below.
        val rtMenuCode = arrayOfNulls<String>(addedRTHomeList().size)
        drawableFetch = IntArray(RTDrwableListThemeDefault().size)
        var j = 0
        for (i in rtMenuCode.indices) {
            // For example, rights ["111"] skip code "101", so j stays 0 and the report name and
            // icon land in slot 0, while slot 1 stays null.
            if (checkArray(USL_ResponseString.getNPRights(), RTMenuCode()[i])) {
                rtMenuCode[j] = RTMenuDefault!![RTMenuCode()[i]]!!.menuName
                drawableFetch[j] = RTMenuDefault!![RTMenuCode()[i]]!!.imageId
                j++
            }
        }
        OtherlistArray = ArrayList()
        for (i in rtMenuCode.indices) {
            if (rtMenuCode[i] != null) {
                // An icon id of 0 also drops the entry, which matches drawableFetch's default for
                // unfilled slots.
                if (drawableFetch[i] != 0) {
                    // hgese is inherited and reused for each tile, so after the loop it holds the
                    // last one added.
                    hgese = USL_HomepageGeSe()
                    hgese!!.name = rtMenuCode[i]!!
                    hgese!!.id = drawableFetch[i]
                    OtherlistArray!!.add(hgese!!)
                }
            }
        }
    }

    /**
     * This also stores both names in the base class fields before returning them.
     */
    fun addedRTHomeList(): Array<String> {
        pancard = resources.getString(R.string.pancard)
        pancardreport = resources.getString(R.string.pancard_report)
        return arrayOf(
            pancard,
            pancardreport
        )
    }


    /**
     * Codes must stay in the same order as addedRTHomeList and RTDrwableListThemeDefault, since
     * all three are read at the same index.
     */
    fun RTMenuCode(): Array<String> {
        return arrayOf(
            "101",
            "111"
        )
    }

    fun RTDrwableListThemeDefault(): IntArray {
        return intArrayOf(
            R.drawable.solmera,
            R.drawable.usl_panrpt
        )
    }

    override fun onResume() {

        super.onResume()
        // Runs on every return to the foreground. If any check hits, logout ends the activity
        // without the confirm dialog or the session close call.
        if (checkRootMethod1() || checkRootMethod2() || checkRootMethod3()) {

            mastext = "This device is rooted. You can't use this app."
            Toast.makeText(this, mastext, Toast.LENGTH_LONG).show()
            logout()
        }

    }

    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setTitle(R.string.app_name)
            .setMessage("Do you want to exit?")
            .setNegativeButton(android.R.string.no, null)
            .setPositiveButton(
                android.R.string.yes
            ) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()

                // logout is reached from this callback, so the screen closes only after the
                // session close request invokes WebCallback.
                CommonWebservice("<REQTYPE>NPWASC</REQTYPE>", "NPWA_SessionClose", "AppService.asmx",
                    this@USL_HomePage, object : USL_WebCallback {
                        override fun WebCallback(jsonObject: JSONObject) {
                            super.WebCallback(jsonObject)
                            logout()
                        }
                    })

            }.create().show()
    }

    /**
     * Returns mastext to the caller under "msg" with RESULT_OK. super.onBackPressed is the base
     * class version, so it does not reopen this screen's exit dialog.
     */
    fun logout() {
        val intent = Intent()
        intent.putExtra("msg", mastext)
        setResult(RESULT_OK, intent)
        finish()
        super.onBackPressed()
    }

    /**
     * A build tagged with test-keys counts as rooted; a null Build.TAGS counts as not rooted.
     */
    private fun checkRootMethod1(): Boolean {
        val buildTags = Build.TAGS
        return buildTags != null && buildTags.contains("test-keys")
    }

    private fun checkRootMethod2(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
            "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
        )
        // Stops at the first listed path that exists.
        for (path in paths) {
            if (File(path).exists()) return true
        }
        return false
    }

    private fun checkRootMethod3(): Boolean {
        var process: Process? = null
        return try {
            // Counts as rooted if which prints any line for su. A missing which binary or any
            // other error throws and yields false, and finally destroys the process either way.
            process = Runtime.getRuntime().exec(arrayOf("/system/xbin/which", "su"))
            val `in` = BufferedReader(InputStreamReader(process!!.inputStream))
            `in`.readLine() != null
        } catch (t: Throwable) {
            false
        } finally {
            process?.destroy()
        }
    }
}
