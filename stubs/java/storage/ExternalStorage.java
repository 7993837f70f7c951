// Stands in for the androidx ContextCompat helper for the app's external files folders.
package storage;

import android.content.Context;

import java.io.File;

public final class ExternalStorage {
    /** The app's external files folder of the given type on each storage volume (null entries when unmounted). */
    public static File[] filesDirs(Context context, String type) {
        return context.getExternalFilesDirs(type);
    }
}
