/*
 * Mutable string fields for one PAN report row; USL_AdapterPanRpt copies seven of them into a list
 * row.
 */
package com.solmera.BeansLib

class USL_PanRptGeSe {
    var trnid = ""
    var transactiondate = ""
    var fee = ""
    var amt = ""
    var status = ""
    var nsdltrnid = ""
    var bankref = ""
    var remarks = ""
    var statusmsg = ""
    var pantype = ""
    var mobNo = ""
    var appnm = ""
}
