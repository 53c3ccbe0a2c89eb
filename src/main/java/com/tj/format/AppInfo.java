/*
 * Reads this app's own package info on each call and builds its version strings from it.
 */
package com.tj.format;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rvg.timejotpro.R;

/**
 * Version details read from the package info.
 */
public class AppInfo {

    private static PackageInfo getPackageInfo(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    public static String getVersionName(Context ctx) {
        return getPackageInfo(ctx).versionName;
    }

    public static String getVersion(Context ctx) {
        return String.valueOf(getPackageInfo(ctx).versionCode);
    }

    public static String getVersionText(Context ctx) {
        return ctx.getString(R.string.app_name) + " " + getVersionName(ctx);
    }
}
