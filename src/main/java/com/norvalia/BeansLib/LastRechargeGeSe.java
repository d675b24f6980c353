/*
 * A plain holder for one recharge row, with a getter and setter per column; AsynctaskLastRecharge
 * fills every field through the setters using the caller's key names.
 */
package com.norvalia.BeansLib;

/**
 * One recent recharge, read from the columns TRNNO, SERNAME, CUSTNO, AMT, STATUS, TRNDATE, OPRID, STATUSMSG, SERID and SERTYPE.
 */
public class LastRechargeGeSe {
    /**
     * Every field starts empty, and the loader's optString also gives an empty string for a
     * missing column, so an unset field and an absent column look the same.
     */
    private String trnNo = "";
    private String serName = "";
    private String custNo = "";
    /**
     * Held as text, so any arithmetic on the amount needs the caller to parse it first.
     */
    private String amt = "";
    private String status = "";
    /**
     * Kept exactly as the answer gave it; nothing here parses or formats the date.
     */
    private String trnDate = "";
    private String oprId = "";
    private String statusMsg = "";
    private String serId = "";
    private String serType = "";

    public String getTrnNo() {
        return trnNo;
    }

    public void setTrnNo(String trnNo) {
        this.trnNo = trnNo;
    }

    public String getSerName() {
        return serName;
    }

    public void setSerName(String serName) {
        this.serName = serName;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrnDate() {
        return trnDate;
    }

    public void setTrnDate(String trnDate) {
        this.trnDate = trnDate;
    }

    public String getOprId() {
        return oprId;
    }

    public void setOprId(String oprId) {
        this.oprId = oprId;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public String getSerId() {
        return serId;
    }

    public void setSerId(String serId) {
        this.serId = serId;
    }

    public String getSerType() {
        return serType;
    }

    public void setSerType(String serType) {
        this.serType = serType;
    }
}
