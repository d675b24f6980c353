/*
 * Callback interface with one method that takes an org.json JSONObject and, unless overridden,
 * ignores it.
 */
package com.solmera.interface_

import org.json.JSONObject

interface USL_WebCallback {
    fun WebCallback(jsonObject: JSONObject){}
}
