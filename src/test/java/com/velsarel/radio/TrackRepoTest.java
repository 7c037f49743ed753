/*
 * Tests TrackRepo against the SQLite database of a Robolectric application, and TracksAdapter
 * against the list rows it inflates. The first test drives one repository through insert, read,
 * update, map listing, newest-first listing, single delete and delete-all, in that order. Each
 * assertion depends on the rows the earlier steps left behind. The second test attaches Host to
 * the application before building rows. It then expects "Local" artwork to show the bundled
 * placeholder straight away, and a URL artwork to replace the placeholder later, within a timeout.
 */
package com.velsarel.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;

/** Recent tracks: the store on SQLite and the rows that show them. */
@RunWith(RobolectricTestRunner.class)
public class TrackRepoTest {

    @After
    public void resetParse() {
        // Runs after each test, so whatever ParseReset.reset clears does not carry over from one
        // test into the next.
        ParseReset.reset();
    }

    private static Tracks track(String artist, String title, String artwork) {
        Tracks track = new Tracks();
        track.artist = artist;
        track.title = title;
        track.artwork = artwork;
        return track;
    }

    @Test
    public void storeInsertsReadsUpdatesListsAndDeletes() {
        TrackRepo repo = new TrackRepo(RuntimeEnvironment.getApplication());
        int first = repo.insert(track("Jay-Z", "Empire State of Mind", "Local"));
        int second = repo.insert(track("Velsarel Band", "Morning Light", "http://127.0.0.1:8091/art/1/300x300bb.jpg"));
        // Ids are expected to be consecutive: if the first insert returns 1, the second must
        // return 2.
        assertEquals(first + 1, second);

        Tracks read = repo.getTrackById(first);
        assertEquals(first, read.track_ID);
        assertEquals("Jay-Z", read.artist);
        read.title = "Run This Town";
        repo.update(read);
        assertEquals("Run This Town", repo.getTrackById(first).title);

        // With two rows stored, index 0 of the map list is expected to be the first insert, with
        // its int id turned into a string under the "id" key.
        HashMap<String, String> row = repo.getTrackMapList().get(0);
        assertEquals(String.valueOf(first), row.get("id"));
        assertEquals("Local", row.get("artwork"));
        assertEquals("Run This Town", row.get("title"));
        assertEquals("Jay-Z", row.get("artist"));

        // Unlike the map list above, this list is expected newest first, so the later insert
        // "Morning Light" comes before the updated first track.
        ArrayList<Track> newestFirst = repo.getTracksList();
        assertEquals("Morning Light", newestFirst.get(0).getTrackTitle());
        assertEquals("Velsarel Band", newestFirst.get(0).getTrackArtist());
        assertEquals("Run This Town", newestFirst.get(1).getTrackTitle());

        repo.delete(first);
        // A deleted id is expected to give back an empty Tracks rather than null, so absence shows
        // as track_ID 0 and a null artist.
        assertEquals(0, repo.getTrackById(first).track_ID);
        assertNull(repo.getTrackById(first).artist);
        assertEquals(1, repo.getTrackMapList().size());
        repo.deleteALL();
        assertEquals(0, repo.getTracksList().size());
    }

    @Test
    public void rowsShowArtistTitleAndArtwork() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.attach(application);
        ArrayList<Track> tracks = new ArrayList<>();
        tracks.add(new Track("1", "Empire State of Mind", "Jay-Z", "Local"));
        tracks.add(new Track("2", "Morning Light", "Velsarel Band", "http://127.0.0.1:8091/art/1/300x300bb.jpg"));
        TracksAdapter adapter = new TracksAdapter(application, tracks);
        ListView parent = new ListView(application);

        View local = adapter.getView(0, null, parent);
        assertEquals("Jay-Z", ((TextView) local.findViewById(R.id.track_artist)).getText().toString());
        assertEquals("Empire State of Mind", ((TextView) local.findViewById(R.id.track_title)).getText().toString());
        ImageView localArt = local.findViewById(R.id.artistIMGview);
        // Artwork of "Local" is expected to give the bundled noartwork drawable at once, checked
        // through the resource id that Robolectric's shadow records.
        assertEquals(R.drawable.noartwork, shadowOf(localArt.getDrawable()).getCreatedFromResId());

        ImageView remoteArt = adapter.getView(1, null, parent).findViewById(R.id.artistIMGview);
        // The URL artwork arrives later, so the test polls for up to 10000 ms until the view holds
        // a drawable that is not the placeholder; the URL's port 8091 is the one ItunesStandIn
        // serves artwork on.
        assertTrue(Host.idleUntil(() -> remoteArt.getDrawable() != null
                && shadowOf(remoteArt.getDrawable()).getCreatedFromResId() != R.drawable.noartwork, 10000));
    }
}
