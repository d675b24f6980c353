/*
 * Process-wide single holder for one optional, shared USL_PickerManager reference.
 */
package com.solmera

class USL_GlobalHolder private constructor() {
    var pickerManager: USL_PickerManager? = null

    companion object {
        val instance = USL_GlobalHolder()
    }
}
