/*
 * Shows the full list of artist summaries with a search box that narrows it. onCreate loads the
 * summaries from the application's engine and shows them all. filterArtists then rebuilds the
 * filtered list and a fresh adapter on each change, which is driven by a text watcher. Clicks go
 * to a separate listener.
 */
package net.selderio.VelraRa;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import app.velrara.images.ArtistAdapter;
import app.velrara.images.ArtistEngine;
import app.velrara.images.ArtistSummary;

import ui.ArtistClickListener;
import ui.SearchTextWatcher;

import java.util.ArrayList;

public class ArtistListActivity extends Activity {
    /**
     * Holds ArtistSummary objects loaded once in onCreate; filterArtists reads it and never
     * changes it.
     */
    public ArrayList artists = null;
    public final ArrayList filteredArtists = new ArrayList();
    public ListView listView = null;
    public EditText searchBox = null;
    
    /**
     * Matching is a case-insensitive substring test on the name; for example, "mon" keeps "Monet,
     * Claude". A null search text keeps every artist.
     */
    public final void filterArtists(String searchText) {
        // The adapter is detached before filteredArtists is cleared and refilled, so the list view
        // is not bound to the list while it changes.
        this.listView.setAdapter(null);
        if (searchText != null) {
            searchText = searchText.toLowerCase();
        }
        this.filteredArtists.clear();
        for (int i = 0; i < this.artists.size(); i += 1) {
            if ((searchText != null) && (((ArtistSummary) this.artists.get(i)).name.toLowerCase().indexOf(searchText) < 0)) {
                continue;
            }
            this.filteredArtists.add(((ArtistSummary) this.artists.get(i)));
        }
        ArtistAdapter adapter = new ArtistAdapter(this, this.filteredArtists);
        this.listView.setAdapter(adapter);
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        ArtistEngine engine;
        super.onCreate(savedInstanceState);
        this.getActionBar().hide();
        
        setContentView(R.layout.artist_list);
        
        this.listView = (ListView) this.findViewById(R.id.artistList);
        this.searchBox = (EditText) this.findViewById(R.id.artistSearch);

        engine = ((AaadApplication) this.getApplication()).engine;

        // The artists list must be loaded before filterArtists runs, because that method loops
        // over it.
        artists = engine.loadArtistSummaries(false);

        // all artists match by default
        filterArtists(null);
        
        // when the search box changes, filter the artists which should be displayed
        searchBox.addTextChangedListener(new SearchTextWatcher(this, 1));
        
        // handle clicks on artists
        listView.setOnItemClickListener(new ArtistClickListener(this, 1));
    }
}
