/*
 * Callback interface with one method that takes a String and, unless overridden, does nothing.
 */
package com.solmera.interface_

interface USL_PanIncom {
    fun PanIncom(jsonObject: String) {

    }
}
