/*
 * Builds the XML request texts sent to the service, escaping every text value with
 * TextUtils.htmlEncode.
 */
package com.norvalia;

import android.text.TextUtils;

/**
 * Request texts of the provider's service.asmx.
 */
public class sRequestClass {

    /**
     * The login MRREQ. otpRequired is 1 while this device has not passed the login OTP of this
     * user, 0 once it has.
     */
    public static String getLoginRequest(String userId, String password, String phoneModel, String androidVersion,
                                         String appVersion, int otpRequired, String longitude, String latitude) {
        // htmlEncode turns &, <, > and quotes into entities, so a password such as a<b is sent as
        // a&lt;b and cannot break the MRREQ markup. otpRequired is an int and goes in as written.
        return "<MRREQ><REQTYPE>LOGIN</REQTYPE><MOBILENO>" + TextUtils.htmlEncode(userId) + "</MOBILENO><PASSWORD>"
                + TextUtils.htmlEncode(password) + "</PASSWORD><PHONEMODEL>" + TextUtils.htmlEncode(phoneModel)
                + "</PHONEMODEL><ANDROIDVER>" + TextUtils.htmlEncode(androidVersion) + "</ANDROIDVER><APPVER>"
                + TextUtils.htmlEncode(appVersion) + "</APPVER><OTPREQ>" + otpRequired + "</OTPREQ><LONGITUDE>"
                + TextUtils.htmlEncode(longitude) + "</LONGITUDE><LATITUDE>" + TextUtils.htmlEncode(latitude) + "</LATITUDE></MRREQ>";
    }
}
