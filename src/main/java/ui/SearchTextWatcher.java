/*
 * Reruns the activity's artist filter with the full current text after every edit; the before and
 * after hooks do nothing.
 */
package ui;

import android.text.Editable;
import android.text.TextWatcher;

import net.selderio.VelraRa.ArtistListActivity;

/**
 * Filters the artist list as the search text changes.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final ArtistListActivity activity;
    public final int kind;

    public SearchTextWatcher(ArtistListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the whole new text, not only the changed span, so an emptied field passes an
        // empty string to the filter.
        activity.filterArtists(s.toString());
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
