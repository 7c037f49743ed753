/*
 * Lists videos fetched from the Parse "Youtube" class and opens the tapped one in the YouTube app
 * or a browser. onCreate sets up the bottom navigation and calls getVideos. That query fills
 * videos in the background, then hands off to the UI thread, where populateList attaches the click
 * listener and VideoListAdapter. The adapter and the click handler both read videos by position.
 * Starting a video first stops the radio stream if it is playing.
 */
package com.velsarel.radio;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.velsarel.player.RadioManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Video extends AppCompatActivity {
    /**
     * Each map has the keys videoID and description; the field is null until getVideos runs.
     */
    ArrayList<HashMap<String, String>> videos;
    RadioManager radioManager;

    private SimpleAdapter adapter;
    ListView video_list;
    ArrayList<Model> modelArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_main);

        //initiate radio player manager
        radioManager = RadioManager.with(this);

        // The screen stays portrait and awake while shown.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final BottomNavigationView navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        video_list = findViewById(R.id.listView);




        Menu menu = navigation.getMenu();
        // Checks the menu item at index 1; onResume repeats this so the mark is restored whenever
        // the activity returns to the front.
        MenuItem menuItem = menu.getItem(1);
        menuItem.setChecked(true);

        // The list stays empty on screen until the asynchronous query completes.
        getVideos();


    }

    /**
     * Replaces videos before the query so a repeated call starts from an empty list rather than
     * appending duplicates.
     */
    public void getVideos(){
        videos = new ArrayList<>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("Youtube");
        // Only rows whose AppName is "velsarel" are returned.
        query.whereEqualTo("AppName","velsarel");


        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {
                // On error only a log line is written, and the list view gets no adapter.
                if (e == null) {
                    Log.d("log", "Retrieved " + objects.size() + " records");
                    for (int i = 0; i < objects.size(); i++) {
                        HashMap<String,String> video = new HashMap<String, String>();
                        ParseObject object = objects.get(i);
                        video.put("videoID", object.getString("YouTubeLink"));
                        video.put("description", object.getString("Description"));
                        videos.add(video);
                    }

                    // populateList touches the ListView, so runOnUiThread makes it run on the UI
                    // thread whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            processVideos();
                        }
                    });
                } else {
                    Log.d("log", "Error: " + e.getMessage());
                }
            }
        });

    }

    public void processVideos(){
        Log.v("video",videos.toString());
        populateList();
    }


    public void populateList() {

        video_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes videos directly, which holds because the adapter is
                // built from that same list in the same order.
                Log.v("podcast",videos.get(i).get("videoID"));
                //watch video on youtube app or in a web browser if app not installed.
                watchYoutubeVideo(getBaseContext(),videos.get(i).get("videoID"));
            }
        });

        // The from and to arrays are empty because VideoListAdapter binds the description and
        // thumbnail itself in getView.
        VideoListAdapter adapter=new VideoListAdapter(Video.this,videos,
                R.layout.videoitem,new String[] {},
                new int[] {});

        video_list.setAdapter(adapter);
    }

    /**
     * The id is the stored YouTubeLink value, used as a bare video id in both URIs.
     */
    public void watchYoutubeVideo(Context context, String id){
        if(RadioManager.with(context).isPlaying()){
            //stop internet radio if youtube video is running.
            radioManager.stopStreaming();
        }


        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + id));
        // The caller passes the base context rather than the activity, and starting an activity
        // from a non-activity context needs NEW_TASK.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(webIntent);
        }
    }

    /**
     * Returning true marks the tapped item as selected. The videos case does nothing more because
     * this activity is already showing, and unknown ids return false, which leaves the selection
     * unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_radio :
                    Intent intent = new Intent(Video.this, MainActivity.class);
                    // REORDER_TO_FRONT brings an existing instance forward instead of stacking a
                    // new copy on each tap.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    return true;
                case R.id.navigation_podcasts:
                    Intent podcasts = new Intent(Video.this, Podcasts.class);
                    podcasts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(podcasts);
                    return true;
                case R.id.navigation_videos:
                    return true;

                case R.id.navigation_contactus:
                    Intent contactus = new Intent(Video.this, ContactActivity.class);
                    contactus.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(contactus);
                    return true;


            }
            return false;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onPause(){
        super.onPause();
        // disable the transition animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume(){
        super.onResume();

        // disable the transition animation
        overridePendingTransition(0, 0);

        final BottomNavigationView navigation = findViewById(R.id.navigation);

        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        Menu menu = navigation.getMenu();
        MenuItem menuItem = menu.getItem(1);
        menuItem.setChecked(true);
    }


}
