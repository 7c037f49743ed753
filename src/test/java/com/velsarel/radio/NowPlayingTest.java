/*
 * Drives the radio screen against the local services: Host changes the icecast title, and the
 * tests wait for the activity's labels, artwork, colours and ticker to follow. A replacement
 * default ProxySelector records whether any connection to the iTunes host was opened on the main
 * looper thread, and the original selector is restored after each test. Waiting goes through
 * Host.idleUntil because the screen's timer and network callbacks arrive asynchronously in real
 * time; Parse is reset afterwards for the next test's application.
 */
package com.velsarel.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The radio screen's data: now playing (ICY title, iTunes artwork, Shows), colours and the news ticker. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {

    private MainActivity activity;
    /**
     * Captured when the test object is constructed, before start() replaces it, so lookups can be
     * delegated to it and it can be put back.
     */
    private final ProxySelector proxies = ProxySelector.getDefault();
    private final AtomicBoolean networkOnMainThread = new AtomicBoolean();

    @Before
    public void start() {
        // Every HTTP connection asks the proxy selector, so this sees an iTunes search run on the main thread.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // compareAndSet(false, x) can only move the flag from false to true, so one
                // main-thread iTunes lookup stays recorded even after later background ones.
                networkOnMainThread.compareAndSet(false, "itunes.apple.com".equals(uri.getHost())
                        && Looper.getMainLooper().isCurrentThread());
                return proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        Host.attach(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void resetParse() {
        ProxySelector.setDefault(proxies);
        ParseReset.reset();
    }

    /** Sets the stream's title and waits for a timer tick to show it. */
    private void play(String title, String artist, String track) throws Exception {
        Host.setStreamTitle(title);
        // Both labels must match together, so a tick that updated only one of them, or still shows
        // the previous title, keeps waiting for up to 30 seconds.
        assertTrue(title, Host.idleUntil(() -> artist.equals(activity.txtArtistName.getText().toString())
                && track.equals(activity.txtTrackTitle.getText().toString()), 30000));
    }

    /** Downloaded artwork, not the noartwork image, is shown. */
    private boolean artworkLoaded() {
        return activity.artistPhoto.getDrawable() instanceof BitmapDrawable
                && shadowOf(activity.artistPhoto.getDrawable()).getCreatedFromResId() != R.drawable.noartwork;
    }

    @Test
    public void nowPlayingShowsArtistAndTitleAShowOrTheTitleAlone() throws Exception {
        play("Jay-Z - Empire State of Mind", "Jay-Z", "Empire State of Mind");
        assertTrue(Host.idleUntil(this::artworkLoaded, 10000));
        // The expected URL names the 300x300 size, and the width check below confirms a bitmap of
        // that size was decoded.
        assertEquals("http://127.0.0.1:8091/art/0/300x300bb.jpg", activity.strArtworkURL);
        assertEquals(300, ((BitmapDrawable) activity.artistPhoto.getDrawable()).getBitmap().getWidth());
        assertFalse("network on the main thread", networkOnMainThread.get());

        assertTrue(Host.idleUntil(() -> !activity.showStreamTitle.isEmpty(), 10000));
        // Clearing the image makes the next artworkLoaded wait for artwork set for the show, not
        // the previous track's bitmap still on screen.
        activity.artistPhoto.setImageDrawable(null);
        // A title matching a show is expected to display the show's name and hours rather than
        // being split on a dash.
        play("Morning Show", "The Morning Show", "Weekdays from 7 to 10");
        assertTrue(Host.idleUntil(this::artworkLoaded, 10000));

        // A title with no dash and no matching show goes whole to the artist line, leaves the
        // track line empty and keeps the noartwork image.
        play("Velsarel Live Session", "Velsarel Live Session", "");
        assertEquals(R.drawable.noartwork, shadowOf(activity.artistPhoto.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void radioBarTakesTheColourFromAppSettings() throws Exception {
        assertTrue(Host.idleUntil(() -> activity.radiobar.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) activity.radiobar.getBackground()).getColor() == 0xFF1565C0, 10000));
        SharedPreferences settings = activity.getSharedPreferences("appsettings", Context.MODE_PRIVATE);
        // Read after the colour appears, these show the screen stored what it fetched under
        // appsettings.
        assertEquals("#1565C0", settings.getString("radiobarcolor", null));
        assertEquals("#FAFAFA", settings.getString("bgcolor", null));
    }

    @Test
    public void tickerJoinsThisAppsNews() throws Exception {
        TextView ticker = activity.findViewById(R.id.textView6);
        assertTrue(Host.idleUntil(() -> ticker.getText().length() > 0, 10000));
        String text = ticker.getText().toString();
        assertTrue(text, text.contains("Welcome to Velsarel Radio. ") && text.contains("Live music every Friday night. "));
        // Entries belonging to another app must be left out of the joined text.
        assertFalse(text.contains("Other app"));
        // The stored newsticker must equal the shown text exactly, including each entry's trailing
        // ". ".
        assertEquals(text, activity.getSharedPreferences("appsettings", Context.MODE_PRIVATE).getString("newsticker", null));
    }
}
