// Stands in for the support-library Fragment that a slide of the intro screen was built on; only
// the view it creates and whether that view is in the pager are kept.
package fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HostedFragment {
    /** The slide's view, null until onCreateView has run. */
    public View view;
    /** True once the view has been added to the pager. */
    public boolean added;

    /** Creates the slide's view; the caller adds it to the container. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return new View(inflater.getContext());
    }
}
