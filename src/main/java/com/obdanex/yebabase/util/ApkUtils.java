/*
 * Static helpers around the installed package: they launch the system installer for an APK file,
 * read this app's version name, and test whether a file parses as an APK. None of them keeps any
 * state.
 */
package com.obdanex.yebabase.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class ApkUtils {

    /**
     * 打开系统安装界面安装apk
     */
    public static void install(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the given context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package-archive MIME type is what routes the VIEW intent to the system installer.
        // The URI points straight at the file path.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 当前应用的版本名称
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the method returns an empty string instead of null.
            return "";
        }
    }

    /**
     * apk文件是否完整可安装
     */
    public static boolean isApkValid(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // getPackageArchiveInfo returns null when the file is missing or cannot be parsed as a
        // package, which this method reports as false.
        return info != null;
    }
}
