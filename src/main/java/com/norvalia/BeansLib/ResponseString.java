/*
 * Keeps shared state as static fields: the status of the latest answer, values copied from answers
 * such as the balance, the stored login credentials and notify key, and location texts. post
 * writes Stcode and Stmsg for every request, and the tasks and BasePage read them right after, on
 * the main thread, to decide success. Fields start empty, false or 0, and nothing here checks or
 * copies the values it stores.
 */
package com.norvalia.BeansLib;

/**
 * The logged-in member's values as the provider's last answers gave them (Stcode and Stmsg of the
 * last request), and the device location sent with requests. Every text starts empty.
 */
public class ResponseString {
    /**
     * 0 means success to every check in the tasks and BasePage; post writes 1 for a failed or
     * unreadable answer, and otherwise whatever STCODE the provider sent.
     */
    private static String Stcode = "";
    /**
     * After a failed request this holds the reason, which the base callback does not receive as
     * its argument.
     */
    private static String Stmsg = "";
    /**
     * Set by AsynctaskgetBalance only on a status-0 answer, so the earlier value remains after a
     * failure.
     */
    private static String Bal = "";
    private static String Commision = "";
    private static String MemberType = "";
    private static String RTLevel = "";
    /**
     * Starts as an empty array rather than null; getRights hands out this same array, so changes a
     * caller makes to it show in later reads.
     */
    private static String[] Rights = new String[0];
    private static boolean CTCStatus;
    private static String ChatTitle = "";
    private static String ThemeRequired = "";
    /**
     * While empty, requests carry no MOBILENO or SMSPWD; once set, every request from
     * AsyncTaskCommon includes both.
     */
    private static String Mobno = "";
    /**
     * Escaped and sent next to Mobno on each request, and only when Mobno is non-empty.
     */
    private static String Smspwd = "";
    /**
     * Updated by BasePage.sendTokenToServer only after the provider answers with status 0.
     */
    private static String NotifyKey = "";
    private static int OTPStatus;
    private static String Longitude = "";
    private static String Lattitude = "";
    private static String Accurcy = "";

    public static String getStcode() {
        return Stcode;
    }

    public static void setStcode(String Stcode) {
        ResponseString.Stcode = Stcode;
    }

    public static String getStmsg() {
        return Stmsg;
    }

    public static void setStmsg(String Stmsg) {
        ResponseString.Stmsg = Stmsg;
    }

    public static String getBal() {
        return Bal;
    }

    public static void setBal(String Bal) {
        ResponseString.Bal = Bal;
    }

    public static String getCommision() {
        return Commision;
    }

    public static void setCommision(String Commision) {
        ResponseString.Commision = Commision;
    }

    public static String getMemberType() {
        return MemberType;
    }

    public static void setMemberType(String MemberType) {
        ResponseString.MemberType = MemberType;
    }

    public static String getRTLevel() {
        return RTLevel;
    }

    public static void setRTLevel(String RTLevel) {
        ResponseString.RTLevel = RTLevel;
    }

    public static String[] getRights() {
        return Rights;
    }

    public static void setRights(String[] Rights) {
        ResponseString.Rights = Rights;
    }

    public static boolean getCTCStatus() {
        return CTCStatus;
    }

    public static void setCTCStatus(boolean CTCStatus) {
        ResponseString.CTCStatus = CTCStatus;
    }

    public static String getChatTitle() {
        return ChatTitle;
    }

    public static void setChatTitle(String ChatTitle) {
        ResponseString.ChatTitle = ChatTitle;
    }

    public static String getThemeRequired() {
        return ThemeRequired;
    }

    public static void setThemeRequired(String ThemeRequired) {
        ResponseString.ThemeRequired = ThemeRequired;
    }

    public static String getMobno() {
        return Mobno;
    }

    public static void setMobno(String Mobno) {
        ResponseString.Mobno = Mobno;
    }

    public static String getSmspwd() {
        return Smspwd;
    }

    public static void setSmspwd(String Smspwd) {
        ResponseString.Smspwd = Smspwd;
    }

    public static String getNotifyKey() {
        return NotifyKey;
    }

    public static void setNotifyKey(String NotifyKey) {
        ResponseString.NotifyKey = NotifyKey;
    }

    public static int getOTPStatus() {
        return OTPStatus;
    }

    public static void setOTPStatus(int OTPStatus) {
        ResponseString.OTPStatus = OTPStatus;
    }

    public static String getLongitude() {
        return Longitude;
    }

    public static void setLongitude(String Longitude) {
        ResponseString.Longitude = Longitude;
    }

    public static String getLattitude() {
        return Lattitude;
    }

    public static void setLattitude(String Lattitude) {
        ResponseString.Lattitude = Lattitude;
    }

    public static String getAccurcy() {
        return Accurcy;
    }

    public static void setAccurcy(String Accurcy) {
        ResponseString.Accurcy = Accurcy;
    }
}
