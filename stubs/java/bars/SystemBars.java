// Stands in for the androidx insets controller implementation: hides and shows the system bars,
// through WindowInsetsController where there is one, else through the decor view's system UI flags.
package bars;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

public final class SystemBars {
    @SuppressWarnings("deprecation")
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /** Null when the bars are driven through decorView's flags. */
    private final WindowInsetsController controller;
    private final View decorView;

    public SystemBars(WindowInsetsController controller) {
        this.controller = controller;
        this.decorView = null;
    }

    public SystemBars(Window window, View decorView) {
        this.controller = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? window.getInsetsController() : null;
        this.decorView = decorView;
    }

    /** Hidden bars come back for a moment when the user swipes from the edge. */
    @SuppressWarnings("deprecation")
    public void applyBehavior() {
        if (controller != null) {
            controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            setFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, true);
        }
    }

    public void hide() {
        if (controller != null) {
            controller.hide(WindowInsets.Type.systemBars());
        } else {
            setFlags(HIDE_FLAGS, true);
        }
    }

    public void show() {
        if (controller != null) {
            controller.show(WindowInsets.Type.systemBars());
        } else {
            setFlags(HIDE_FLAGS, false);
        }
    }

    @SuppressWarnings("deprecation")
    private void setFlags(int flags, boolean on) {
        int current = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(on ? current | flags : current & ~flags);
    }
}
