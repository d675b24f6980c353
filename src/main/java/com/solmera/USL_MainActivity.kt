/*
 * A base activity whose members send SOAP requests and handle their JSON answers, show alert and
 * progress dialogs, and save base64 images as files. CommonWebservice wraps the caller's request
 * in WAREQ and passes it to soapRequestdatanew, which adds header values from USL_ResponseString;
 * the reply then goes either to webCallback or, on STCODE 2, back to the launching activity
 * through setResult and finish. pleaseWaitDialog is shared state: showNPProgressDialog must run
 * before closeProgressDialog, and the network error path checks isInitialized first.
 * saveToFileAndUri relies on decodeBase64 for the bitmap and on checkExternalStorage to choose the
 * folder.
 */
package com.solmera

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Base64
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.solmera.BeansLib.USL_HomepageGeSe
import com.solmera.BeansLib.USL_ResponseString
import com.solmera.interface_.USL_WebCallback

import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder

import org.json.JSONObject

/**
 * Declared open, so screens can subclass it and call these helpers on themselves.
 */
open class USL_MainActivity : AppCompatActivity() {

    val AppNM = "USLPanSDK"
    /**
     * Holds the STMSG of the last STCODE 2 reply, which is also what the result intent carries
     * under "msg".
     */
    var mastext: String = ""
    val Version: Int = 1
    var sessionid: String = ""
    var required: Boolean = true
    var accesskey: String = ""
    var appname: String = ""
    var pancard: String = ""
    var pancardreport: String = ""
    var latitude: String = ""
    var longitude: String = ""
    var geoaccuracy: String = ""
    var hgese: USL_HomepageGeSe? = null
    /**
     * Set only by showNPProgressDialog; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pleaseWaitDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

    }

    /**
     * Returns at once; the answer arrives later on the listener. Pagenm is appended to the base
     * URL from getNpurl, and methodName serves as both the SOAP body element and the request tag.
     */
    fun CommonWebservice(
        srequest: String,
        methodName: String,
        Pagenm: String,
        context: Context,
        webCallback: USL_WebCallback
    ) {

        // This try only covers building and queuing the request; a failure here is printed, and
        // webCallback is never called.
        try {
            val soapEnvelope = soapRequestdatanew(
                "<WAREQ>$srequest</WAREQ>",
                methodName
            )
            // toByteArray() encodes the envelope as UTF-8, which matches the encoding in its XML
            // declaration.
            AndroidNetworking.post(USL_ResponseString.getNpurl() + Pagenm)
                .setContentType("application/soap+xml").addByteBody(soapEnvelope.toByteArray())
                .setTag(methodName).setPriority(Priority.HIGH).build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        // An empty response, like one that can't be read, reaches the caller as
                        // an error answer.
                        if (response.length != 0) {
                            try {
                                // Keeps only the text from the first "{" to the last "}", so a
                                // wrapper like abc{"WARESP":{...}}</x> yields {"WARESP":{...}}.
                                // With no "{" the substring throws, and the catch below hands
                                // webCallback an error answer.
                                val result = response.substring(
                                    response.indexOf("{", 0),
                                    response.lastIndexOf("}") + 1
                                )
                                var jObject = JSONObject(result)
                                // Only the inner WARESP object is handed on; a reply without it
                                // throws like any parse failure.
                                jObject = jObject.getJSONObject("WARESP")
                                // STCODE 2 ends this screen and hands the message back to the caller
                                if (jObject.getInt("STCODE") == 2) {
                                    // finish() closes this screen, so the launcher receives
                                    // RESULT_OK with the message, and webCallback is not called
                                    // for this reply.
                                    mastext = jObject.getString("STMSG")
                                    var returnIntent = Intent()
                                    returnIntent.putExtra("msg", mastext)
                                    setResult(Activity.RESULT_OK, returnIntent)
                                    finish()
                                }else{
                                    // Every other STCODE, including 1, reaches the caller with the
                                    // WARESP object unchanged.
                                    webCallback.WebCallback(jObject)
                                }

                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                webCallback.WebCallback(errorAnswer())
                            }
                        } else {
                            webCallback.WebCallback(errorAnswer())
                        }
                    }

                    // Network errors are only shown in a dialog, after the progress dialog closes;
                    // webCallback is not called.
                    override fun onError(error: ANError) {
                        // The dialog may never have been created, so it is checked first;
                        // onResponse does not close it, so a successful caller must close it
                        // itself.
                        if (::pleaseWaitDialog.isInitialized) closeProgressDialog()
                        toastValidationMessagenew(
                            context,
                            error.errorDetail + " ",
                            R.drawable.uslerror
                        )
                    }


                })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /** What a caller gets for an answer that can't be read: STCODE 1 and a general message. */
    private fun errorAnswer(): JSONObject =
        JSONObject().put("STCODE", 1).put("STMSG", getString(R.string.nperror_occured))

    /**
     * Reads a TextView's text and HTML-encodes it, so a<b becomes a&lt;b. The id must belong to
     * the current layout, or reading the text throws.
     */
    fun escapedText(id: Int): String =
        TextUtils.htmlEncode(findViewById<TextView>(id).getText().toString())

    /**
     * Header values are inserted as they are, but the request text is URL-encoded, so <WAREQ>a
     * b</WAREQ> is sent as %3CWAREQ%3Ea+b%3C%2FWAREQ%3E. If anything throws, the result is an
     * empty string.
     */
    fun soapRequestdatanew(sReqData: String, methodName: String): String {
        var str = ""
        try {
            val sbSOAPBody = StringBuilder()
            sbSOAPBody.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
            sbSOAPBody.append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"")
            sbSOAPBody.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
            sbSOAPBody.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">")
            sbSOAPBody.append("<soap:Header>")
            sbSOAPBody.append("<NTAWLASoapHeader xmlns=\"http://tempuri.org/\">")
            sbSOAPBody.append("<SessionID>")
            sbSOAPBody.append(USL_ResponseString.getNpsesionkey())
            sbSOAPBody.append("</SessionID>")
            sbSOAPBody.append("<AccessKey>")
            sbSOAPBody.append(USL_ResponseString.getNpacceskey())
            sbSOAPBody.append("</AccessKey>")
            sbSOAPBody.append("<Latitude>")
            sbSOAPBody.append(USL_ResponseString.getNplatitude())
            sbSOAPBody.append("</Latitude>")
            sbSOAPBody.append("<Longitude>")
            sbSOAPBody.append(USL_ResponseString.getNplongitue())
            sbSOAPBody.append("</Longitude>")
            sbSOAPBody.append("</NTAWLASoapHeader>")
            sbSOAPBody.append("</soap:Header>")
            sbSOAPBody.append("<soap:Body>")
            // methodName opens and closes the body element, so it must be a valid XML element
            // name.
            sbSOAPBody.append("<$methodName xmlns=\"http://tempuri.org/\">")
            sbSOAPBody.append("<sRequest>")
            sbSOAPBody.append(URLEncoder.encode(sReqData, "utf-8"))
            sbSOAPBody.append("</sRequest>")
            sbSOAPBody.append("</$methodName>")
            sbSOAPBody.append("</soap:Body>")
            sbSOAPBody.append("</soap:Envelope>")
            str = sbSOAPBody.toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return str
    }




    /**
     * Shows a non-cancelable AlertDialog titled with getNpappname and a single Ok button that only
     * dismisses it. A NullPointerException or IllegalStateException is rethrown as a new exception
     * without a message, while any other exception is only printed.
     */
    fun toastValidationMessagenew(c: Context, msg: String, icon: Int) {
        try {
            val builder = AlertDialog.Builder(c)
            builder.setMessage(msg).setTitle(USL_ResponseString.getNpappname())
                .setIcon(icon)
                .setCancelable(false)
                .setPositiveButton("Ok", { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                })
            builder.create()
            builder.setCancelable(false)
            builder.show()
        } catch (ex: NullPointerException) {
            ex.printStackTrace()
            throw NullPointerException()
        } catch (ed: IllegalStateException) {
            ed.printStackTrace()
            throw IllegalStateException()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
     */
    fun checkExternalStorage(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }


    /**
     * The !! throws NullPointerException when the decoded bytes are not an image.
     */
    @Throws(Exception::class)
    fun saveToFileAndUri(baseString: String?, fileName: String, fileType: String): File {
        val bmp = decodeBase64(baseString)!!

        var file: File
        // Mounted storage means the public Pictures folder; otherwise the app's private filesDir
        // is used.
        if (checkExternalStorage()) {
            file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        } else {
            file = filesDir
        }

        // Images go in a subfolder named after getNpappname, under whichever folder was chosen
        // above.
        val dir = File("${file.getAbsoluteFile()}/${USL_ResponseString.getNpappname()}")
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                dir.mkdirs()
            }
        }

        val filedef = File("${file.getAbsoluteFile()}/${USL_ResponseString.getNpappname()}/${fileName}")

        // Removing an existing file means the new image replaces it.
        if (filedef.exists()) {
            filedef.delete()
        }
        val filePath = "${dir.absolutePath}/${fileName}"
        // Opening the stream creates the file, so a fileType other than .jpeg, .jpg or .png leaves
        // an empty file at that path.
        var fOut = FileOutputStream(filePath)
        when {
            // Extensions match case-insensitively, so ".JPG" writes JPEG at quality 90.
            fileType.equals(".jpeg", true) || fileType.equals(".jpg", true) ->
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, fOut)
            fileType.equals(".png", true) ->
                bmp.compress(Bitmap.CompressFormat.PNG, 90, fOut)
        }
        fOut.flush()
        fOut.close()
        // filedef and filePath name the same file, so the returned File points at what was just
        // written.
        return filedef
    }


    /**
     * Invalid base64 makes Base64.decode throw IllegalArgumentException; valid base64 that is not
     * an image makes decodeByteArray return null.
     */
    fun decodeBase64(input: String?): Bitmap? {
        val decodedBytes = Base64.decode(input, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
    }


    /**
     * Replaces any earlier dialog reference, so showing twice without closing leaves the first
     * dialog beyond closeProgressDialog's reach. Only ClassCastException is caught and shown as an
     * error dialog; other exceptions propagate.
     */
    fun showNPProgressDialog(c: Context) {
        try {
            pleaseWaitDialog = ProgressDialog(c)
            pleaseWaitDialog.show()
            pleaseWaitDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Called after show(), because ProgressDialog builds its default layout when first
            // shown and would replace a layout set earlier.
            pleaseWaitDialog.setContentView(R.layout.uslprogress_dialog)
            pleaseWaitDialog.setIndeterminate(true)
            pleaseWaitDialog.setCancelable(false)
            pleaseWaitDialog.setCanceledOnTouchOutside(false)
        } catch (ex: ClassCastException) {
            ex.printStackTrace()
            toastValidationMessagenew(
                c,
                c.resources.getString(R.string.nperror_occured),
                R.drawable.uslerror
            )
        }

    }


    /**
     * Needs showNPProgressDialog to have run first; it dismisses only a showing dialog, so calling
     * it again does nothing.
     */
    fun closeProgressDialog() {
        if (pleaseWaitDialog.isShowing) pleaseWaitDialog.dismiss()
    }

}
