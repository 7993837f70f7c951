/*
 * Maps a clicked row to the artist at the same index in the activity's filteredArtists. It returns
 * that artist's id under "artist_id" with RESULT_OK and finishes the activity.
 */
package ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.velrara.images.ArtistSummary;

import net.selderio.VelraRa.ArtistListActivity;

/**
 * Returns the clicked artist's id as "artist_id" and closes the list.
 */
public final class ArtistClickListener implements AdapterView.OnItemClickListener {
    public final ArtistListActivity activity;
    public final int kind;

    public ArtistClickListener(ArtistListActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the filtered list, not the full one, so the list on screen must be
        // backed by filteredArtists for the tapped row to match.
        ArtistSummary artist = (ArtistSummary) activity.filteredArtists.get(position);
        Intent result = new Intent();
        result.putExtra("artist_id", artist.id);
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }
}
