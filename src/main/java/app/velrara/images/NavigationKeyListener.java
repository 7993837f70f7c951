/*
 * D-pad key handler for the image view that acts only when the activity's state is 3 and only on
 * key-down. It maps the four directions to image and artist navigation, logging each as an
 * interaction event, and maps the center key to flipping the annotations.
 */
package app.velrara.images;

import android.view.KeyEvent;
import android.view.View;

import net.selderio.VelraRa.ImageViewActivity;

public final class NavigationKeyListener implements View.OnKeyListener {
    public final ImageViewActivity activity;

    public NavigationKeyListener(ImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // In any other state every key returns false, so it is passed on unhandled.
        if (activity.state != 3) return false;
        // Holding a key sends repeated ACTION_DOWN events, so each repeat navigates again; key-up
        // events fall through to false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                // Left moves to the artist's next image and right to the previous; up and down
                // step through artists.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    activity.logEvent("interaction", "painting navigation");
                    activity.showNextArtistImage();
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    activity.logEvent("interaction", "painting navigation");
                    activity.showPreviousArtistImage();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    activity.logEvent("interaction", "artist navigation");
                    activity.showNextArtist();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    activity.logEvent("interaction", "artist navigation");
                    activity.showPreviousArtist();
                    return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // Passes the opposite of the current annotationsOn, so each press flips it;
                    // center presses are not logged.
                    activity.toggleAnnotations(!activity.annotationsOn);
                    return true;
                default:
                    // Other keys return false below and are left to the rest of the view system.
                    break;
            }
        }
        return false;
    }

}
