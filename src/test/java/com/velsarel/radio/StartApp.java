/*
 * Launches MainActivity once under Robolectric against the local services, lets the looper run for
 * eight seconds of real time, then prints the checked tab, ticker text, banner page count,
 * now-playing labels and which play-button image is shown. It asserts nothing, so it passes
 * whatever the screen holds; Parse is reset at the end as in the tests.
 */
package com.velsarel.radio;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.ParseReset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the app as Android would, under Robolectric, against the local services, and
 * prints what the radio screen shows. Not a test; see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.attach(RuntimeEnvironment.getApplication());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The condition is never true, so this always idles the full eight seconds, letting the
        // timer, queries and downloads answer; the false result is ignored.
        Host.idleUntil(() -> false, 8000);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        ViewPager banners = (ViewPager) ((ViewGroup) activity.findViewById(R.id.carouselView)).getChildAt(0);
        int playImage = shadowOf(activity.btnPlayControl.getBackground()).getCreatedFromResId();
        System.out.println("checked tab:  " + navigation.getMenu().findItem(navigation.getSelectedItemId()).getTitle());
        System.out.println("news ticker:  " + ((TextView) activity.findViewById(R.id.textView6)).getText());
        // A carousel whose adapter is still unset counts as zero pages instead of throwing.
        System.out.println("banner pages: " + (banners.getAdapter() == null ? 0 : banners.getAdapter().getCount()));
        System.out.println("artist:       " + activity.txtArtistName.getText());
        System.out.println("title:        " + activity.txtTrackTitle.getText());
        // Any image other than stop is printed as play.
        System.out.println("play button:  " + (playImage == R.drawable.stop ? "stop" : "play"));
        ParseReset.reset();
    }
}
