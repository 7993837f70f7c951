/*
 * Reports the pager's current slide to the host as newly shown with no previous slide, reading the
 * current item when run, not when built.
 */
package app.ui;

public final class ShowSlideRunnable implements Runnable {
    public final IntroActivityBase host;

    public ShowSlideRunnable(IntroActivityBase tutorial) {
        host = tutorial;
    }

    @Override
    public void run() {
        final IntroActivityBase root = host;
        IntroActivityBase.notifySlideChanged(root, null, root.pagerAdapter.getSlide(root.pager.getCurrentItem()));
    }
}
