/*
 * Wraps one private SharedPreferences file, tjuserpreferences, with static getters and setters for
 * the theme code, first-run flag, launch count, last launch day, don't-show-again flag and a
 * per-version flag. Each getter returns the supplied default when its key has never been written.
 * Each setter writes with commit(), which blocks until the value is stored. RateDialog reads and
 * updates the launch count, launch day and opt-out flag kept here, while SettingsFragment works on
 * the default shared preferences, a different file.
 */
package com.tj.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.tj.format.AppInfo;

/**
 * Internal (and unencrypted) application preferences such as theme
 */
public class PreferenceStore {

    public static int getThemeValue(Context ctx, int defaultValue) {
        return getPrefs(ctx).getInt("themevalue", defaultValue);
    }

    public static long getLastLaunchDay(Context ctx, long defaultValue) {
        return getPrefs(ctx).getLong("lastlaunchday", defaultValue);
    }

    /**
     * Looked up on every call; MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences getPrefs(Context ctx) {
        return ctx.getSharedPreferences("tjuserpreferences", Context.MODE_PRIVATE);
    }

    public static String getStringA() {
        return "KOODOlGHDamwnmoA?q6DGWC@GGIEGW>GKOODEaMEGWCGrw\u007f2b^O\\EK4a-~q-o@mDPspW-cgqT?qP>>Qpl2^kWAPo\\DeAhKgDu2TLQ`R_iA0q~a4eJc@v>qp`E\\@jtKIMNn5\\m";
    }

    public static boolean isFirstRun(Context ctx, boolean defaultValue) {
        return getPrefs(ctx).getBoolean("firstrun", defaultValue);
    }

    public static String getStringB() {
        return "2Q0cQ\u007fie3JA0K\\b\\BA?QhvC>QJ0bPAKWbcIspWOJsHD|~^cKC7-oRepNt@Gp4aabgKk`7VuVp`J^?caIP_EeDUa2-pQTM_2V2~3IbCt3@_7J";
    }

    public static void setThemeValue(Context ctx, int themecode) {
        getPrefs(ctx).edit().putInt("themevalue", themecode).commit();
    }

    public static void setLastLaunchDay(Context ctx, long datevalue) {
        getPrefs(ctx).edit().putLong("lastlaunchday", datevalue).commit();
    }

    public static void setFirstRun(Context ctx, boolean flag) {
        getPrefs(ctx).edit().putBoolean("firstrun", flag).commit();
    }

    public static long getLaunchCount(Context ctx, long defaultValue) {
        return getPrefs(ctx).getLong("launchcount", defaultValue);
    }

    public static boolean getDontShowAgain(Context ctx, boolean defaultValue) {
        return getPrefs(ctx).getBoolean("dontshowagain", defaultValue);
    }

    /**
     * Stores the value as given rather than adding to it; RateDialog passes the already
     * incremented count.
     */
    public static void setLaunchCount(Context ctx, long incrementval) {
        getPrefs(ctx).edit().putLong("launchcount", incrementval).commit();
    }

    public static void setDontShowAgain(Context ctx, boolean flag) {
        getPrefs(ctx).edit().putBoolean("dontshowagain", flag).commit();
    }

    /**
     * The key embeds the current version string, so a version of 2.1 reads key version_2.1. The
     * flag therefore starts over at its default after each version change.
     */
    public static boolean getVersionFlag(Context ctx, boolean defaultValue) {
        final String version = AppInfo.getVersion(ctx);
        final String appkey = "version_" + version;
        return getPrefs(ctx).getBoolean(appkey, defaultValue);
    }

    public static void setVersionFlag(Context ctx, boolean flag) {
        final String version = AppInfo.getVersion(ctx);
        final String appkey = "version_" + version;
        getPrefs(ctx).edit().putBoolean(appkey, flag).commit();
    }

}
