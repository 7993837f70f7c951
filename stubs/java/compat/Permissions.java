// Stands in for the androidx ContextCompat permission check.
package compat;

import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class Permissions {
    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int check(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission);
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
