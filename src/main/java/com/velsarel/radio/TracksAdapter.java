package com.velsarel.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Resource id 0 is passed because getView inflates its own layout and never uses the default one.
 */
public class TracksAdapter extends ArrayAdapter<Track> {
    public TracksAdapter(Context context, ArrayList<Track> trackArrayList) {
        super(context, 0, trackArrayList);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Track track = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Inflating with parent but attachToRoot false lets the row take the ListView's layout
            // params without being added twice.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_track_entry, parent, false);
        }
        // Lookup view for data population
        TextView trackArtist = convertView.findViewById(R.id.track_artist);
        TextView trackTitle = convertView.findViewById(R.id.track_title);
        ImageView imgArtistArt = convertView.findViewById(R.id.artistIMGview);

        // Populate the data into the template view using the data object
        trackArtist.setText(track.getTrackArtist());
        trackTitle.setText(track.getTrackTitle());

        // "Local" marks a track with no remote artwork; calling equals on the artwork value throws
        // if it is null, so it must never be stored as null.
        if(track.getTrackArtwork().equals("Local")){
            //leave the standard image
            imgArtistArt.setImageResource(R.drawable.noartwork);
        }else{
            //lets change it now
            Picasso.get()
                    .load(track.getTrackArtwork())
                    .into(imgArtistArt);
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
