/*
 * Wraps one shared MediaPlayer and keeps the song list, the current index and path, and the
 * shuffle and history state that every playback call reads and updates. playSong is the single
 * place that loads and starts a track, and it starts a 100 ms Handler loop that reports elapsed
 * time and progress to the registered IPlayPauseListener. Next, previous, resume and play/pause
 * all work out an index and pass it to playSong. Until the first successful playSong, resume calls
 * load a track rather than call start on a player with no data source.
 */
package com.ralmelor.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.SeekBar;

import com.ralmelor.models.MySong;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public class MusicController {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares the same player,
     * list and listener.
     */
    private static MusicController ourInstance = new MusicController();

    private Handler mHandler = new Handler();
    /**
     * Only one listener is held, so setPlayPauseListener replaces the previous one; every callback
     * checks it for null first.
     */
    IPlayPauseListener playPauseListener;
    private Utilities utils;

    private String currentSongpath;

    static public boolean isPause;

    // Used to update the current time
    private Runnable mUpdateTimeTask = new Runnable() {
        // Posts itself again at the end, so once started it runs every 100 ms on the Handler's
        // thread until removeCallbacks stops it, even while playback is paused.
        public void run() {
            if (mp != null) {
                long totalDuration = mp.getDuration();
                long currentDuration = mp.getCurrentPosition();

                utils = new Utilities();
                // Updating progress bar
                int progress = utils
                        .getProgressPercentage(currentDuration, totalDuration);
                // Update Song Seek Bar
                if (playPauseListener != null) {
                    // Both times are formatted by Utilities from milliseconds, and the progress
                    // value comes from current and total duration; the empty-string concatenation
                    // turns each formatted result into a String.
                    playPauseListener.updateTimeTask("" + utils.milliSecondsToTimer(totalDuration), "" + utils.milliSecondsToTimer(currentDuration), progress);
                }
            }
            // Running this task again after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };

    private MediaPlayer mp = new MediaPlayer();

    private ArrayList<MySong> songs=new ArrayList<MySong>();
    /**
     * History of songs that were playing before playNext moved on; in shuffle mode playPrevious
     * takes entries from the end, like a stack.
     */
    ArrayList<MySong> backSongs = new ArrayList<MySong>();
    private int currentSongIndex;
    private boolean isShuffle;
    /**
     * True until playSong first succeeds; resume and play/pause read it to decide whether to load
     * a track or call start on the loaded one.
     */
    private boolean firstTime;


    public static MusicController getInstance(){
        return ourInstance;
    }

    private MusicController() {
        isPause = true;
        currentSongIndex = 0;
        isShuffle = false;
        firstTime = true;
    }



    public ArrayList<MySong> getSongsList() {
        return songs;
    }

    public int getCurrentSongIndex() {
        return currentSongIndex;
    }

    public void setCurrentSongIndex(int currentSongIndex) {
        this.currentSongIndex = currentSongIndex;
    }

    public String getCurrentSongPath(){
        return currentSongpath;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    public void setIsShuffle(boolean isShuffle) {
        this.isShuffle = isShuffle;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener){
        mp.setOnCompletionListener(listener);
    }

    /**
     * Finds the current song again by its path after the list has changed; if no entry has that
     * path, currentSongIndex keeps its old value.
     */
    public void refreshCurrentPosition(){
        for (int i = 0; i < getSongsList().size(); i++) {
            if(getSongsList().get(i).path.equals(currentSongpath)){
                currentSongIndex = i;
                break;
            }
        }
    }

    /**
     * songIndex must lie within the list when the list is not empty; an empty list only triggers
     * noMusicFound.
     */
    public void playSong(int songIndex) {
        if (songs != null && songs.size() > 0) {
            try {
                // reset clears the previous source so setDataSource can be called again on the
                // same player.
                mp.reset();

                mp.setDataSource(songs.get(songIndex).path);

                // Playing song
                mp.prepare();
                mp.start();

                // The path, index and firstTime are updated only after start succeeds, so a failed
                // load leaves the previous song recorded as current.
                currentSongpath = songs.get(songIndex).path;
                currentSongIndex = songIndex;
                firstTime = false;
                if (playPauseListener != null) {
                    playPauseListener.onMusicPlayed();
                }

                // Restarts the time loop, which reset and the new track would otherwise leave
                // reporting stale values.
                updateProgressBar();


            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            if (playPauseListener != null) {
                playPauseListener.noMusicFound();
            }
        }
    }

    public void setPlayPauseListener(IPlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    /**
     * Stops the time loop; it is only started again by a later call to updateProgressBar or
     * playSong.
     */
    public void removeCallbacks(){
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
    }

    /**
     * When user stops moving the progress handler
     */
    public void handleStopTrackingTouch(SeekBar seekBar){
        // remove message Handler from updating progress bar
        mHandler.removeCallbacks(mUpdateTimeTask);
        // The loop is stopped first so its next tick cannot report the old position while the seek
        // is in progress.
        int totalDuration = mp.getDuration();
        utils = new Utilities();
        // Utilities converts the SeekBar progress into a position in milliseconds within
        // totalDuration, which seekTo then uses.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        mp.seekTo(currentPosition);

        // update timer progress again
        updateProgressBar();
    }

    /**
     * Update timer on seekbar
     * */
    public void updateProgressBar() {
        // Removing before posting keeps only one chain of the task alive; each repeated call would
        // otherwise start another 100 ms chain.
        mHandler.removeCallbacks(mUpdateTimeTask);
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Returns true only when a track was actually playing and has now been paused.
     */
    public boolean pauseMusic(){
        if(mp.isPlaying() && mp!=null){
            mp.pause();

            if (playPauseListener != null) {
                playPauseListener.onMusicPaused();
            }
            return true;
        }
        return false;
    }

    public boolean resumeMusic(){
        if(getSongsList().size() != 0 && mp!=null){
            // No track has been loaded yet, so load the saved index; if that index is beyond a
            // list that has since shrunk, start from the first song.
            if(firstTime){
                if (songs.size() > 0) {
                    if (currentSongIndex < songs.size()) {
                        playSong(currentSongIndex);
                    } else {
                        playSong(0);
                    }
                } else {
                    if (playPauseListener != null) {
                        playPauseListener.noMusicFound();
                        return false;
                    }
                }
            }else {
                // Resume song
                mp.start();
                updateProgressBar();
            }
            if (playPauseListener != null) {
                playPauseListener.onMusicPlayed();
            }
            // True means a track was loaded or resumed; false only when the list is empty.
            return true;
        }
        return false;
    }

    /**
     * Pause/ Resume song of current playing item
     */
    public boolean playOrPauseCurrentMusic() {
        // Toggles playback; the return value is the new state, false after pausing and true after
        // starting.
        if (mp.isPlaying() && mp!=null) {
            mp.pause();

            if (playPauseListener != null) {
                playPauseListener.onMusicPaused();
            }
            return false;
        } else if(getSongsList().size() != 0 && mp!=null){
            if(firstTime){
                if (songs.size() > 0) {
                    if (currentSongIndex < songs.size()) {
                        playSong(currentSongIndex);
                    } else {
                        playSong(0);
                    }
                } else {
                    if (playPauseListener != null) {
                        playPauseListener.noMusicFound();
                    }
                }
            }else {
                // Resume song
                mp.start();
            }
            if (playPauseListener != null) {
                playPauseListener.onMusicPlayed();
            }
            return true;
        }
        return false;
    }

    /**
     * Wraps around: with 5 songs and currentSongIndex 4, the else branch plays index 0, and it
     * does the same when shuffle is on.
     */
    public void playNext() {
        // The song playing before Next moves on is pushed for playPrevious. After the current
        // song was removed from the end of the list there is none to push.
        if (currentSongIndex < songs.size())
            addSongToPreviousList();
        if (currentSongIndex < (songs.size() - 1)) {
            // play next song
            if (isShuffle()) {
                // Draws again until the index differs from the current one; the size check stops
                // an endless loop when only one song exists.
                int index = new Random().nextInt(songs.size());
                if (songs.size() > 1) {
                    while (index == currentSongIndex) {
                        index = new Random().nextInt(songs.size());
                    }
                }
                playSong(index);
            } else {
                playSong(currentSongIndex + 1);
            }
        } else {
            // play first song
            if (songs.size() > 0) {
                playSong(0);
            } else {
                if (playPauseListener != null) {
                    playPauseListener.noMusicFound();
                }
            }
        }
    }

    private void addSongToPreviousList() {
        // Stores a new MySong holding these four fields rather than the list entry itself.
        MySong song = new MySong();
        song.path = songs.get(currentSongIndex).path;
        song.artist = songs.get(currentSongIndex).artist;
        song.duration = songs.get(currentSongIndex).duration;
        song.name = songs.get(currentSongIndex).name;
        backSongs.add(song);
    }

    /**
     * Matches on name and falls back to index 0 when no song with that name is in the list.
     */
    private int findIndexOfMusicByName(MySong song) {
        for (int i = 0; i < getSongsList().size(); i++) {
            if (getSongsList().get(i).name.equals(song.name)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * With an empty list, songs.size() - 1 is -1, and playSong reports noMusicFound before it
     * reads that index.
     */
    public void playPrevious() {
        if (isShuffle()) {
            if (backSongs.size() > 0) {
                // Takes the most recent history entry, so repeated calls step back through the
                // songs played before each Next.
                int index = findIndexOfMusicByName(backSongs.remove(backSongs.size() - 1));
                playSong(index);
            } else {
                if (currentSongIndex > 0) {
                    // In both modes, index 0 wraps to the last song; for 5 songs, playPrevious at
                    // index 0 plays index 4.
                    playSong(currentSongIndex - 1);
                } else {
                    // play last song
                    playSong(songs.size() - 1);
                }
            }
        } else {
            if (currentSongIndex > 0) {
                playSong(currentSongIndex - 1);
            } else {
                // play last song
                playSong(songs.size() - 1);
            }
        }
    }

    public boolean onShuffleClicked(Context context) {
        if (isShuffle) {
            isShuffle = false;
        } else {
            isShuffle = true;
        }
        // The new shuffle state is saved under the SHUFFLE key so it can be read again after a
        // restart, and is also returned.
        PreferencesManager.getInstance(context).setBooleanValue(PreferencesManager.SHUFFLE,isShuffle);
        return isShuffle;
    }

    /**
     * Formats a duration by treating it as a UTC time after the epoch: 125000 ms gives "02:05"
     * (mm:ss), and 5400000 ms is an hour or more, so it gives "01:30" (HH:mm).
     */
    public static String convertMini(long miliSec){
        SimpleDateFormat formatter = null;
        TimeZone tz = TimeZone.getTimeZone("UTC");
        if(miliSec < 60 * 60 * 1000){
            formatter = new SimpleDateFormat("mm:ss");
        }
        else{
            formatter = new SimpleDateFormat("HH:mm");
        }
        formatter.setTimeZone(tz);
        return formatter.format(new Date(miliSec));
    }

    public interface IPlayPauseListener{
        void updateTimeTask(String totalTime,String currentTime,int progress);

        void noMusicFound();

        void onMusicPlayed();

        void onMusicPaused();
    }

}
