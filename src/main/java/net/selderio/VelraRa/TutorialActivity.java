package net.selderio.VelraRa;

import android.os.Bundle;

import app.ui.ColorSlideFragment;
import app.ui.IntroActivityBase;

/**
 * How the app is used, in five coloured slides. ImageViewActivity starts it with a
 * "tutorial_mode" extra, which is not read: every mode shows the same slides.
 */
public class TutorialActivity extends IntroActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        colorTransitionsEnabled = true;

        addSlide(new ColorSlideFragment(R.string.tutorial_title_day, R.string.tutorial_desc_day, getColor(R.color.tutorial_slide_day)));
        addSlide(new ColorSlideFragment(R.string.tutorial_title_swipe, R.string.tutorial_desc_swipe, getColor(R.color.tutorial_slide_swipe)));
        addSlide(new ColorSlideFragment(R.string.tutorial_title_tap, R.string.tutorial_desc_tap, getColor(R.color.tutorial_slide_tap)));
        addSlide(new ColorSlideFragment(R.string.tutorial_title_menu, R.string.tutorial_desc_menu, getColor(R.color.tutorial_slide_menu)));
        addSlide(new ColorSlideFragment(R.string.tutorial_title_more, R.string.tutorial_desc_more, getColor(R.color.tutorial_slide_more)));
    }
}
