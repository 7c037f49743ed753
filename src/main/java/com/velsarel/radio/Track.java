/*
 * Holds one recent track's text as final fields, set once by the constructor and read through
 * getters.
 */
package com.velsarel.radio;

/**
 * One recent track as TracksAdapter shows it.
 */
public class Track {

    private final String id;
    private final String title;
    private final String artist;
    private final String artwork;

    /**
     * Arguments come as id, title, artist, artwork URL: title before artist, so swapping them
     * swaps the displayed lines.
     */
    public Track(String id, String title, String artist, String artworkurl) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.artwork = artworkurl;
    }

    public String getTrackArtist() {
        return artist;
    }

    public String getTrackTitle() {
        return title;
    }

    public String getTrackArtwork() {
        return artwork;
    }
}
