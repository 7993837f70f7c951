/*
 * Handles full-screen ad events for one of two host screens, chosen by kind. Kind 0 treats the
 * activity as an ImageViewActivity and any other value as a QuizActivity. Each event is logged
 * under a tag picked by kind, and when an ad is shown the host's interstitialAd field is cleared.
 */
package app.velrara.images;

import android.app.Activity;
import android.util.Log;

import net.selderio.VelraRa.ImageViewActivity;
import net.selderio.VelraRa.QuizActivity;

public final class FullScreenAdCallback extends base.BaseCallback {
    public final int kind;
    public final Activity activity;

    public FullScreenAdCallback(Activity activity, int kind) {
        super(11);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDismissed() {
        switch (kind) {
            case 0:Log.d("ImgViewActivity", "The ad was dismissed.");
                break;
            default:Log.d("TAG", "The ad was dismissed.");
                break;
        }
    }

    @Override
    public final void onShowFailed(ads.AdFailure error) {
        switch (kind) {
            case 0:Log.d("ImgViewActivity", "The ad failed to show.");
                break;
            default:Log.e("TAG", "The ad failed to show: " + error.toString());
                break;
        }
    }

    @Override
    public final void onShown() {
        switch (kind) {
            case 0:
                ((ImageViewActivity) activity).interstitialAd = null;
                Log.d("ImgViewActivity", "The ad was shown.");
                break;
            default:
                ((QuizActivity) activity).interstitialAd = null;
                Log.d("TAG", "The ad was shown.");
                break;
        }
    }
}
