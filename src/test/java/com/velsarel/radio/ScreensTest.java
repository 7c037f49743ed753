/*
 * Covers moving between the four tab screens, the videos list and the banner carousel under
 * Robolectric with the local services. Tab checks select an item in code and read the next intent
 * the shadow activity recorded, which must name the target class and carry
 * FLAG_ACTIVITY_REORDER_TO_FRONT. The video test starts the radio first so it can confirm a tap
 * stops playback, then expects the first tap to open the vnd.youtube address and, once a browser
 * is registered and activity resolution is checked, the web address instead. Parse is reset after
 * every test.
 */
package com.velsarel.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.ParseReset;
import com.velsarel.player.RadioManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tabs, the videos list and the banner carousel. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application application;

    @Before
    public void start() {
        application = RuntimeEnvironment.getApplication();
        Host.attach(application);
    }

    @After
    public void resetParse() {
        ParseReset.reset();
    }

    private static void assertTabStarts(Activity from, int tab, Class<?> screen) {
        ((BottomNavigationView) from.findViewById(R.id.navigation)).setSelectedItemId(tab);
        Intent started = shadowOf(from).getNextStartedActivity();
        // Only the class name is compared, since the package part of the component is the same for
        // every screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    private static int checkedTab(Activity screen) {
        return ((BottomNavigationView) screen.findViewById(R.id.navigation)).getSelectedItemId();
    }

    @Test
    public void tabsStartTheirScreensAndEachScreenChecksItsOwnTab() {
        MainActivity radio = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Consumed here so the next intent read belongs to the tab selection.
        shadowOf(radio).getNextStartedActivity(); // the battery-optimisation prompt
        assertTabStarts(radio, R.id.navigation_videos, Video.class);
        assertTabStarts(radio, R.id.navigation_podcasts, Podcasts.class);
        assertTabStarts(radio, R.id.navigation_contactus, ContactActivity.class);
        assertTabStarts(Robolectric.buildActivity(Video.class).setup().get(), R.id.navigation_radio, MainActivity.class);

        Podcasts podcasts = Robolectric.buildActivity(Podcasts.class).setup().get();
        // onCreate's checkOwnTab must have selected the podcasts item without any tap.
        assertEquals(R.id.navigation_podcasts, checkedTab(podcasts));
        assertTabStarts(podcasts, R.id.navigation_contactus, ContactActivity.class);
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class).setup().get();
        assertEquals(R.id.navigation_contactus, checkedTab(contact));
        assertTabStarts(contact, R.id.navigation_radio, MainActivity.class);
    }

    @Test
    public void videosListThisAppsRowsAndATapStopsTheRadioAndOpensTheVideo() throws Exception {
        RadioManager radio = RadioManager.with(application);
        radio.bind();
        // A short idle lets the binding connect; without it playOrPause would only log that the
        // service is not bound yet.
        Host.idleUntil(() -> false, 100);
        radio.playOrPause(Host.STREAM_URL);
        assertTrue(Host.idleUntil(radio::isPlaying, 5000));

        Video video = Robolectric.buildActivity(Video.class).setup().get();
        ListView list = video.findViewById(R.id.listView);
        assertTrue(Host.idleUntil(() -> list.getAdapter() != null, 10000));
        // Two rows are expected, as only this app's videos are listed; another app's entry must be
        // absent, as checked below.
        assertEquals(2, list.getAdapter().getCount());
        // getView with no recycled view builds row 0, so its description can be compared with the
        // backing map.
        TextView description = list.getAdapter().getView(0, null, list).findViewById(R.id.txtPodDesc);
        assertEquals(video.videos.get(0).get("description"), description.getText().toString());
        assertFalse(video.videos.toString().contains("Other app video"));
        String id = video.videos.get(0).get("videoID");

        list.performItemClick(null, 0, 0);
        // No idling comes before this check, so the tap must stop playback before performItemClick
        // returns.
        assertFalse(radio.isPlaying());
        // Without resolution checks any intent counts as started, so the first tap's vnd.youtube
        // address is recorded.
        assertEquals(Uri.parse("vnd.youtube:" + id), shadowOf(application).getNextStartedActivity().getData());

        Uri web = Uri.parse("http://www.youtube.com/watch?v=" + id);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, startActivity fails for intents nothing resolves, so the vnd.youtube
        // intent no longer starts and the screen is expected to open the web address the browser
        // resolves.
        shadowOf(application).checkActivities(true);
        list.performItemClick(null, 0, 0);
        assertEquals(web, shadowOf(application).getNextStartedActivity().getData());
    }

    @Test
    public void carouselShowsOnePagePerBannerWithItsImage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The carousel's first child is taken to be its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildAt(0);
        assertTrue(Host.idleUntil(() -> pager.getAdapter() != null, 10000));
        assertEquals(2, pager.getAdapter().getCount());
        for (String url : activity.bannerURLs) {
            // Every banner must come from Parse-hosted files of this app.
            assertTrue(url, url.startsWith("http://127.0.0.1:1337/parse/files/velsarel-radio/"));
        }
        // Both pages must be laid out and each image must hold a decoded bitmap, which having an
        // adapter alone does not prove.
        assertTrue(Host.idleUntil(() -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable, 10000));
    }
}
