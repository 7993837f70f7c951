// Stands in for the support-library ViewPager.OnPageChangeListener, without the scroll-state
// callback and the offset in pixels.
package paging;

public interface PageChangeListener {
    /** position is the page on the left, offset (0 to 1) how far the next page has come in. */
    void onPageScrolled(int position, float offset);

    void onPageSelected(int position);
}
