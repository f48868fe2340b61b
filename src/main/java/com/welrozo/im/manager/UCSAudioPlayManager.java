/*
 * Keeps at most one MediaPlayer: play releases any current player before preparing a new one
 * synchronously, and completion or a failed setup releases it again through stopPlay.
 */
package com.welrozo.im.manager;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one voice file at a time; starting another stops the one playing.
 */
public class UCSAudioPlayManager {

    private MediaPlayer mMediaPlayer;

    public void play(String path) {
        stopPlay();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setOnCompletionListener(mp -> stopPlay());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlay();
        }
    }

    public void stopPlay() {
        if (mMediaPlayer != null) {
            // With nothing playing this does nothing, so play, completion and callers can all call
            // it.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
