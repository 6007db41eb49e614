/*
 * Checks whether a package is installed, and opens a package's app store page.
 */
package com.norvomex.module.themestore.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class PackageUtil {

    public static boolean hasPackage(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch turns that into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the package's page in the app store.
     */
    public static void openPlayStore(Context context, String packageName) {
        // NEW_TASK lets a context that is not an activity start the store page.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
