package app.ui;

/**
 * Marks a slide whose background colour can be blended with its neighbour's while the pager
 * scrolls. PagerPageChangeListener reads the colour and the layout from ColorSlideFragment.
 */
public interface SlideBackgroundColorHolder {
}
