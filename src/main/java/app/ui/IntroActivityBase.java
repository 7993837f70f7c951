package app.ui;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.selderio.VelraRa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of slides with skip, next and done buttons and a "2 / 5" indicator. Subclasses call
 * super.onCreate and then addSlide for each slide; onPostCreate shows the first one.
 */
public abstract class IntroActivityBase extends Activity {
    public SlidePager pager;
    public SlideAdapter pagerAdapter;
    /** Extra page listeners; nothing registers any, and PagerButtonListener refuses to page with one. */
    public final List<paging.PageChangeListener> pageListeners = new ArrayList<>();
    public SlideIndicator indicatorController;
    public int slidesNumber;
    /** The last selected page, -1 before the first selection. */
    public int previousPosition = -1;
    public boolean colorTransitionsEnabled;
    public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /** Whether the bottom buttons are shown. */
    public boolean buttonState = true;
    public boolean defaultButtonState = true;
    public boolean hideOnTap;
    public boolean barsHidden;
    public View bottomBar;
    public View skipButton;
    public View nextButton;
    public View doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_activity);

        pagerAdapter = new SlideAdapter();
        pager = new SlidePager(this);
        pager.adapter = pagerAdapter;
        pager.setPageChangeListener(new PagerPageChangeListener(this));
        ((ViewGroup) findViewById(R.id.introPager)).addView(pager);

        indicatorController = new SlideIndicator((TextView) findViewById(R.id.introIndicator));
        bottomBar = findViewById(R.id.introBar);
        skipButton = findViewById(R.id.introSkip);
        nextButton = findViewById(R.id.introNext);
        doneButton = findViewById(R.id.introDone);
        skipButton.setOnClickListener(new PagerButtonListener(this, 0));
        doneButton.setOnClickListener(new PagerButtonListener(this, 1));
        nextButton.setOnClickListener(new PagerButtonListener(this));

        // The detector sees every touch; returning false leaves it to the pager's dragging too.
        final GestureDetector detector = new GestureDetector(this, new PagerGestureListener(this));
        pager.setOnTouchListener((view, event) -> {
            detector.onTouchEvent(event);
            return false;
        });
    }

    /** Runs after the subclass's onCreate, so its slides are there. */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        pager.setCurrentItem(0);
        new Handler(Looper.getMainLooper()).post(new ShowSlideRunnable(this));
    }

    public void addSlide(fragment.HostedFragment slide) {
        pagerAdapter.slides.add(slide);
        slidesNumber = pagerAdapter.getSlideCount();
        indicatorController.count = slidesNumber;
    }

    /** Called before every skip or next; a hook for subclasses. */
    public void handleNavigation() {
    }

    public void setButtonState(boolean shown) {
        buttonState = shown;
        showButtonsFor(pager.getCurrentItem());
    }

    /** Shows the whole bottom bar (indicator and buttons) or hides it. */
    public void setBarsHidden(boolean hidden) {
        barsHidden = hidden;
        bottomBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    /** Next and skip before the last slide, done on it; none while buttonState is off. */
    public void showButtonsFor(int position) {
        final boolean last = position >= slidesNumber - 1;
        skipButton.setVisibility(buttonState && !last ? View.VISIBLE : View.GONE);
        nextButton.setVisibility(buttonState && !last ? View.VISIBLE : View.GONE);
        doneButton.setVisibility(buttonState && last ? View.VISIBLE : View.GONE);
    }

    /** Brings the buttons in line with the slide now shown; a null new slide means leaving. */
    public static void notifySlideChanged(IntroActivityBase host, fragment.HostedFragment oldSlide, fragment.HostedFragment newSlide) {
        if (newSlide != null)
            host.showButtonsFor(host.pagerAdapter.slides.indexOf(newSlide));
    }
}
