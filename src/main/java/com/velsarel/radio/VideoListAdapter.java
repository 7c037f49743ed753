package com.velsarel.radio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds each row itself from the maps in data; every map must contain "description" and "videoID"
 * keys.
 */
public class VideoListAdapter extends SimpleAdapter {


    private Context mContext;
    /**
     * Assigned but getView inflates through LayoutInflater.from instead.
     */
    public LayoutInflater inflater = null;


    public VideoListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {

        super(context, data, resource, from, to);
        mContext = context;
        inflater = (LayoutInflater)context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Get the data item for this position
        HashMap<String,String> data = (HashMap<String, String>) getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.videoitem, parent, false);
        }
        // Lookup view for data population
        TextView txtdescription = view.findViewById(R.id.txtPodDesc);

        // Populate the data into the template view using the data object
        txtdescription.setText(data.get("description").toString());

        String videoId = data.get("videoID").toString();

        // build the thumbnail URL for the video id
        String finalYouTubeLink = "https://img.youtube.com/vi/"+videoId+"/0.jpg";

        ImageView img = view.findViewById(R.id.imgPodImage);

        // A fresh load on every bind replaces any thumbnail left in a recycled view.
        Picasso.get()
                .load(finalYouTubeLink)
                .into(img);


        // Return the completed view to render on screen
        return view;
    }

}
