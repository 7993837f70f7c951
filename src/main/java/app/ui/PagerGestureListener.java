/*
 * Gesture handler shared by two screens and selected by mode: mode 0 serves an intro pager and
 * handles only tap-up, while mode 1 serves an image viewer and handles single taps, long presses
 * and flings. Mode 1 acts only while the viewer's state field equals 3. Any mode value a method
 * does not handle falls through to the default SimpleOnGestureListener behavior. Each branch casts
 * the stored activity to the type it expects, so the mode must match the activity passed in.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import app.velrara.images.ImageInfo;

import net.selderio.VelraRa.FullImageViewActivity;
import net.selderio.VelraRa.ImageViewActivity;

public final class PagerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final Activity activity;
    public int mode;

    public PagerGestureListener(IntroActivityBase tutorial) {
        this(tutorial, 0);
    }

    /**
     * Mode 1 needs an ImageViewActivity and mode 0 an IntroActivityBase; a mismatch fails with
     * ClassCastException on the first gesture that mode handles.
     */
    public PagerGestureListener(Activity act, int idx) {
        mode = idx;
        activity = act;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        switch (mode) {
            case 1:
                ImageViewActivity act = (ImageViewActivity)activity;
                // Returns true only when annotations were toggled, so the tap counts as consumed;
                // otherwise it returns false.
                if (act.state == 3) {
                    act.toggleAnnotations(! act.annotationsOn);
                    return true;
                }

                return false;

            default:
                return super.onSingleTapConfirmed(event);
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
        switch (mode) {
            case 1:
                ImageViewActivity act = (ImageViewActivity)activity;
                if (act.state == 3) {
                    Log.d("ImgViewActivity", "Long press");

                    ImageInfo imageInfo = act.engine.getCurrentImageInfo();
                    // Nothing opens unless both the info and its full image URL exist. The
                    // fallback extra is added only when there is a filename, and it is built by
                    // appending /fallback/ and that filename to a fixed base.
                    if ((imageInfo != null) && (imageInfo.fullImageUrl != null)) {
                        Intent intent = new Intent(act, FullImageViewActivity.class);
                        intent.putExtra("big_image_url", imageInfo.fullImageUrl);

                        if (imageInfo.filename != null)
                            intent.putExtra("big_image_fallback_url", String.format("%s/fallback/%s", "https://images.example/data", imageInfo.filename));

                        act.startActivity(intent);
                    }
                }

                break;

            default:
                super.onLongPress(event);
                break;
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        switch (mode) {
            case 0:
                final IntroActivityBase tutorial = (IntroActivityBase)activity;
                // Only hides the bars and never shows them, and it returns false either way so the
                // tap stays unconsumed.
                if(tutorial.hideOnTap && !tutorial.barsHidden) {
                    tutorial.setBarsHidden(true);
                }

                return false;

            default:
                return super.onSingleTapUp(event);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        switch (mode) {
            case 1:
                ImageViewActivity act = (ImageViewActivity)activity;
                if (act.state == 3) {
                    try {
                        // Direction and distance come from the down and up positions, while the
                        // speed test uses the fling velocity.
                        float diffX = e2.getX() - e1.getX();
                        float diffY = e2.getY() - e1.getY();

                        float absVelocityX = Math.abs(velocityX);
                        float absVelocityY = Math.abs(velocityY);
                        Log.d("ImgViewActivity", String.format("FLING: %.2f  %.2f  %.2f  %.2f", diffX, diffY, absVelocityX, absVelocityY));

                        // Horizontal tests come first, so a fling that meets both a horizontal and
                        // a vertical rule counts as horizontal. A finger moving left shows the
                        // artist's next painting. For example, diffX -120, velocityX -400 and diffY
                        // 30 pass all three limits.
                        if (diffX < - SWIPE_NEXT_THRESHOLD && absVelocityX > SWIPE_VELOCITY_THRESHOLD && Math.abs(diffY) <= SWIPE_DELTA_LIMIT) {
                            Log.d("ImgViewActivity", "Swipe RIGHT detected!");
                            act.toggleAnnotations(false);
                            act.showNextArtistImage();
                        }
                        else if (diffX > SWIPE_NEXT_THRESHOLD && absVelocityX > SWIPE_VELOCITY_THRESHOLD && Math.abs(diffY) <= SWIPE_DELTA_LIMIT) {
                            Log.d("ImgViewActivity", "Swipe LEFT detected!");
                            act.toggleAnnotations(false);
                            act.showPreviousArtistImage();
                        }
                        else if (diffY < - SWIPE_NEXT_THRESHOLD && absVelocityY > SWIPE_VELOCITY_THRESHOLD && Math.abs(diffX) <= SWIPE_DELTA_LIMIT) {
                            Log.d("ImgViewActivity", "Swipe DOWN detected!");
                            act.toggleAnnotations(false);
                            act.showNextArtist();
                        }
                        else if (diffY > SWIPE_NEXT_THRESHOLD && absVelocityY > SWIPE_VELOCITY_THRESHOLD && Math.abs(diffX) <= SWIPE_DELTA_LIMIT) {
                            Log.d("ImgViewActivity", "Swipe UP detected!");
                            act.toggleAnnotations(false);
                            act.showPreviousArtist();
                        }

                    } catch (Exception exception) {
                        // A failed swipe is ignored
                    }
                }

                // Returns false even when a swipe was handled.
                return false;

            default:
                return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    /**
     * Pixel distances and a velocity in pixels per second. The distance and speed tests are strict
     * while the cross-axis test allows equality, so a diffX of exactly 80 fails but a diffY of
     * exactly 250 still passes.
     */
    private static final int SWIPE_NEXT_THRESHOLD = 80;
    private static final int SWIPE_DELTA_LIMIT = 250;
    private static final int SWIPE_VELOCITY_THRESHOLD = 150;
}
