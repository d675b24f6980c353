/*
 * Holds process-wide settings as static fields with plain getters and setters; every text starts
 * empty and the icon at 0 until something sets them.
 */
package com.norvalia.BeansLib;

/**
 * App-wide settings that LoginActivity sets at start: the database, the app's id, name, icon and version,
 * and the provider's service URL that every request goes to.
 */
public class CommonSettingGeSe {
    private static String DatabaseName = "";
    private static String DatabasePath = "";
    private static String ApplicationID = "";
    /**
     * Used as the title of every message dialog that BasePage shows.
     */
    private static String AppName = "";
    /**
     * AsyncTaskCommon.post appends service.asmx/ and the method name directly to this value, so it
     * needs its own trailing slash and must be set before the first request; while it is empty the
     * request URL is just service.asmx/ followed by the method.
     */
    private static String URL = "";
    private static int AppIcon;
    private static String Version = "";

    public static String getDatabaseName() {
        return DatabaseName;
    }

    public static void setDatabaseName(String DatabaseName) {
        CommonSettingGeSe.DatabaseName = DatabaseName;
    }

    public static String getDatabasePath() {
        return DatabasePath;
    }

    public static void setDatabasePath(String DatabasePath) {
        CommonSettingGeSe.DatabasePath = DatabasePath;
    }

    public static String getApplicationID() {
        return ApplicationID;
    }

    public static void setApplicationID(String ApplicationID) {
        CommonSettingGeSe.ApplicationID = ApplicationID;
    }

    public static String getAppName() {
        return AppName;
    }

    public static void setAppName(String AppName) {
        CommonSettingGeSe.AppName = AppName;
    }

    public static String getURL() {
        return URL;
    }

    public static void setURL(String URL) {
        CommonSettingGeSe.URL = URL;
    }

    public static int getAppIcon() {
        return AppIcon;
    }

    public static void setAppIcon(int AppIcon) {
        CommonSettingGeSe.AppIcon = AppIcon;
    }

    public static String getVersion() {
        return Version;
    }

    public static void setVersion(String Version) {
        CommonSettingGeSe.Version = Version;
    }
}
