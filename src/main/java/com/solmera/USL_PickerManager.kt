package com.solmera

/**
 * Named only by USL_GlobalHolder; no screen of the module uses a picker manager.
 */
class USL_PickerManager
