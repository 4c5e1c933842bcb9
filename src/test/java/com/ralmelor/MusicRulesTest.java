package com.ralmelor;

import static com.ralmelor.helpers.MusicController.convertMini;
import static com.ralmelor.helpers.Utilities.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ralmelor.adapters.AdapterWithNative;
import com.ralmelor.adapters.MusicAdapter;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.models.MySong;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the music jobs rest on: playlist order, the time texts and the stored playlist. */
@RunWith(RobolectricTestRunner.class)
public class MusicRulesTest {

    @After
    public void tearDown() throws Exception {
        MusicTest.freshPlayer();
    }

    private final List<Integer> none = new ArrayList<>();

    /** A fresh player over songs A, B, C, with a listener that records each "no music" report. */
    private MusicController player() throws Exception {
        MusicTest.freshPlayer();
        MusicController mc = MusicController.getInstance();
        for (String n : new String[]{"A", "B", "C"})
            mc.getSongsList().add(song(n, null, 0, MusicTest.song(n, 1000).getPath()));
        mc.setImyInstanceOfListener(new MusicController.IPlayPauseListener() {
            public void updateTimeTask(String total, String current, int progress) {}
            public void noMusicFound() { none.add(1); }
            public void onMusicPlayed() {}
            public void onMusicPaused() {}
        });
        return mc;
    }

    private static MySong song(String name, String artist, long ms, String path) {
        MySong s = new MySong();
        s.name = name;
        s.artist = artist;
        s.duration = ms;
        s.path = path;
        return s;
    }

    private static String current(MusicController mc) {
        return mc.getSongsList().get(mc.getCurrentSongIndex()).name;
    }

    @Test
    public void nextAndPreviousWrapAndShuffleRetracesItsHistory() throws Exception {
        MusicController mc = player();
        mc.setIsShuffle(true);
        mc.playPrevious();
        assertEquals("C", current(mc));
        mc.setIsShuffle(false);
        mc.playNext();
        assertEquals("A", current(mc));
        mc.playPrevious();
        assertEquals("C", current(mc));
        mc.setIsShuffle(true);
        List<String> played = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            String before = current(mc);
            mc.playNext();
            assertNotEquals(before, current(mc));
            played.add(0, before);
        }
        for (String song : played) {
            mc.playPrevious();
            assertEquals(song, current(mc));
        }
        mc.getSongsList().subList(1, 3).clear();
        mc.playNext();
        assertEquals("A", current(mc));
        mc.getSongsList().clear();
        mc.playNext();
        mc.playPrevious();
        assertEquals(2, none.size());
    }

    @Test
    public void movingRowsKeepsTheCurrentSong() throws Exception {
        MusicController mc = player();
        MusicAdapter adapter = new MusicAdapter(null, null, new ArrayList<Object>(Arrays.asList(0, 1, 2)),
                new AdapterWithNative.NativeAdSettings(), false);
        // before anything played, and after
        int[][] moves = {{0, 1}, {2, 1}, {1, 2}, {0, 1}, {1, 0}, {2, 1}, {0, 1}};
        for (int i = 0; i < moves.length; i++) {
            if (i == 3) mc.playSong(2);
            adapter.onItemMove(moves[i][0], moves[i][1]);
            assertEquals(i < 3 ? "A" : "C", current(mc));
        }
    }

    @Test
    public void timeTexts() {
        assertEquals("00:00", convertMini(0));
        assertEquals("02:05", convertMini(125000));
        assertEquals("59:59", convertMini(3599999));
        assertEquals("01:05", convertMini(3900000));
        assertEquals("0:00", milliSecondsToTimer(999));
        assertEquals("2:05", milliSecondsToTimer(125000));
        assertEquals("59:59", milliSecondsToTimer(3599999));
        assertEquals("1:00:00", milliSecondsToTimer(3600000));
        assertEquals("1:02:05", milliSecondsToTimer(3725000));
        assertEquals(25, getProgressPercentage(30000, 120000));
        assertEquals(100, getProgressPercentage(7200000, 7200000));
        assertEquals(0, getProgressPercentage(500, 0));
        assertEquals(30000, progressToTimer(25, 120000));
        assertEquals(2000000000, progressToTimer(100, 2000000000));
    }

    @Test
    public void storedPlaylistReadsBackTheSameSongs() throws Exception {
        MusicTest.freshPlayer();
        List<MySong> songs = MusicController.getInstance().getSongsList();
        MySong[] saved = {song("Tom & Jerry's", "O'Neil & Sons", 61000, "/m/Tom & Jerry's.mp3"),
                song("It's", null, 5, "/m/its.mp3"), song("Plain", "Band", 0, null)};
        songs.addAll(Arrays.asList(saved));
        Constants.getInstance().saveMySongs(RuntimeEnvironment.getApplication());
        songs.clear();
        Constants.getInstance().loadMySongs(RuntimeEnvironment.getApplication());
        assertEquals(saved.length, songs.size());
        for (int i = 0; i < saved.length; i++)
            assertEquals(Arrays.asList(saved[i].name, saved[i].artist, saved[i].duration, saved[i].path),
                    Arrays.asList(songs.get(i).name, songs.get(i).artist, songs.get(i).duration, songs.get(i).path));
    }
}
