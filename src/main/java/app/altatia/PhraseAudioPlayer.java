/*
 * Plays one audio file or byte buffer at a time through a single shared MediaPlayer, and tells
 * callers through their Callback when their playback ends or is cut off. play() releases any
 * current player before creating the next, so only the latest request owns the player, and
 * currentCallback holds the caller whose completion is still owed. playBytes() writes its bytes to
 * a cache file and hands that file to play(); all three methods synchronize on the one instance.
 */
package app.altatia;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;

import callback.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhraseAudioPlayer {
    private static final PhraseAudioPlayer instance = new PhraseAudioPlayer();

    /**
     * Null until the first successful create and again after a release; it is replaced on every
     * play() call.
     */
    MediaPlayer player;
    Callback currentCallback;


    private PhraseAudioPlayer() {
    }

    public static PhraseAudioPlayer getInstance() {
        return instance;
    }

    public synchronized void play(File file, Activity context, final Callback callback) {
        if (player != null) {
            if (player.isPlaying() || player.isLooping()) {
                player.stop();
            }
            player.release();
            player = null;
        }

        // A pending callback from a different caller is told it completed before it is dropped.
        // Passing the same callback again skips that notification and keeps it registered.
        if (currentCallback!=null) {
            if (callback!=currentCallback) {
                currentCallback.onComplete();
                currentCallback = null;
            }
        }
        player = MediaPlayer.create(context, Uri.fromFile(file));
        if (player == null) return;

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        if (callback!=null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    callback.onComplete();
                }
            });
            currentCallback = callback;
        }
    }


    public synchronized void playBytes(byte[] bytes, Activity activity, Callback callback) {
        try {
            File temp = File.createTempFile("jdoe", "mp3", activity.getCacheDir());
            temp.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(temp);
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }
            play(temp, activity, callback);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Notifies the pending callback only while the player is actually playing; a stopped or
     * finished player leaves currentCallback untouched.
     */
    public synchronized void stop() {
        if (player!=null && player.isPlaying()) {
            player.stop();
            if (currentCallback!=null) {
                currentCallback.onComplete();
                currentCallback = null;
            }
        }
    }
}
