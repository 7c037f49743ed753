package com.parse;

/**
 * Robolectric makes a new Application, and so a new Parse.initialize, for each test: this lets
 * the next one initialise again.
 */
public final class ParseReset {

    public static void reset() {
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
