/*
 * Stores and reads rows of the "Recent" table named in Tracks, using the database that DBHelper
 * supplies. It offers insert, update, single and bulk delete, and three read paths. Every method
 * opens its own connection from dbHelper and closes it before returning, so no database stays open
 * between calls. Rows come back as string maps, as Track objects newest first, or as one Tracks
 * filled from a single id.
 */
package com.velsarel.radio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

//Track Repo

public class TrackRepo{
    private DBHelper dbHelper;

    /**
     * Only builds the helper; nothing is read or written here.
     */
    public TrackRepo(Context context){
        dbHelper = new DBHelper(context);
    }

    /**
     * Writes artist, title and artwork only, and leaves the id for the database to assign. The
     * result is the new row id narrowed from long to int, or -1 when SQLite reports the insert as
     * failed.
     */
    public int insert(Tracks track){

        //Open connection to write data
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Tracks.KEY_artist, track.artist);
        values.put(Tracks.KEY_title, track.title);
        values.put(Tracks.KEY_artworkurl,track.artwork);

        // Inserting Row
        long track_Id = db.insert(Tracks.TABLE, null, values);
        db.close(); // Closing database connection

        return (int)track_Id;
    }

    /**
     * Removes every row but keeps the table, so later inserts and reads work as before.
     */
    public void deleteALL(){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String deleteQuery = "delete from "+ Tracks.TABLE;
        db.execSQL(deleteQuery);
        db.close();
    }

    public void delete(int track_Id){

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id is bound as a string argument; an id with no matching row deletes nothing and
        // raises no error.
        db.delete(Tracks.TABLE, Tracks.KEY_ID + "= ?", new String[] { String.valueOf(track_Id) });
        db.close(); // Closing database connection
    }

    /**
     * Matches the row by track.track_ID, so a Tracks that was never read back from the table
     * (track_ID still 0) updates no row.
     */
    public void update(Tracks track){

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(Tracks.KEY_artist, track.artist);
        values.put(Tracks.KEY_title, track.title);
        values.put(Tracks.KEY_artworkurl,track.artwork);

        // updating row
        db.update(Tracks.TABLE, values, Tracks.KEY_ID + "= ?", new String[] { String.valueOf(track.track_ID) });
        db.close(); // Closing database connection
    }

    /**
     * Returns one map per row in the order SQLite yields them. Keys are the fixed strings id,
     * artist, title and artwork, so the artworkurl column appears under artwork, and the integer
     * id arrives as text such as "7".
     */
    public ArrayList<HashMap<String, String>> getTrackMapList(){

        //Open connection to read only
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList<HashMap<String, String>> trackList = new ArrayList<>();
        String selectQuery = "SELECT  " + Tracks.KEY_ID +","+ Tracks.KEY_artist + "," + Tracks.KEY_title + "," + Tracks.KEY_artworkurl +  " FROM " + Tracks.TABLE;

        // Columns are looked up by name below, so their order in the SELECT does not matter; an
        // empty table makes moveToFirst fail and the list stays empty.
        Cursor cursor = db.rawQuery(selectQuery, null);

        //looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> track= new HashMap<>();
                track.put("id", cursor.getString(cursor.getColumnIndex(Tracks.KEY_ID)));
                track.put("artist", cursor.getString(cursor.getColumnIndex(Tracks.KEY_artist)));
                track.put("title", cursor.getString(cursor.getColumnIndex(Tracks.KEY_title)));
                track.put("artwork", cursor.getString(cursor.getColumnIndex(Tracks.KEY_artworkurl)));
                trackList.add(track);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return track list
        return trackList;

    }

    /**
     * Same rows as getTrackMapList but sorted by id descending: ids 1, 2 and 3 come back as 3, 2,
     * 1.
     */
    public ArrayList<Track> getTracksList() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList<Track> mList = new ArrayList<Track>();
        String selectQuery = "SELECT  " + Tracks.KEY_ID +","+ Tracks.KEY_artist + "," + Tracks.KEY_title + "," + Tracks.KEY_artworkurl + " FROM " + Tracks.TABLE + " ORDER BY " + Tracks.KEY_ID + " DESC ";

        Cursor cursor = db.rawQuery(selectQuery, null);

        //looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // Track receives id, title, artist, artwork in that order, which differs from the
            // SELECT order.
            do {
                //get the data into array, or class variable
                Track newTrack = new Track(cursor.getString(cursor.getColumnIndex(Tracks.KEY_ID)),
                        cursor.getString(cursor.getColumnIndex(Tracks.KEY_title)),
                        cursor.getString(cursor.getColumnIndex(Tracks.KEY_artist)),
                        cursor.getString(cursor.getColumnIndex(Tracks.KEY_artworkurl)));
                mList.add(newTrack);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return track list
        return mList;
    }

/**
 * With no matching row the result is a blank Tracks with null strings and track_ID 0, never null.
 * If several rows matched, each pass would overwrite the fields and the last row would win.
 */
public Tracks getTrackById(int Id){

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String selectQuery = "SELECT  " + Tracks.KEY_ID +","+ Tracks.KEY_artist + "," + Tracks.KEY_title + "," + Tracks.KEY_artworkurl +  " FROM " + Tracks.TABLE + " WHERE "
        + Tracks.KEY_ID + "=?";
        Tracks track = new Tracks();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Id)});

        //if TABLE has no data it will return 0 (false)
        if (cursor.moveToFirst()) {
            do {
                track.track_ID =cursor.getInt(cursor.getColumnIndex(Tracks.KEY_ID));
                track.artist =cursor.getString(cursor.getColumnIndex(Tracks.KEY_artist));
                track.title =cursor.getString(cursor.getColumnIndex(Tracks.KEY_title));
                track.artwork =cursor.getString(cursor.getColumnIndex(Tracks.KEY_artworkurl));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return track
        return track;
    }

}
