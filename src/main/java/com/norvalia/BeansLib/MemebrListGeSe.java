/*
 * A plain holder for one member row, with a getter and setter per column; AsynctaskMemberList
 * fills all eight fields from the caller's key names.
 */
package com.norvalia.BeansLib;

/**
 * One member under the logged-in member, read from FIRMNAME, MEMBERNAME, MOBILENO, COMMISSION, BALANCE, MEMBERID, MEMBERCODE and DMRBAL.
 */
public class MemebrListGeSe {
    /**
     * Every field starts empty, matching what optString returns for a missing column, so a blank
     * value can mean either.
     */
    private String firmName = "";
    private String memberName = "";
    private String mobileNo = "";
    private String commission = "";
    /**
     * Balances and commission are kept as text as the answer gave them; callers must parse them
     * for arithmetic.
     */
    private String balance = "";
    private String memberId = "";
    private String memberCode = "";
    /**
     * Filled from keys[7] of AsynctaskMemberList, the last key passed to its constructor.
     */
    private String dmrBal = "";

    public String getFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getDmrBal() {
        return dmrBal;
    }

    public void setDmrBal(String dmrBal) {
        this.dmrBal = dmrBal;
    }
}
