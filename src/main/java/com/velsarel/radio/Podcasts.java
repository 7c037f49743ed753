package com.velsarel.radio;

/**
 * The podcasts tab (item 2).
 */
public class Podcasts extends BottomTabActivity {

    public Podcasts() {
        // 2 is the podcasts item's menu position, counted from 0.
        super(2);
    }
}
