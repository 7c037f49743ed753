/*
 * Names the Recent table and its columns for TrackRepo's SQL, and holds one row's values as public
 * fields.
 */
package com.velsarel.radio;

public class Tracks {

    //Table name
    public static final String TABLE = "Recent";

    // Table columns
    public static final String KEY_ID = "id";
    public static final String KEY_artist = "artist";
    public static final String KEY_title = "title";
    public static final String KEY_artworkurl = "artworkurl";

    //Properties
    public String artist;
    public String title;
    public String artwork;
    /**
     * Stays 0 until filled from a row.
     */
    public int track_ID;


}
