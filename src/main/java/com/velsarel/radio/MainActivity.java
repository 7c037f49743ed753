/*
 * Plays one radio stream through RadioManager and shows what is on air. A Timer thread re-reads
 * the stream's in-band title every 10 seconds and passes it to onMetaDataReceived. That method
 * splits "artist - title" and asks the iTunes Search API for artwork, or swaps the title for a
 * show entry loaded from Parse, and it posts every view change to the UI thread. At start, Parse
 * queries fill the banner carousel, the news ticker, the show table and the radio bar color. The
 * fields title_artist, metaSTR, metaSTR2, tmpArtist and strArtworkURL are written on the timer
 * thread and read by those UI runnables. EventBus registration in onStart and onStop brackets the
 * onEvent status handler.
 */
package com.velsarel.radio;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.Image;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import be.ceau.itunesapi.Search;
import be.ceau.itunesapi.request.search.Media;
import be.ceau.itunesapi.response.Result;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;
import com.velsarel.player.RadioManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AppCompatActivity {

    private TextView mTextMessage;
    /**
     * onDestroy cancels the notification with this id through both NotificationManagerCompat and
     * NotificationManager.
     */
    static final int NOTIFICATION_ID = 1;

    private static final DocumentBuilderFactory DOCUMENT_BUILDER_FACTORY = DocumentBuilderFactory.newInstance();
    private static final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();

    ImageView playerBackground;
    ImageView barsViews,radiobar;
    AnimationDrawable barsAnimation;
    ImageButton btnPlayControl;
    RadioManager radioManager;
    Image tempImage;
    SharedPreferences sharedPref;

    /**
     * Parallel lists filled by getBannerURLS, so index i in both refers to the same Banners
     * record: its image URL and its AdvertURL.
     */
    public ArrayList<String> bannerURLs, bannerWebURLs;
    /**
     * Four parallel lists filled in step by getShows. onMetaDataReceived searches showStreamTitle
     * for the raw stream title and uses the index it finds to read the other three.
     */
    public ArrayList<String> showStreamTitle, showNewStreamTitle, showNewStreamInfo, showNewStreamArtwork;

    /* The network reader class */
    IcyStreamMeta streamMeta;
    ImageView topBanner;
    /**
     * tmpArtist is the key that skips repeat lookups. getiTunesAlbumArtwork stores the %20-encoded
     * artist in it, while the no-separator branch of onMetaDataReceived stores the whole raw
     * title.
     */
    String title_artist,tmpArtist;
    String FullNewsText,StreamURLfinal,urlss;
    /**
     * metaForLastFM holds the artist part of the title and metaSTR2 the track part. They are
     * assigned on the timer thread and trimmed inside UI runnables.
     */
    public String metaForLastFM,metaSTR,metaSTR2;
    CarouselView carouselView;
    TextView txtArtistName,txtTrackTitle;
    ImageView artistPhoto;
    public String albumArtUrl;
    String strArtworkURL;


    private MediaControllerCompat.TransportControls transportControls;
    private MediaSessionCompat mediaSession;

    private MediaSessionCompat.Callback mediaSessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
        }

        @Override
        public void onPlay() {
            super.onPlay();
        }
    };

    MetadataTask2 metadataTask2;

    private int _Track_Id = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only one orientation is allowed, so a rotation does not recreate the activity, restart
        // onCreate's queries or start another timer in initializeUI.
        setContentView(R.layout.activity_main);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //Don't sleep when lights off...
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        // Allows network I/O on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mTextMessage = findViewById(R.id.message);
        BottomNavigationView navigationView = findViewById(R.id.navigation);

        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        BottomNavigationViewHelper.disableShiftMode(navigationView);

        // The first menu item is marked checked here and again in onResume, so that item shows
        // selected whenever this activity is in front.
        MenuItem menuitem = navigationView.getMenu().getItem(0);
        menuitem.setChecked(true);

        radioManager = RadioManager.with(this);

        // initializeUI runs before the Parse queries because their callbacks write to views it
        // looks up, such as radiobar in getAppSettings.
        initializeUI();

        //PARSE
        getBannerURLS();

        //NEWS
        getNews();

        getShows();

        getAppSettings();

        checkOptimization();

    }

    /**
     * Builds the ticker from every News record matching the app name and joins each TickerText
     * with a trailing space: "A" and "B" give "A B ". A record without TickerText adds the text
     * "null".
     */
    public void getNews()
    {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("News");

        query.whereEqualTo("AppName", "velsarel");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {

                // The text is reset at the start of each callback, so a second call rebuilds the
                // ticker instead of adding to the old one.
                FullNewsText = "";

                if (e == null) {
                    Log.d("log",
                            "Retrieved " + objects.size() + " records");

                    for (int i = 0; i < objects.size(); i++) {

                        //get control fields...
                        String _tickerText = objects.get(i).getString("TickerText");

                        FullNewsText = FullNewsText + _tickerText + " ";
                    }

                    //strip non-printable characters
                    FullNewsText = FullNewsText.replaceAll("[^\\p{Print}]", "");
                    Log.v("news",FullNewsText);

                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("appsettings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();

                    editor.putString("newsticker", FullNewsText);
                    // apply() updates the in-memory preferences at once and writes to disk later,
                    // so the getString below already sees the new text.
                    editor.apply();


                    String tickerText = sharedPref.getString("newsticker", "velsarel!");
                    TextView textView = findViewById(R.id.textView6);

                    textView.setText(tickerText);
                    // A TextView's marquee scrolling only runs while the view is selected.
                    textView.setSelected(true);

                } else {
                    Log.d("log",
                            "Error: " + e.getMessage());
                }
            }
        });

    }

    /**
     * Reads the AppSettings record for this app and stores BGColor and RadioBarColor in the
     * "appsettings" preferences. Only the radio bar color is applied to a view here.
     */
    public void getAppSettings()
    {

        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppSettings");

        query.whereEqualTo("AppName", "velsarel");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {

                if (e == null) {
                    Log.d("log",
                            "Retrieved " + objects.size() + " records");

                    // When several records match, only the first one is used.
                    ParseObject object = objects.get(0);

                    //get colors..
                    String radioBarColor = object.getString("RadioBarColor");
                    String bgColor = object.getString("BGColor");

                    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("appsettings", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();

                    //save to sharedpref
                    editor.putString("bgcolor", bgColor);
                    // A null value passed to putString removes the key. A record without
                    // RadioBarColor therefore leaves the read below on its "#FFFFFF" default,
                    // which paints the bar white.
                    editor.putString("radiobarcolor", radioBarColor);
                    editor.apply();


                    //load from shared pref
                    String radioBarColorLocal = sharedPref.getString("radiobarcolor", "#FFFFFF");

                    // The stored string must be in a form Color.parseColor accepts, such as
                    // "#RRGGBB" or "#AARRGGBB". It sets both the view's background and a color
                    // filter over its image.
                    radiobar.setBackgroundColor(Color.parseColor(radioBarColorLocal));
                    radiobar.setColorFilter(Color.parseColor(radioBarColorLocal));



                } else {
                    Log.d("log",
                            "Error: " + e.getMessage());
                }
            }
        });

    }

    /**
     * Battery optimization exemptions exist only from API 23. If the app is not exempt, this opens
     * the system dialog that asks the user to exempt it. It runs on every onCreate, so the prompt
     * returns until the user agrees.
     */
    public void checkOptimization(){

        //Check for battery optimization...
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = getPackageName();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + packageName));
                startActivity(intent);
            }
        }

    }

    protected BottomNavigationView navigationView;

    /**
     * Tabs other than radio start their activity with FLAG_ACTIVITY_REORDER_TO_FRONT, which brings
     * an existing instance forward instead of stacking a new one. Returning true keeps the tapped
     * item selected, and returning false for unknown ids leaves the selection as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_podcasts:
                    Intent podcasts = new Intent(MainActivity.this, Podcasts.class);
                    podcasts.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(podcasts);
                    return true;
                case R.id.navigation_videos:
                    Intent video = new Intent(MainActivity.this, Video.class);
                    video.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(video);
                    break;
                // The radio tab is this activity, so selecting it starts nothing.
                case R.id.navigation_radio:
                    break;
                case R.id.navigation_contactus:
                    Intent contactus = new Intent(MainActivity.this, ContactActivity.class);
                    contactus.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(contactus);
                    return true;
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * Toggles playback of the stream URL that initializeUI loaded from resources; the click
     * listener on btnPlayControl calls it.
     */
    public void checkRadioStreaming()
    {
        Log.v("streamURL:",StreamURLfinal);
        //Starting streaming
        radioManager.playOrPause(StreamURLfinal);
    }

    public static byte[] getBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 0 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
        return stream.toByteArray();
    }

    public static Bitmap getImage(byte[] image) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the calls paired. EventBus
        // throws if the same subscriber registers twice, and onEvent is only delivered while the
        // activity is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Passing 0 for both animations turns off the transition animation when leaving this
        // screen.
        overridePendingTransition(0, 0);

        // The artwork view's background bitmap is recycled to free its pixel memory; a recycled
        // bitmap cannot be drawn again.
        unbindDrawables(findViewById(R.id.artworkImgView));
        System.gc();

    }
    /**
     * Walks a view and its children, recycling a background bitmap and detaching the drawable's
     * callback. Any exception, such as a background that is not a BitmapDrawable, is caught and
     * printed, and the rest of that call's work is skipped.
     */
    static void unbindDrawables(View view) {
        try
        {

            System.out.println("UNBINDING" + view );

            if (view.getBackground() != null) {
                ((BitmapDrawable) view.getBackground()).getBitmap().recycle();
                view.getBackground().setCallback(null);
                view = null;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //methods to handle app resuming and pausing
    @Override
    public void onResume() {
        super.onResume();

        // Binds the radio service again each time the activity comes to the front, and onDestroy
        // unbinds it.
        radioManager.bind();

        overridePendingTransition(0, 0);

        BottomNavigationView navigationView = findViewById(R.id.navigation);

        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        MenuItem menuitem = navigationView.getMenu().getItem(0);
        menuitem.setChecked(true);

        try {
            RadioManager rm = RadioManager.with(this);
            // The play button shows the stop image while the stream plays and the play image
            // otherwise, so it matches a state changed from elsewhere, such as the notification.
            // runOnUiThread runs the block at once when called on the UI thread, as here.
            if (rm.isPlaying()) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        btnPlayControl.setBackgroundResource(R.drawable.stop);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    public void run() {
                        btnPlayControl.setBackgroundResource(R.drawable.play);
                    }
                });
            }
        } catch (Exception e) {
            System.out.println("Error " + e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        EventBus.getDefault().unregister(this);

    }
    //On app completely wipe out cancel any notification and unbind the radio service
    @Override
    public void onDestroy() {
        super.onDestroy();

        // The notification is cancelled through both the compat and the platform manager, using
        // the same id.
        NotificationManagerCompat.from(getApplicationContext()).cancel(NOTIFICATION_ID);

        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(NOTIFICATION_ID);

        radioManager.unbind();
    }

    /**
     * Blocking download of one image that returns null on any IOException or on bytes
     * BitmapFactory cannot decode. The stream is closed by try-with-resources before the finally
     * block disconnects. It must not be called on the UI thread unless the StrictMode policy set
     * in onCreate allows it.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }



    /**
     * The lists are replaced before the query is sent, so the callback appends to empty lists and
     * both stay index-aligned with the returned records.
     */
    public void getBannerURLS() {

        bannerURLs = new ArrayList<String>();
        bannerWebURLs = new ArrayList<String>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Banners");

        query.whereEqualTo("AppName", "velsarel");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {

                if (e == null) {
                    Log.d("log",
                            "Retrieved " + objects.size() + " records");


                    for (int i = 0; i < objects.size(); i++)
                    {

                        ParseObject object = objects.get(i);

                        ParseFile fileObject = (ParseFile)object.get("BannerImage");

                        String fileURL = fileObject.getUrl();

                        bannerURLs.add(fileURL);

                        bannerWebURLs.add( object.getString("AdvertURL"));

                    }

                    //update the banners....carouselview
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            updateBanners();

                        }
                    });


                } else {
                    Log.d("log",
                            "Error: " + e.getMessage());
                }
            }
        });

    }

    /**
     * The carousel calls this for each page. position indexes bannerURLs, and Picasso loads the
     * image into the view in the background.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {

            Picasso.get().load(bannerURLs.get(position)).into(imageView);
            imageView.setAdjustViewBounds(true);
        }
    };

    public void updateBanners()
    {
        carouselView = findViewById(R.id.carouselView);
        carouselView.setImageListener(imageListener);
        // The page count equals the number of banners loaded, so no records gives zero pages.
        carouselView.setPageCount(bannerURLs.size());

    }

    /**
     * This runs on a timer thread. updateMetaView handles the title on this thread, and UI
     * changes are posted to the UI thread.
     */
    class MyTimerTask extends TimerTask {

        public void run() {

            try {
                streamMeta.refreshMeta();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {

                title_artist = streamMeta.getStreamTitle();
                Log.i("ARTIST TITLE", title_artist);

                if (title_artist.length() > 0) {
                    updateMetaView();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    void updateMetaView() {


        Log.v("ARTIST TITLE UPDATE", title_artist);

        // The artist argument is left empty. onMetaDataReceived reads only the title and
        // splits it itself. It runs on the timer thread, as its lookups use the network,
        // and posts its UI changes to the UI thread.
        onMetaDataReceived("", title_artist);
    }

    /**
     * EventBus delivers every posted String to this method. With the default POSTING thread mode
     * it runs on the poster's thread, which is why UI work goes through runOnUiThread. Only
     * PlaybackStatus_ERROR has a visible effect, a short no_stream toast, and unknown strings
     * match no case.
     */
    @Subscribe
    public void onEvent(String status) {


        Log.v("LOG","onEVENT!!!!");

        switch (status) {
            case "PlaybackStatus_LOADING":
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case "PlaybackStatus_PLAYING":
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case "PlaybackStatus_PAUSED":
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case "PlaybackStatus_STOPPED":
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                break;
            case "PlaybackStatus_ERROR":
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });

                Toast.makeText(MainActivity.this, R.string.no_stream, Toast.LENGTH_SHORT).show();
                break;
        }

    }


    /**
     * Blocking artwork lookup that runs on the caller's thread, which is the timer thread when
     * called from onMetaDataReceived. The repeat check compares only the artist, so a second track
     * by the same artist keeps the first track's artwork.
     */
    public void getiTunesAlbumArtwork(String artistname,String title){
        Log.v("data", "getiTunesAlbumArtwork");

        //skip the lookup if this artist was already requested
        if (artistname.equals(tmpArtist)){
            Log.v("metapop", "Matches, returning!");
            return;

        }else {
            Log.v("metapop", "New, Requesting Artwork!");
            // tmpArtist is set before the search, so an artist whose lookup finds nothing is not
            // searched again until another artist is looked up.
            tmpArtist = artistname;
            String combined = artistname + " " + title;
            // The caller encodes spaces as %20, which are turned back into spaces for the query:
            // "Daft%20Punk One%20More%20Time" becomes "Daft Punk One More Time".
            combined = combined.replace("%20", " ");

            //using the iTunes search API
            Log.v("data", combined);

            // setLimit(1) asks the search for one music result, and execute() performs the HTTP
            // request before returning.
            List<Result> results = new Search(combined)
                    .setMedia(Media.MUSIC)
                    .setLimit(1)
                    .execute()
                    .getResults();

            if (results != null && results.size() > 0) {

                for (Result result : results) {
                    System.out.println(result.getArtistName().toString());
                    strArtworkURL = result.getArtworkUrl100();
                    //get the BIG version by altering the URL
                    strArtworkURL = strArtworkURL.replace("100x100bb.jpg", "300x300bb.jpg");
                    Log.v("data", strArtworkURL);

                    // strArtworkURL is a field read when the runnable runs. A later lookup that
                    // finishes first could change which URL is loaded.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            //update UI
                            Picasso.get().load(strArtworkURL).into(artistPhoto);
                        }

                    });

                    getBitmapFromURL(strArtworkURL);
                }
            } else {
                Log.v("data", "no results from iTunes, default image loaded..");
                //default artwork if no image found

                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        //update UI
                        artistPhoto = findViewById(R.id.artworkImgView);
                        artistPhoto.setImageResource(R.drawable.noartwork);
                    }

                });

            }


        }


    }

    /*Event Receiver for update of Meta Data*/
    public void onMetaDataReceived(String strArtist, String strTitle)
    {
        metaSTR=strTitle;
        Log.v("data", "onMetaReceived");
        if(metaSTR.contains(" - "))
        {

            // split(" - ") splits on the separator only, so a hyphen inside a name stays. For
            // "Jay-Z - Song" this gives parts[0] = "Jay-Z" and parts[1] = "Song".
            String parts[] = metaSTR.split(" - ");
            // Only the first two pieces are used. "A - B - C" gives artist "A" and track "B", and
            // "C" is dropped.
            metaForLastFM = parts[0];
            metaSTR2=parts[1];

            Log.d("MMmeta1", metaForLastFM);
            Log.d("MMmeta2", metaSTR2);

            //store untrimmed strArtist for display
            metaSTR = metaForLastFM;//Trimming applied later!

            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                    metaSTR = metaSTR.trim();
                    metaSTR2 = metaSTR2.trim();

                    txtArtistName.setText(metaSTR);
                    txtTrackTitle.setText(metaSTR2);

                    }

            });



            //trim the artist and encode spaces
            metaForLastFM.trim();
            // The pattern removes trailing whitespace only; the track name below also drops
            // leading whitespace. Spaces then become %20: "Daft Punk " becomes "Daft%20Punk".
            metaForLastFM = metaForLastFM.replaceFirst("\\s++$", "");
            metaForLastFM = metaForLastFM.replace(" ", "%20");

            //Also trim the track name
            String metaForTrackName = metaSTR2;
            metaForTrackName.trim();
            metaForTrackName = metaForTrackName.replaceFirst("\\s++$", "");//back
            metaForTrackName = metaForTrackName.replaceFirst("^\\s*", "");//front
            metaForTrackName = metaForTrackName.replace(" ", "%20");


            // The %20-encoded forms are passed on, and getiTunesAlbumArtwork decodes them back to
            // spaces for the query.
            getiTunesAlbumArtwork(metaForLastFM, metaForTrackName);

        }
        else {

            //if matches previous track requested then don't request again - save API hits
            if(metaSTR.equals(tmpArtist)){
                Log.v("metapop", "Matches, returning!");
                return;

            }
            else{
                //no match so request for new name
                Log.v("metapop", "New, Requesting Artwork!");
                tmpArtist=metaSTR;

                //check if present in ShowStreamTitle..
                if (showStreamTitle.contains(metaSTR)) {
                    int indexShow = showStreamTitle.indexOf(metaSTR);

                    Log.v("index: ", showNewStreamArtwork.get(indexShow));
                    Log.v("index: ", showNewStreamTitle.get(indexShow));
                    Log.v("index: ", showNewStreamInfo.get(indexShow));

                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            // The show's NewStreamTitle and NewStreamInfo replace the raw title in
                            // the two text views, and its Parse artwork URL is loaded into the
                            // photo.
                            txtArtistName.setText(showNewStreamTitle.get(indexShow));
                            txtTrackTitle.setText(showNewStreamInfo.get(indexShow));

                            Picasso.get().load(showNewStreamArtwork.get(indexShow)).into(artistPhoto);
                        }

                    });
                } else {

                    MainActivity.this.runOnUiThread(new Runnable() {
                        public void run() {

                            metaSTR = metaSTR.trim();

                            txtArtistName.setText(metaSTR);
                            txtTrackTitle.setText("");
                        }

                    });

                    // The track part is cleared so it no longer holds the previous track name.
                    metaSTR2 = "";

                    //no album lookup here, so set to no album pic

                    this.runOnUiThread(new Runnable() {
                        public void run() {

                            artistPhoto.setImageResource(R.drawable.noartwork);

                        }

                    });

                }

            }

        }


    }

    /**
     * The four show lists are replaced before the query and filled in the same order for each
     * record, so their indexes stay aligned. A record missing one of the string fields adds null
     * in that list's slot.
     */
    public void getShows()
    {

        showStreamTitle = new ArrayList<String>();
        showNewStreamTitle = new ArrayList<String>();
        showNewStreamInfo = new ArrayList<String>();
        showNewStreamArtwork = new ArrayList<String>();

        ParseQuery<ParseObject> query = ParseQuery.getQuery("Shows");

        query.whereEqualTo("AppName", "velsarel");

        query.findInBackground(new FindCallback<ParseObject>() {
            public void done(List<ParseObject> objects, ParseException e) {

                if (e == null) {
                    Log.d("log",
                            "Retrieved " + objects.size() + " records");


                    for (int i = 0; i < objects.size(); i++)
                    {

                        ParseObject object = objects.get(i);

                        ParseFile fileObject = (ParseFile)object.get("Artwork");

                        String fileURL = fileObject.getUrl();

                        showStreamTitle.add(object.getString("StreamTitle"));
                        showNewStreamTitle.add(object.getString("NewStreamTitle"));
                        showNewStreamInfo.add(object.getString("NewStreamInfo"));
                        showNewStreamArtwork.add(fileURL);


                    }

                } else {
                    Log.d("log",
                            "Error: " + e.getMessage());
                }
            }
        });

    }

    public void initializeUI() {
        btnPlayControl = findViewById(R.id.btnPlayControl);
        txtArtistName = findViewById(R.id.txtArtistName);
        txtTrackTitle = findViewById(R.id.txtTrackTitle);
        artistPhoto = findViewById(R.id.artworkImgView);
        radiobar = findViewById(R.id.radiobar);

        btnPlayControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRadioStreaming();
            }
        });

        // The same resource URL feeds both playback and the metadata reader, so the titles shown
        // belong to the stream being played.
        StreamURLfinal = getString(R.string.stream_url);
        streamMeta = new IcyStreamMeta(StreamURLfinal);
        // A new Timer thread starts at once with a 10000 ms period, so MyTimerTask runs every 10
        // seconds. Fixed-rate scheduling runs late executions back to back to catch up after a
        // delay.
        new Timer().scheduleAtFixedRate(new MyTimerTask(), 0, 10000);
    }

    /**
     * Downloads one image on a worker thread and sets it on the view in onPostExecute, which runs
     * on the UI thread. On failure the bitmap is null, so the view's image is cleared.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Refreshes the shared streamMeta on a worker thread, then reads its title on the UI thread in
     * onPostExecute. It returns the field itself, so the parameter and the field are the same
     * object.
     */
    protected class MetadataTask2 extends AsyncTask<URL, Void, IcyStreamMeta> {
        @Override
        protected IcyStreamMeta doInBackground(URL... urls) {
            try {
                streamMeta.refreshMeta();

                Log.e("Retrieving MetaData", "Refreshed Metadata");

            } catch (IOException e) {
                Log.e(MetadataTask2.class.toString(), e.getMessage());
            }

            return streamMeta;
        }

        @Override
        protected void onPostExecute(IcyStreamMeta icyStreamMeta) {
            try {

                title_artist = streamMeta.getStreamTitle();

                Log.e("Retrieved title_artist", title_artist);

                // A non-empty title is only stored in title_artist; this branch takes no further
                // action.
                if (title_artist.length() > 0) {
                }

            } catch (IOException e) {
                Log.e(MetadataTask2.class.toString(), e.getMessage());
            }


        }
    }


}
