// Stands in for the androidx NavUtils lookup of an activity's parent, as declared in the manifest.
package navigation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public final class NavigationUtils {
    /** An intent for the declared parent of the activity, or null when it declares none. */
    public static Intent getParentActivityIntent(Context context, ComponentName component)
            throws PackageManager.NameNotFoundException {
        ActivityInfo info = context.getPackageManager().getActivityInfo(component, 0);
        String parent = info.parentActivityName;
        if (parent == null) {
            return null;
        }
        return new Intent().setComponent(ComponentName.createRelative(component.getPackageName(), parent));
    }
}
