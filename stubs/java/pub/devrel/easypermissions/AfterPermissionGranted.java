// Stand-in for easypermissions' AfterPermissionGranted (pub.devrel.easypermissions), which no registry here serves.
// Own code written from the callers (PhotoPickerFragment, QuPaiRecordActivity, UserResumeFragment).
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method without parameters that EasyPermissions runs once every permission of request code value is granted. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
