package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Holds the slides of an intro screen and creates each slide's view once. */
public final class SlideAdapter {
    public final List<fragment.HostedFragment> slides = new ArrayList<>();

    /** Returns null outside 0 .. count - 1. */
    public fragment.HostedFragment getSlide(int position) {
        return position >= 0 && position < slides.size() ? slides.get(position) : null;
    }

    public int getSlideCount() {
        return slides.size();
    }

    /** Creates the slide's view on the first call and adds it to the container. */
    public View getView(int position, ViewGroup container) {
        final fragment.HostedFragment slide = slides.get(position);
        if (slide.view == null) {
            slide.view = slide.onCreateView(LayoutInflater.from(container.getContext()), container);
            container.addView(slide.view);
            slide.added = true;
        }
        return slide.view;
    }
}
