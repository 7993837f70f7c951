/*
 * Page-change callbacks for the intro pager. While scrolling, it blends the background colors of
 * the current and next slide. On selection, it moves the indicator, sets the button state, reports
 * the old and new slides, and records the page for the next report.
 */
package app.ui;

public final class PagerPageChangeListener implements paging.PageChangeListener {
    public final IntroActivityBase host;


    public PagerPageChangeListener(IntroActivityBase tutorial) {
        host = tutorial;
    }

    @Override
    public void onPageScrolled(final int position, final float offset) {
        final IntroActivityBase root = host;

        // The last slide has no next one, so with 3 slides only positions 0 and 1 blend.
        if (root.colorTransitionsEnabled && position < root.pagerAdapter.getSlideCount() - 1) {
            if (root.pagerAdapter.getSlide(position) instanceof SlideBackgroundColorHolder &&
                    root.pagerAdapter.getSlide(position + 1) instanceof SlideBackgroundColorHolder) {
                // We apply background color changes here.
                final fragment.HostedFragment oldSlide = root.pagerAdapter.getSlide(position);
                final fragment.HostedFragment newSlide = root.pagerAdapter.getSlide(position + 1);

                final SlideBackgroundColorHolder oldColorFragment = (SlideBackgroundColorHolder) oldSlide;
                final SlideBackgroundColorHolder newColorFragment = (SlideBackgroundColorHolder) newSlide;

                // A slide counts only when it has a view and is added; if either slide does not,
                // this scroll step changes nothing.
                final boolean oldIsColorized = oldSlide.view != null && oldSlide.added;
                final boolean newIsColorized = newSlide.view != null && newSlide.added;

                if (oldIsColorized && newIsColorized) {
                    // Both layouts get the same blended color so the two pages match while
                    // dragging. The casts need both slides to be ColorSlideFragment, not just
                    // color holders.
                    final int blendedColor = (Integer) root.argbEvaluator.evaluate(offset, ((ColorSlideFragment) oldColorFragment).defaultBackgroundColor, ((ColorSlideFragment) newColorFragment).defaultBackgroundColor);
                    ((ColorSlideFragment) oldColorFragment).mainLayout.setBackgroundColor(blendedColor);
                    ((ColorSlideFragment) newColorFragment).mainLayout.setBackgroundColor(blendedColor);
                }
            } else {
                throw new IllegalStateException("Color transitions are only available if all slides implement ISlideBackgroundColorHolder.");
            }
        }
    }

    @Override
    public void onPageSelected(final int position) {
        final IntroActivityBase root = host;

        // With a single slide the indicator is left alone.
        if (root.slidesNumber > 1) {
            root.indicatorController.selectPosition(position);
        }

        // While forward paging is on, the stored buttonState is kept. Otherwise, leaving the lock
        // page restores the default state and re-enables forward paging.
        if (!root.pager.nextPagingEnabled) {
            if (root.pager.getCurrentItem() != root.pager.getLockPage()) {
                root.setButtonState(root.defaultButtonState);
                root.pager.setNextPagingEnabled(true);
            } else
                root.setButtonState(root.buttonState);
        } else
            root.setButtonState(root.buttonState);

        if (root.slidesNumber > 0) {
            // -1 marks that no page was selected before, so the first report has no old slide.
            if ((root.previousPosition == -1))
                IntroActivityBase.notifySlideChanged(root, null, root.pagerAdapter.getSlide(position));
            else {
                // The new slide comes from the pager's current item rather than from the position
                // argument.
                IntroActivityBase.notifySlideChanged(
                        root,
                        root.pagerAdapter.getSlide(root.previousPosition),
                        root.pagerAdapter.getSlide(root.pager.getCurrentItem())
                );
            }
        }

        // Stored after reporting so the next selection sees this page as the old one.
        root.previousPosition = position;
    }
}
