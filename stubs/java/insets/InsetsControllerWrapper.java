// Stands in for the androidx WindowInsetsControllerCompat: picks how the system bars are driven.
package insets;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import bars.SystemBars;

public final class InsetsControllerWrapper {
    /** Does the work. */
    public final SystemBars impl;

    /** Drives the bars through the window's insets controller (API 30 and later). */
    public InsetsControllerWrapper(WindowInsetsController controller) {
        this.impl = new SystemBars(controller);
    }

    /** Drives the bars of the window whose decor view is given. */
    public InsetsControllerWrapper(Window window, View decorView) {
        this.impl = new SystemBars(window, decorView);
    }
}
