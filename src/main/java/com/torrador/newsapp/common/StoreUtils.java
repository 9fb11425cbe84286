/*
 * Builds app store links for a package and uses the PackageManager to check whether two given
 * store apps are installed.
 */
package com.torrador.newsapp.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class StoreUtils {

    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that becomes false.
            pm.getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static boolean isMarketInstalled(Context context) {
        return isPackageInstalled(context, "ir.mservices.market");
    }

    public static String getMarketUrl(String appPackageName) {
        return "market://details?id=" + appPackageName;
    }

    public static boolean isBazaarInstalled(Context context) {
        return isPackageInstalled(context, "com.farsitel.bazaar");
    }

    public static String getBazaarUrl(String appPackageName) {
        // An https page, so a browser can open it when no store app handles the market link.
        return "https://cafebazaar.ir/app/" + appPackageName + "/?l=fa";
    }

}
