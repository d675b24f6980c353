/*
 * A process-wide singleton of session texts. Each value stays as last set until it is set again,
 * and every reader sees the same value. Rights and report rows are handed around as the very array
 * and list held here.
 */
package com.solmera.BeansLib

/**
 * The PAN module's session values, as USL_HomePage takes them from its caller's extras, and the
 * report rows that USL_PancardReport hands to USL_Panrptlist. Every text starts empty.
 */
object USL_ResponseString {
    private var npsesionkey = ""
    private var npacceskey = ""
    private var npappname = ""
    private var nplatitude = ""
    private var nplongitue = ""
    private var npaccuracy = ""
    private var npurl = ""
    private var npcolour = ""
    private var npversion = 0
    /**
     * Starts as an empty array, so callers can iterate the rights without a null check.
     */
    private var npRights = arrayOf<String>()
    private var panrpt = ArrayList<USL_PanRptGeSe>()

    fun getNpsesionkey(): String = npsesionkey
    fun setNpsesionkey(value: String) { npsesionkey = value }
    fun getNpacceskey(): String = npacceskey
    fun setNpacceskey(value: String) { npacceskey = value }
    fun getNpappname(): String = npappname
    fun setNpappname(value: String) { npappname = value }
    fun getNplatitude(): String = nplatitude
    fun setNplatitude(value: String) { nplatitude = value }
    fun getNplongitue(): String = nplongitue
    fun setNplongitue(value: String) { nplongitue = value }
    fun getNpaccuracy(): String = npaccuracy
    fun setNpaccuracy(value: String) { npaccuracy = value }
    fun getNpurl(): String = npurl
    fun setNpurl(value: String) { npurl = value }
    fun getNpcolour(): String = npcolour
    fun setNpcolour(value: String) { npcolour = value }
    fun setnpversion(value: Int) { npversion = value }
    fun getNPRights(): Array<String> = npRights
    /**
     * Returns the held list itself, not a copy, so a caller that changes it changes what every
     * later caller reads.
     */
    fun getpanrpt(): ArrayList<USL_PanRptGeSe> = panrpt
    /**
     * Replaces the held reference; the list passed in becomes the shared one.
     */
    fun setpanrpt(value: ArrayList<USL_PanRptGeSe>) { panrpt = value }
}
