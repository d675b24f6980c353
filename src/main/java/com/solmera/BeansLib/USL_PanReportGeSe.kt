/*
 * Mutable holder for one report record; every field is a string that defaults to empty.
 */
package com.solmera.BeansLib

class USL_PanReportGeSe {
    var trnId = ""
    var trndate = ""
    var cumob = ""
    var amt = ""
    var brefno = ""
    var status = ""
    var statusmsg = ""
    var nptrnmode = ""
    var npcharge = ""
    var npbranchno = ""
    var npifsc = ""
}
