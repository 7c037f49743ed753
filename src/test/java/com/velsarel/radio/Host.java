package com.velsarel.radio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.squareup.picasso.PicassoProvider;
import com.velsarel.player.RadioService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Android does for the app, and the local services' controls
 * (server/start.sh starts them).
 */
final class Host {

    /**
     * The app must request this exact URL, since the shadow player knows only the media registered
     * for it.
     */
    static final String STREAM_URL = "http://127.0.0.1:8000/radio";

    /**
     * What Android does and Robolectric leaves out: Picasso's provider, a real RadioService for
     * bindService, and a stream that the shadow player can play.
     */
    static RadioService attach(Application application) {
        // The authority is the application id followed by ".com.squareup.picasso", the name
        // Picasso's provider is registered under.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.velsarel.radio.com.squareup.picasso");
        RadioService service = Robolectric.setupService(RadioService.class);
        // bindService calls from the app get this service's binder, so RadioManager drives the
        // instance returned here.
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, RadioService.class), service.onBind(null));
        // Registers the stream as one hour long (3,600,000 ms) with a preparation delay of 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM_URL), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        return service;
    }

    /**
     * Runs the main looper, its clock moving with real time, until done, as the services answer;
     * false after timeoutMillis.
     */
    static boolean idleUntil(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
        // Wall-clock time, not the looper clock, because the local services answer in real time.
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            // Each step advances the looper clock by 50 ms; a 200 ms timeout runs about four
            // steps.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            // The sleep gives the services' replies time to reach background threads.
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    /** Sets the radio's now-playing title through icecast's admin endpoint. */
    static void setStreamTitle(String title) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(STREAM_URL.replace("/radio",
                "/admin/metadata?mount=/radio&mode=updinfo&charset=UTF-8&song=")
                + URLEncoder.encode(title, "UTF-8").replace("+", "%20")).openConnection();
        // These credentials must match the local icecast admin account.
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString("admin:velsarel-admin".getBytes(StandardCharsets.UTF_8)));
        if (connection.getResponseCode() != 200) {
            throw new IllegalStateException("icecast refused the title: " + connection.getResponseCode());
        }
    }
}
