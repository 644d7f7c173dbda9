/*
 * Keeps one static MediaPlayer. Each playSound releases the previous player, prepares the new
 * source asynchronously and starts it when ready; StopIt ends and releases whatever player is
 * current.
 */
package com.example.yuyinfasong;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice clip (file path or URL) at a time.
 */
public class MediaPlayerManager {
    private static MediaPlayer player;

    public static synchronized void playSound(String path, final MediaPlayer.OnCompletionListener listener) {
        StopIt();
        final MediaPlayer mp = new MediaPlayer();
        // The player is stored before preparation, so a StopIt during prepareAsync releases it
        // too.
        player = mp;
        mp.setOnCompletionListener(listener);
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                Log.e("MediaPlayerManager", "play error " + what + "/" + extra);
                // Returning false makes MediaPlayer also call the completion listener after an
                // error.
                return false;
            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                p.start();
            }
        });
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            Log.e("MediaPlayerManager", "cannot play " + path, e);
            // The listener still receives onCompletion, so callers see the same end signal as
            // after normal playback.
            StopIt();
            if (listener != null) {
                listener.onCompletion(mp);
            }
        }
    }

    public static synchronized void StopIt() {
        if (player != null) {
            try {
                // isPlaying can throw IllegalStateException in some player states; catching it
                // lets release always run.
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
