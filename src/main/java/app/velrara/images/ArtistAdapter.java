/*
 * List adapter that shows each ArtistSummary as a row built from the artist_list_entry layout,
 * filling only the txtArtistName text view with the summary's name.
 */
package app.velrara.images;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.selderio.VelraRa.R;

public final class ArtistAdapter extends ArrayAdapter<ArtistSummary> {
    public final Context context;
    public final ArrayList<ArtistSummary> items;

    public ArtistAdapter(Context context, ArrayList<ArtistSummary> items) {
        super(context, R.layout.artist_list_entry, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, because convertView is never reused; each
        // position gets a new view.
        View rowView = inflater.inflate(R.layout.artist_list_entry, parent, false);

        TextView txtArtistName = (TextView) rowView.findViewById(R.id.txtArtistName);
        // items is the list also given to the superclass, so position indexes the same entries the
        // adapter counts.
        txtArtistName.setText(items.get(position).name);
        return rowView;
    }
}
