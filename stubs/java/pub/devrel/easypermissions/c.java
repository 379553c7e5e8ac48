// Stand-in for easypermissions' EasyPermissions under its obfuscated name `c` (pub.devrel.easypermissions), which no
// registry here serves. Own code written from the callers (BasePermissionActivity, QuPaiRecordActivity,
// UserPhotosFragment); every member hands over to EasyPermissions.
package pub.devrel.easypermissions;

import android.content.Context;

import java.util.List;

public class c {

    /** PermissionCallbacks under its obfuscated name: a = onPermissionsGranted, b = onPermissionsDenied. */
    public interface a extends EasyPermissions.PermissionCallbacks {
    }

    /** hasPermissions */
    public static boolean a(Context context, String[] perms) {
        return EasyPermissions.hasPermissions(context, perms);
    }

    /** somePermissionPermanentlyDenied */
    public static boolean a(Object host, List<String> deniedPermissions) {
        return EasyPermissions.somePermissionPermanentlyDenied(host, deniedPermissions);
    }

    /** onRequestPermissionsResult */
    public static void a(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /** requestPermissions */
    public static void a(Object host, String rationale, int positiveButton, int negativeButton, int requestCode,
                         String... perms) {
        EasyPermissions.requestPermissions(host, rationale, positiveButton, negativeButton, requestCode, perms);
    }
}
