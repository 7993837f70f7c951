/*
 * Click handler for the intro pager whose mode picks the action: mode 0 runs the host's navigation
 * step, reports the current slide as left with no new slide, and finishes. Mode 1 just finishes.
 * Any other value, 2 by default, runs navigation and moves one page forward. Modes 0 and 1 cast
 * the host to TutorialActivity, so the host must be one.
 */
package app.ui;

import android.view.View;

import net.selderio.VelraRa.TutorialActivity;

import java.util.Objects;

public final class PagerButtonListener implements View.OnClickListener {
    public final IntroActivityBase host;
    public int mode;

    public PagerButtonListener(IntroActivityBase tutorial, int idx) {
        mode = idx;
        host = tutorial;
    }

    public PagerButtonListener(IntroActivityBase tutorial) {
        this(tutorial, 2);
    }

    @Override
    public void onClick(final View view) {
        final IntroActivityBase root = host;

        switch (mode) {
            case 0:
                final fragment.HostedFragment currentSlide = root.pagerAdapter.getSlide(root.pager.getCurrentItem());
                root.handleNavigation();
                IntroActivityBase.notifySlideChanged(root, currentSlide, null);
                ((TutorialActivity) root).finish();
                return;

            case 1:
                root.pagerAdapter.getSlide(root.pager.getCurrentItem());
                ((TutorialActivity) root).finish();
                return;

            default:
                root.handleNavigation();

                if (root.pageListeners.size() > 0) {
                    // A registered listener aborts paging with an exception
                    root.pager.getCurrentItem();
                    Objects.requireNonNull(root.pageListeners.get(0));
                    throw null;
                }

                // Reached only when pageListeners is empty; the new index is one past the current
                // item.
                root.pager.setCurrentItem(root.pager.getCurrentItem() + 1);
        }
    }
}
