/*
 * Checks MainActivity's first screen under Robolectric: the radio tab is selected, the window
 * keeps the screen on, and the battery-optimisation prompt is started for this package only while
 * the app is not exempt. Parse is reset after each test so the next test's application can
 * initialise it again.
 */
package com.velsarel.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void resetParse() {
        ParseReset.reset();
    }

    @Test
    public void startsOnTheRadioTabAndAsksForBatteryExemptionOnlyWhenNotExempt() {
        Application application = RuntimeEnvironment.getApplication();
        // Confirms Robolectric built the app's own Application subclass, so its onCreate ran
        // before the activity.
        assertTrue(application instanceof RadioApplication);
        // Must run before the activity is built, so its bindService finds RadioService and the
        // stream is playable.
        Host.attach(application);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(R.id.navigation_radio, navigation.getSelectedItemId());
        // Masking isolates the keep-screen-on bit among the window's other flags; nonzero means it
        // is set.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, prompt.getAction());
        assertEquals("package:com.velsarel.radio", prompt.getDataString());

        // Once the package is marked exempt, a freshly built activity must start no prompt at all.
        shadowOf((PowerManager) application.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations("com.velsarel.radio", true);
        MainActivity exempt = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(exempt).getNextStartedActivity());
    }
}
