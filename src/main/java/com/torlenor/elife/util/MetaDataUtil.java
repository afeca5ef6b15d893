/*
 * Reads one application meta-data entry from the manifest and returns it as a string.
 */
package com.torlenor.elife.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtil {
    public static String getMetaDataValue(Context context, String strMetaDataKey) {
        PackageManager pm = context.getPackageManager();
        Object metaData = null;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                metaData = applicationInfo.metaData.get(strMetaDataKey);
            }
        } catch (Exception e) {

        }
        // A missing key, an absent meta-data bundle and a lookup exception all give an empty
        // string; a non-string value such as a number comes back through toString.
        return (metaData == null ? "" : metaData.toString());
    }
}
