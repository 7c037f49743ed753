/*
 * Plays and stops the stream through MainActivity's button while a subscriber records every String
 * posted on the default EventBus, so the exact order of RadioService's statuses can be asserted.
 * Host registers media info for STREAM_URL so the shadow MediaPlayer can prepare it; the failure
 * test registers an exception for the same URL instead. After each test the subscriber is
 * unregistered and the activity is taken through pause, stop and destroy, so neither carries into
 * the next test.
 */
package com.velsarel.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.parse.ParseReset;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest {

    public static class Statuses {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(String status) {
            // Collects any String event posted on the bus, not only playback statuses.
            seen.add(status);
        }
    }

    private final Statuses statuses = new Statuses();
    private ActivityController<MainActivity> controller;

    @Before
    public void start() {
        Host.attach(RuntimeEnvironment.getApplication());
        // Registered before the activity is set up, so no status posted during start-up is missed.
        EventBus.getDefault().register(statuses);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(statuses);
        controller.pause().stop().destroy();
        ParseReset.reset();
    }

    private int playButtonImage() {
        return shadowOf(controller.get().btnPlayControl.getBackground()).getCreatedFromResId();
    }

    @Test
    public void playButtonPlaysAndStopsTheStream() throws Exception {
        MainActivity activity = controller.get();
        activity.btnPlayControl.performClick();
        // Polls because playback begins only when the prepared callback runs later on the looper.
        assertTrue(Host.idleUntil(() -> activity.radioManager.isPlaying(), 5000));
        assertEquals(List.of("PlaybackStatus_LOADING", "PlaybackStatus_PLAYING"), statuses.seen);
        // The button image is read only after a pause and resume and a 200 ms idle, so the
        // assertion sees it as the resumed screen sets it.
        controller.pause().resume();
        Host.idleUntil(() -> false, 200);
        assertEquals(R.drawable.stop, playButtonImage());

        activity.btnPlayControl.performClick();
        // stop() releases the player at once, so no idling is needed, and STOPPED must be the
        // third event after LOADING and PLAYING.
        assertFalse(activity.radioManager.isPlaying());
        assertEquals("PlaybackStatus_STOPPED", statuses.seen.get(2));
        controller.pause().resume();
        Host.idleUntil(() -> false, 200);
        assertEquals(R.drawable.play, playButtonImage());
    }

    @Test
    public void aStreamThatFailsGivesTheErrorStatusAndToast() throws Exception {
        // With an exception registered for the URL, the shadow player's setDataSource throws, so
        // RadioService posts ERROR without LOADING.
        ShadowMediaPlayer.addException(DataSource.toDataSource(Host.STREAM_URL), new IOException("no stream"));
        controller.get().btnPlayControl.performClick();
        Host.idleUntil(() -> false, 200);
        assertEquals(List.of("PlaybackStatus_ERROR"), statuses.seen);
        // Besides the status, the screen must show the no_stream string as a toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_stream), ShadowToast.getTextOfLatestToast());
        assertFalse(controller.get().radioManager.isPlaying());
    }
}
