/*
 * Drives the music player through the app's real screens under Robolectric. openDraw reaches
 * DrawActivity by tapping the first category and its first book. pick adds songs by running
 * MusicPickerActivity and sending its result back to the host. song() writes small files on
 * external storage and registers what the shadow decoder and shadow player should report for them.
 * The tests then check what MusicController's private MediaPlayer holds, along with the list rows,
 * icons and saved preferences. The static main field is set by openDraw and reused by the test
 * that returns to the main screen.
 */
package com.ralmelor;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The music player's jobs, from the app's start through the draw screen, the dialog and the picker. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * Reads MusicController's private "mp" field by reflection and wraps it in its Robolectric
     * shadow. This exposes the player's state and data source; renaming that field makes every
     * test that calls this fail.
     */
    static ShadowMediaPlayer player() throws Exception {
        Field f = MusicController.class.getDeclaredField("mp");
        f.setAccessible(true);
        return shadowOf((MediaPlayer) f.get(MusicController.getInstance()));
    }

    /**
     * Checks both the state and the data source, so a player that is started but on the wrong file
     * still fails.
     */
    static void assertPlays(ShadowMediaPlayer.State state, File song) throws Exception {
        assertEquals(state, player().getState());
        assertEquals(DataSource.toDataSource(song.getPath()), player().getDataSource());
    }

    /** A small file on the storage, with what the host's decoder reads from it; 0 ms: no duration tag. */
    static File song(String name, int ms) throws Exception {
        // Uses the canonical path, so the same path string is used for the file, the metadata and
        // the data source below.
        File f = new File(Environment.getExternalStorageDirectory(), name + ".mp3").getCanonicalFile();
        // The bytes are never decoded for these tests. Duration and artist come only from the
        // shadow registrations that follow.
        Files.write(f.toPath(), new byte[64]);
        // With ms of 0 no duration is registered. Such a song is expected to show 00:00 in the
        // list.
        if (ms > 0)
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_DURATION, "" + ms);
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), METADATA_KEY_ARTIST, "by " + name);
        // MediaInfo takes a duration and a preparation delay. A delay of 0 makes preparing
        // immediate, and the duration decides when playback completes: the 3000 ms song ends after
        // 3100 ms of idling.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(ms, 0));
        return f;
    }

    /** The app's start, then the first category's page and its first book, as a user taps them. */
    private static MainActivity main;

    private static DrawActivity openDraw() throws Exception {
        main = AppTestSupport.startMain();
        RecyclerView pages = main.findViewById(R.id.coloringBook);
        // The first tap opens the first category. After 600 ms of idling, position 0 holds that
        // category's first book, which the second tap opens.
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.idleFor(600);
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent draw = AppTestSupport.started(main);
        // Pauses main before DrawActivity is built, following the order of a real switch between
        // screens.
        getInstrumentation().callActivityOnPause(main);
        DrawActivity d = Robolectric.buildActivity(DrawActivity.class, draw).setup().get();
        // Focus is given by hand because Robolectric's setup alone does not deliver
        // onWindowFocusChanged.
        d.onWindowFocusChanged(true);
        return d;
    }

    /**
     * Collects only the rows currently laid out as children. Adapter items scrolled off screen are
     * not included.
     */
    private static List<String> rows(ViewGroup list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return texts;
    }

    /**
     * For each name, taps add in the host's list, checks that song in the picker it opens and taps
     * OK; the result goes back to the host. Gives the picker's folder and rows.
     */
    private static List<String> pick(Activity host, View add, String... names) throws Exception {
        List<String> shown = null;
        for (String name : names) {
            add.performClick();
            // The picker's intent is taken from the host's shadow; the host is then paused as if
            // the picker covered it.
            Intent request = shadowOf(host).getNextStartedActivity();
            getInstrumentation().callActivityOnPause(host);
            // The storage permission is granted before the picker is set up.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity picker = Robolectric.buildActivity(MusicPickerActivity.class, request).setup().get();
            ViewGroup files = (ViewGroup) picker.findViewById(android.R.id.list);
            // The file rows appear later, so this polls up to 500 times, sleeping 10 ms and idling
            // the looper each time, until at least two rows show.
            for (int t = 0; t < 500 && files.getChildCount() < 2; t++) {
                Thread.sleep(10);
                AppTestSupport.idle();
            }
            shown = rows(files, android.R.id.text1);
            // If the name is not listed, indexOf gives -1 and getChildAt returns null, so the test
            // fails here.
            files.getChildAt(shown.indexOf(name + ".mp3")).findViewById(com.nononsenseapps.filepicker.R.id.checkbox).performClick();
            picker.findViewById(com.nononsenseapps.filepicker.R.id.nnf_button_ok).performClick();
            // Hands the picker's result code and intent to the host as its activity result, then
            // resumes the host so it can act on it.
            shadowOf(host).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            getInstrumentation().callActivityOnResume(host);
            AppTestSupport.idleFor(100);
            // Puts the folder text in front of the rows, so callers compare one list such as
            // [storage path, "..", "Music", "Alpha.mp3", ...].
            shown.add(0, ((TextView) picker.findViewById(com.nononsenseapps.filepicker.R.id.nnf_current_dir)).getText().toString());
        }
        return shown;
    }

    private static void close(DrawActivity draw) {
        // The dialog's check button closes it; idling lets the work it queues finish.
        draw.musicDialog.findViewById(R.id.check).performClick();
        AppTestSupport.idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // The event is dispatched to the view itself, with a down time of 0 and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Presses a row's drag handle and moves the finger down by one row. */
    private static void dragDown(RecyclerView list, int row) {
        View r = list.getChildAt(row), h = r.findViewById(R.id.drag);
        // The finger starts at the centre of the drag handle, in the list's coordinates, by adding
        // the row's top to the handle's top.
        float x = h.getLeft() + h.getWidth() / 2f, y = r.getTop() + h.getTop() + h.getHeight() / 2f;
        // One row's height plus 8 px, so the finger ends just past the next row's top and the rows
        // swap.
        float step = list.getChildAt(row + 1).getTop() - r.getTop() + 8;
        touch(list, ACTION_DOWN, x, y);
        // Four quarter steps with idling between them, so the drag is seen as movement rather than
        // a jump.
        for (int i = 1; i <= 4; i++) {
            touch(list, ACTION_MOVE, x, y + step * i / 4);
            AppTestSupport.idleFor(20);
        }
        touch(list, ACTION_UP, x, y + step);
        // The long idle lets the drop and its animations settle before rows are read.
        AppTestSupport.idleFor(1000);
    }

    /** Touches the seek bar at its middle. */
    private static void seekHalf(View bar) {
        touch(bar, ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f);
    }

    private static int icon(Activity a, int id) {
        // Gives the resource id the image was created from, so tests can compare icons by id.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean pref(String key) {
        // A key that was never saved reads as false.
        return PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).getBooleanValue(key, false);
    }


    @Test
    public void addSongsFromThePicker() throws Exception {
        DrawActivity draw = openDraw();
        File a = song("Alpha", 125000);
        song("Beta", 61000);
        song("Gamma", 0);
        // A text file and a folder sit beside the songs. The expected listing shows the folder and
        // ".." but not notes.txt.
        Files.write(new File(a.getParentFile(), "notes.txt").toPath(), new byte[1]);
        new File(a.getParentFile(), "Music").mkdir();
        draw.findViewById(R.id.list).performClick();
        assertEquals(Arrays.asList(Environment.getExternalStorageDirectory().getPath(), "..", "Music", "Alpha.mp3", "Beta.mp3", "Gamma.mp3"),
                pick(draw, draw.musicDialog.findViewById(R.id.addContainer), "Alpha", "Beta", "Gamma"));
        RecyclerView songs = draw.musicDialog.findViewById(R.id.musicList);
        // 125000 ms gives 02:05, 61000 ms gives 01:01, and Gamma, with no duration tag, gives
        // 00:00.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "by Alpha", "by Beta", "by Gamma", "02:05", "01:01", "00:00"),
                concat(rows(songs, R.id.musicName), rows(songs, R.id.artist), rows(songs, R.id.duration)));
        // The first song added starts playing on its own.
        assertPlays(STARTED, a);
        assertEquals(R.drawable.pause_btn, icon(draw, R.id.play));
        AppTestSupport.screenshot(draw.musicDialog.getWindow().getDecorView(), "music.png");
    }

    @Test
    public void headerControlsTheMusic() throws Exception {
        DrawActivity draw = openDraw();
        View play = draw.findViewById(R.id.play), shuffle = draw.findViewById(R.id.shuffle);
        play.performClick();
        // Play with an empty list opens the music dialog instead of playing.
        assertTrue(draw.musicDialog.isShowing());
        File a = song("Alpha", 3000), b = song("Beta", 4000), c = song("Gamma", 5000);
        pick(draw, draw.musicDialog.findViewById(R.id.addContainer), "Alpha", "Beta", "Gamma");
        close(draw);
        // After the picker starts Alpha, the header's play button pauses it and clears both saved
        // flags.
        play.performClick();
        assertPlays(PAUSED, a);
        assertEquals(R.drawable.play_btn, icon(draw, R.id.play));
        assertFalse(pref("isMusicPlayedValue") || pref("playMusicOnResumeValue"));
        play.performClick();
        assertPlays(STARTED, a);
        assertEquals(R.drawable.pause_btn, icon(draw, R.id.play));
        assertTrue(pref("isMusicPlayedValue") && pref("playMusicOnResumeValue"));
        // Previous from the first song wraps to the last, and next from the last wraps back to
        // Alpha.
        draw.findViewById(R.id.previous).performClick();
        assertPlays(STARTED, c);
        draw.findViewById(R.id.next).performClick();
        assertPlays(STARTED, a);
        // 3100 ms is past Alpha's registered 3000 ms, so completion moves playback on to Beta.
        AppTestSupport.idleFor(3100);
        assertPlays(STARTED, b);
        shuffle.performClick();
        assertEquals(R.drawable.shuffle_btn, icon(draw, R.id.shuffle));
        assertTrue(pref("shuffleValue"));
        MusicController mc = MusicController.getInstance();
        String first = mc.getCurrentSongPath();
        draw.findViewById(R.id.next).performClick();
        String second = mc.getCurrentSongPath();
        draw.findViewById(R.id.next).performClick();
        // With shuffle on, next twice then previous twice must step back to the second song and
        // then the first.
        draw.findViewById(R.id.previous).performClick();
        assertEquals(second, mc.getCurrentSongPath());
        draw.findViewById(R.id.previous).performClick();
        assertEquals(first, mc.getCurrentSongPath());
        shuffle.performClick();
        assertEquals(R.drawable.shuffle_off_btn, icon(draw, R.id.shuffle));
        assertFalse(pref("shuffleValue"));
    }

    @Test
    public void dialogSeekBarMovesTheSong() throws Exception {
        DrawActivity draw = openDraw();
        song("Alpha", 125000);
        draw.findViewById(R.id.list).performClick();
        pick(draw, draw.musicDialog.findViewById(R.id.addContainer), "Alpha");
        seekHalf(draw.musicDialog.seekBar);
        AppTestSupport.idleFor(150);
        // Touching the middle seeks to half of 125000 ms, 62500 ms, which shows as 1:02.
        assertEquals("1:02/2:05", draw.musicDialog.durationText.getText().toString());
        AppTestSupport.idleFor(10000);
        // Ten seconds later the position is 72500 ms, shown as 1:12. 72500 of 125000 is 58
        // percent.
        assertEquals("1:12/2:05", draw.musicDialog.durationText.getText().toString());
        assertEquals(58, draw.musicDialog.seekBar.getProgress());
    }

    @Test
    public void dragKeepsCurrentSongAndRemoveSkipsOn() throws Exception {
        DrawActivity draw = openDraw();
        File a = song("Alpha", 60000), b = song("Beta", 60000), c = song("Gamma", 60000);
        draw.findViewById(R.id.list).performClick();
        pick(draw, draw.musicDialog.findViewById(R.id.addContainer), "Alpha", "Beta", "Gamma");
        RecyclerView list = draw.musicDialog.findViewById(R.id.musicList);
        dragDown(list, 0);
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), rows(list, R.id.musicName));
        // The drag moves Alpha to index 1 without stopping or changing the song that plays.
        assertPlays(STARTED, a);
        close(draw);
        draw.findViewById(R.id.next).performClick();
        // Next from Alpha, now at index 1, reaches Gamma, which proves the new order drives
        // playback.
        assertPlays(STARTED, c);
        draw.findViewById(R.id.list).performClick();
        AppTestSupport.idleFor(100);
        list = draw.musicDialog.findViewById(R.id.musicList);
        // Removes the current song, Gamma, from the last row. Playback moves to Beta at index 0,
        // and Beta is expected paused.
        list.getChildAt(2).findViewById(R.id.removeBtn).performClick();
        AppTestSupport.idleFor(100);
        assertEquals(Arrays.asList("Beta", "Alpha"), rows(list, R.id.musicName));
        assertPlays(PAUSED, b);
    }

    @Test
    public void playlistSurvivesRestart() throws Exception {
        DrawActivity draw = openDraw();
        // The name holds "&" and "'" to check that saving and reloading keep such characters.
        File a = song("Rock & Roll's", 90000);
        draw.findViewById(R.id.list).performClick();
        pick(draw, draw.musicDialog.findViewById(R.id.addContainer), "Rock & Roll's");
        close(draw);
        // Runs the application's onCreate again as a restart. The playlist must come back from
        // what was saved, and the first song must play.
        RuntimeEnvironment.getApplication().onCreate();
        draw = openDraw();
        draw.findViewById(R.id.list).performClick();
        AppTestSupport.idleFor(100);
        RecyclerView songs = draw.musicDialog.findViewById(R.id.musicList);
        assertEquals(Arrays.asList("Rock & Roll's", "by Rock & Roll's", "01:30"),
                concat(rows(songs, R.id.musicName), rows(songs, R.id.artist), rows(songs, R.id.duration)));
        assertPlays(STARTED, a);
    }

    @Test
    public void musicActivityAddsPlaysSeeksAndReorders() throws Exception {
        AppTestSupport.startMain();
        ActivityController<MusicActivity> screen = Robolectric.buildActivity(MusicActivity.class).setup();
        MusicActivity music = screen.get();
        File a = song("Alpha", 125000);
        song("Beta", 61000);
        song("Gamma", 0);
        pick(music, music.findViewById(R.id.addContainer), "Alpha", "Beta", "Gamma");
        RecyclerView list = music.findViewById(R.id.musicList);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma", "by Alpha", "by Beta", "by Gamma", "02:05", "01:01", "00:00"),
                concat(rows(list, R.id.musicName), rows(list, R.id.artist), rows(list, R.id.duration)));
        assertPlays(STARTED, a);
        music.playButton.performClick();
        assertPlays(PAUSED, a);
        music.playButton.performClick();
        assertPlays(STARTED, a);
        seekHalf(music.seekBar);
        AppTestSupport.idleFor(10);
        // Half of 125000 ms is 62500; the raw position may differ by up to 20 ms after idling.
        assertEquals(62500, player().getCurrentPositionRaw(), 20);
        dragDown(list, 0);
        assertEquals(Arrays.asList("Beta", "Alpha", "Gamma"), rows(list, R.id.musicName));
        AppTestSupport.screenshot(music, "music_activity.png");
        // Stopping the screen saves the list. The first saved entry must now be Beta, the song
        // dragged to the top.
        screen.pause().stop();
        assertTrue(PreferencesManager.getInstance(music).getStringList("mySongsValue").get(0).contains(">Beta<"));
    }

    @Test
    public void musicPausesOffScreenAndUnderAds() throws Exception {
        DrawActivity draw = openDraw();
        File a = song("Alpha", 125000);
        draw.findViewById(R.id.list).performClick();
        pick(draw, draw.musicDialog.findViewById(R.id.addContainer), "Alpha");
        close(draw);
        assertPlays(STARTED, a);
        getInstrumentation().callActivityOnPause(draw);
        assertPlays(PAUSED, a);
        assertEquals(R.drawable.play_btn, icon(draw, R.id.play));
        getInstrumentation().callActivityOnResume(draw);
        assertPlays(STARTED, a);
        assertEquals(R.drawable.pause_btn, icon(draw, R.id.play));
        ((RecyclerView) draw.findViewById(R.id.paletteColors)).getChildAt(1).performClick();
        assertPlays(PAUSED, a);
        AppTestSupport.closeAd();
        assertPlays(STARTED, a);

        // The share screen's first ad pauses the music too, and home brings back the main screen,
        // which pauses and resumes it with the app.
        draw.findViewById(R.id.share).performClick();
        Intent shareIntent = shadowOf(draw).getNextStartedActivity();
        getInstrumentation().callActivityOnPause(draw);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
        share.onWindowFocusChanged(true);
        assertPlays(PAUSED, a);
        AppTestSupport.closeAd();
        assertPlays(STARTED, a);
        share.findViewById(R.id.home).performClick();
        getInstrumentation().callActivityOnPause(share);
        // Resuming main, which openDraw kept, must keep the music playing, while pausing main must
        // pause it.
        getInstrumentation().callActivityOnResume(main);
        assertPlays(STARTED, a);
        getInstrumentation().callActivityOnPause(main);
        assertPlays(PAUSED, a);
        getInstrumentation().callActivityOnResume(main);
        assertPlays(STARTED, a);
    }

    /**
     * Joins the lists in order, so one assertion can check names, artists and durations together.
     */
    private static List<String> concat(List<String>... lists) {
        List<String> all = new ArrayList<>();
        for (List<String> l : lists) all.addAll(l);
        return all;
    }
}
