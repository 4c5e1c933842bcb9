/*
 * Checks the playlist rules that the music player relies on: how next and previous wrap around,
 * how shuffle retraces its steps, how moving rows keeps the current song, and how times become
 * text. player() gives each test a MusicController over songs A, B and C. Each song points at a
 * real file made by MusicTest.song. The listener it installs records every "no music" report in
 * none, which the first test counts. The time checks call static helpers directly and need no
 * player.
 */
package com.ralmelor;

import static com.ralmelor.helpers.MusicController.convertMini;
import static com.ralmelor.helpers.Utilities.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.ralmelor.adapters.AdapterWithNative;
import com.ralmelor.adapters.MusicAdapter;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.models.MySong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the music jobs rest on: playlist order and the time texts. */
@RunWith(RobolectricTestRunner.class)
public class MusicRulesTest {

    /**
     * Gets one entry for each noMusicFound call. JUnit makes a new test instance for each method,
     * so the count starts at zero in every test.
     */
    private final List<Integer> none = new ArrayList<>();

    /** A fresh player over songs A, B, C, with a listener that records each "no music" report. */
    private MusicController player() throws Exception {
        AppTestSupport.freshPlayer();
        MusicController mc = MusicController.getInstance();
        for (String n : new String[]{"A", "B", "C"})
            mc.getSongsList().add(song(n, null, 0, MusicTest.song(n, 1000).getPath()));
        // Only noMusicFound has an effect; the time, play and pause callbacks are left empty on
        // purpose.
        mc.setPlayPauseListener(new MusicController.IPlayPauseListener() {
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

    /**
     * Reads the song at the controller's current index. List.get throws if that index is out of
     * range for the list.
     */
    private static String current(MusicController mc) {
        return mc.getSongsList().get(mc.getCurrentSongIndex()).name;
    }

    @Test
    public void nextAndPreviousWrapAndShuffleRetracesItsHistory() throws Exception {
        MusicController mc = player();
        mc.setIsShuffle(true);
        // With shuffle on but no history yet, previous from A still wraps to the last song, C.
        mc.playPrevious();
        assertEquals("C", current(mc));
        mc.setIsShuffle(false);
        // In plain order, next from the last index wraps to 0, so C goes to A. Previous from 0
        // then wraps back to C.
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
            // Inserting at the front keeps played newest first, which is the order that previous
            // must revisit.
            played.add(0, before);
        }
        // Twelve previous calls must walk back through exactly the twelve songs that shuffle
        // played, in reverse.
        for (String song : played) {
            mc.playPrevious();
            assertEquals(song, current(mc));
        }
        // Only A is left, so next has nowhere else to go and must land on A.
        mc.getSongsList().subList(1, 3).clear();
        mc.playNext();
        assertEquals("A", current(mc));
        mc.getSongsList().clear();
        mc.playNext();
        mc.playPrevious();
        // With an empty list, next and previous each report no music once: 2 reports.
        assertEquals(2, none.size());
    }

    @Test
    public void movingRowsKeepsTheCurrentSong() throws Exception {
        MusicController mc = player();
        MusicAdapter adapter = new MusicAdapter(null, null, new ArrayList<Object>(Arrays.asList(0, 1, 2)),
                new AdapterWithNative.NativeAdSettings(), false);
        // before anything played, and after
        int[][] moves = {{0, 1}, {2, 1}, {1, 2}, {0, 1}, {1, 0}, {2, 1}, {0, 1}};
        // The moves must never change which song is current. If they reorder the list, [A,B,C]
        // becomes [B,A,C] after the first three, and playSong(2) picks C either way. The last four
        // moves then carry C through indexes 2, 2, 1 and 0.
        for (int i = 0; i < moves.length; i++) {
            if (i == 3) mc.playSong(2);
            adapter.onItemMove(moves[i][0], moves[i][1]);
            assertEquals(i < 3 ? "A" : "C", current(mc));
        }
    }

    @Test
    public void timeTexts() {
        // 125000 ms is 2 min 5 s, shown as "02:05". A 65-minute input is expected as "01:05", not
        // "65:00".
        assertEquals("02:05", convertMini(125000));
        assertEquals("01:05", convertMini(3900000));
        // The leading unit has no zero padding. An hour field appears for 3725000 ms (1 h 2 min 5
        // s) but not for 125000 ms.
        assertEquals("2:05", milliSecondsToTimer(125000));
        assertEquals("1:02:05", milliSecondsToTimer(3725000));
        // 30000 of 120000 is 25 percent. A total of 0 gives 0 instead of dividing by zero.
        assertEquals(25, getProgressPercentage(30000, 120000));
        assertEquals(0, getProgressPercentage(500, 0));
        // The inverse of the line above: 25 percent of 120000 ms is 30000 ms.
        assertEquals(30000, progressToTimer(25, 120000));
    }
}
