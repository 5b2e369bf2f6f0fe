package com.torvevex.customtabs.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Class to return information about packages.
 */

public class PackageUtil {

    public static final String CHROME_PACKAGE_NAME = "com.android.chrome";

    /**
     * Checks if the package is installed on the device
     *
     * @param context - application context
     * @param name - name of the package
     * @return true if the package is installed on the device otherwise false
     */
    public static boolean isPackageExisted(Context context, String name) {
        PackageManager pm = context.getPackageManager();

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed. The
            // returned info is unused; only whether it throws matters.
            pm.getPackageInfo(name, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
