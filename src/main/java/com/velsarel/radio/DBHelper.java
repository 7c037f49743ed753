/*
 * Opens the tracks.db SQLite database at version 1 and creates its single table from the column
 * names defined in Tracks.
 */
package com.velsarel.radio;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the Recent tracks table that Tracks names; AUTOINCREMENT keeps ids growing, which
 * TrackRepo.getTracksList relies on for newest first.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "tracks.db";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; later schema changes must go through
        // a higher version and onUpgrade.
        db.execSQL("CREATE TABLE " + Tracks.TABLE + " ("
                + Tracks.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Tracks.KEY_artist + " TEXT, "
                + Tracks.KEY_title + " TEXT, "
                + Tracks.KEY_artworkurl + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all its rows before recreating it, so stored
        // recent tracks are lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + Tracks.TABLE);
        onCreate(db);
    }
}
