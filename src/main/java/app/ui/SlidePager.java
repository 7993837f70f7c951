package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Shows one slide of a SlideAdapter at a time. A horizontal drag moves the slide and its
 * neighbour with the finger; releasing past half a page, or flinging, turns the page.
 */
public final class SlidePager extends FrameLayout {
    public SlideAdapter adapter;
    public paging.PageChangeListener listener;
    public int currentItem;
    public int lockPage = -1;
    public boolean nextPagingEnabled = true;

    private boolean shown;
    private boolean dragging;
    private float downX;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final float flingVelocity;

    public SlidePager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flingVelocity = 400 * context.getResources().getDisplayMetrics().density;
    }

    public void setPageChangeListener(paging.PageChangeListener pageListener) {
        listener = pageListener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** The page forward paging stops at, -1 when none. */
    public int getLockPage() {
        return lockPage;
    }

    /** Turns paging forward by dragging on or off. */
    public void setNextPagingEnabled(boolean enabled) {
        nextPagingEnabled = enabled;
    }

    /**
     * Shows the page and reports onPageSelected when it differs from the one shown (always on
     * the first call). Out of range items are ignored.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.getSlideCount())
            return;

        final boolean changed = !shown || item != currentItem;
        shown = true;
        currentItem = item;
        // The page and both neighbours get their views, so a drag can show either side.
        for (int i = Math.max(0, item - 1); i <= Math.min(adapter.getSlideCount() - 1, item + 1); i++)
            adapter.getView(i, this);
        layoutPages(0);

        if (listener != null) {
            // A blend ending at this page, so its colour is its own whatever scrolled before.
            if (item > 0)
                listener.onPageScrolled(item - 1, 1f);
            else
                listener.onPageScrolled(0, 0f);

            if (changed)
                listener.onPageSelected(item);
        }
    }

    /** Places the current page dx pixels off its place, with the neighbour it uncovers beside it. */
    private void layoutPages(float dx) {
        final int width = getWidth();
        for (int i = 0; i < adapter.getSlideCount(); i++) {
            final View page = adapter.getSlide(i).view;
            if (page == null)
                continue;

            final boolean visible = i == currentItem || (dx < 0 && i == currentItem + 1) || (dx > 0 && i == currentItem - 1);
            page.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            page.setTranslationX((i - currentItem) * width + dx);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shown)
            layoutPages(0);
    }

    /** Limits a drag to the pages that exist, and forward drags to when forward paging is on. */
    private float clampDrag(float dx) {
        final boolean forwardAllowed = nextPagingEnabled && currentItem < adapter.getSlideCount() - 1;
        if (dx < 0)
            return forwardAllowed ? Math.max(dx, -getWidth()) : 0;

        return currentItem > 0 ? Math.min(dx, getWidth()) : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!shown || getWidth() == 0)
            return false;

        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;

            case MotionEvent.ACTION_MOVE: {
                final float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                }

                if (dragging) {
                    final float shift = clampDrag(dx);
                    layoutPages(shift);
                    if (listener != null) {
                        final float offset = Math.abs(shift) / getWidth();
                        // position is the page on the left: the current one when dragging
                        // forward, the previous one when dragging back.
                        if (shift < 0)
                            listener.onPageScrolled(currentItem, offset);
                        else if (shift > 0)
                            listener.onPageScrolled(currentItem - 1, 1f - offset);
                    }
                }
                return true;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final boolean wasDragging = dragging;
                int target = currentItem;
                if (wasDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    final float shift = clampDrag(event.getX() - downX);
                    velocityTracker.computeCurrentVelocity(1000);
                    final float velocity = velocityTracker.getXVelocity();
                    if (shift < 0 && (-shift > getWidth() / 2f || velocity < -flingVelocity))
                        target++;
                    else if (shift > 0 && (shift > getWidth() / 2f || velocity > flingVelocity))
                        target--;
                }

                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancelled drag springs back to the current page; a tap leaves it alone.
                if (wasDragging)
                    setCurrentItem(target);
                return true;
            }

            default:
                return true;
        }
    }
}
