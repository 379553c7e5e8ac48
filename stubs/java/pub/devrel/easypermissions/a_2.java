// Stand-in for easypermissions' AfterPermissionGranted under its obfuscated name `a_2` (pub.devrel.easypermissions),
// which no registry here serves. Own code written from the callers (QuPaiRecordActivity, UserResumeFragment).
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** AfterPermissionGranted: element a is the request code. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface a_2 {
    int a();
}
