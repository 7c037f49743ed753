/*
 * Base for tab screens that show only the bottom navigation bar: each subclass passes the position
 * of its own menu item, which is checked on create and again on every resume. Selecting another
 * tab starts that tab's activity with FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance
 * comes forward instead of a copy being stacked, and selecting the current screen's own tab starts
 * nothing. Transition animations are switched off on both pause and resume, so moving between tabs
 * shows no animation.
 */
package com.velsarel.radio;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * A screen that shows only the bottom navigation, with its own tab checked; Podcasts and
 * ContactActivity are such screens.
 */
abstract class BottomTabActivity extends AppCompatActivity {

    /**
     * A position in the navigation menu, not an item id; the subclasses pass 2 for podcasts and 3
     * for contact us.
     */
    private final int tabIndex;

    BottomTabActivity(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        BottomNavigationViewHelper.disableShiftMode(findViewById(R.id.navigation));
        checkOwnTab();
    }

    @Override
    public void onPause() {
        super.onPause();
        // disable the transition animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // disable the transition animation
        overridePendingTransition(0, 0);
        // A screen reordered to the front is resumed, not recreated, so without this its bar would
        // still show the tab that was tapped before it was left.
        checkOwnTab();
    }

    private void checkOwnTab() {
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // tabIndex must be a valid position in the menu for getItem to return an item.
        navigation.getMenu().getItem(tabIndex).setChecked(true);
    }

    private final BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Class<?> screen;
            switch (item.getItemId()) {
                case R.id.navigation_radio:
                    screen = MainActivity.class;
                    break;
                case R.id.navigation_videos:
                    screen = Video.class;
                    break;
                case R.id.navigation_podcasts:
                    screen = Podcasts.class;
                    break;
                case R.id.navigation_contactus:
                    screen = ContactActivity.class;
                    break;
                default:
                    // Unknown ids return false, which leaves the bar's selection unchanged.
                    return false;
            }
            // getClass() is the running subclass, so tapping Podcasts while on Podcasts starts
            // nothing, yet still returns true and keeps the item selected.
            if (screen != getClass()) {
                Intent intent = new Intent(BottomTabActivity.this, screen);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
            return true;
        }
    };
}
