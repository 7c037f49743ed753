package com.velsarel.radio;

/**
 * The contact us tab (item 3).
 */
public class ContactActivity extends BottomTabActivity {

    public ContactActivity() {
        // 3 is the contact us item's menu position, counted from 0.
        super(3);
    }
}
