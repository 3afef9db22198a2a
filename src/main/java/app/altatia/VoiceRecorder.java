/*
 * Records microphone audio into a given file through one shared MediaRecorder, up to a maximum
 * length read from preferences. start() configures and starts the recorder, then runs a
 * CountDownTimer that reports the remaining time to the RecordCallback and, when it runs out,
 * stops and releases the recorder. stop(), or a second start() while recording, ends the recording
 * early. The recording flag decides which branch start() takes, and the recorder is set to null
 * after each release so the next start builds a new one.
 */
package app.altatia;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.CountDownTimer;

import callback.RecordCallback;

import java.io.File;

public class VoiceRecorder {

    private static final VoiceRecorder instance = new VoiceRecorder();
    MediaRecorder recorder = null;

    private VoiceRecorder() {
    }
    public static VoiceRecorder getInstance() {
        return instance;
    }
    CountDownTimer timer;
    /**
     * True from a successful start() until the timer finishes or a stop; both start() and stop()
     * read it to choose their branch.
     */
    boolean recording;
    RecordCallback listener;

    /**
     * Cancels the timer before stopping so its onFinish cannot run a second stop and release. It
     * then sends the listener an empty tick to clear the countdown, reports finish, and drops the
     * listener.
     */
    public synchronized void stop() {
        if (recording) {
            synchronized (timer) {
                if (timer != null) {
                    timer.cancel();
                }
            }

            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException stopException) {
            }
            try {
                recorder.release();
                recorder = null;
            } catch (Exception ex2) {

            }

            if (listener != null) {
                listener.onTick("");
                listener.onFinish();
                listener = null;
            }
        }
    }
    public synchronized void start(final Context context, File audioFile, final RecordCallback callback) {
        if (!recording) {
        try {
                if (recorder == null) {
                    recorder = new MediaRecorder();
                }
                // MediaRecorder requires this order: audio source, then output format, then output
                // file and encoder, then prepare() before start().
                recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setOutputFile(audioFile.getAbsolutePath());
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

                // The maximum length is in seconds, with a default of 7, which gives 7000 ms; the
                // timer below uses the same limit.
                int maxSeconds = PrefsUtil.getInt(context, "pref_maxrecord_timeFR", 7);
                final int maxMillis = maxSeconds * 1000;

                recorder.setMaxDuration(maxMillis);
                // A recorder that cannot prepare (e.g. the output file cannot be written) or start
                // records nothing: the error goes to the outer catch, before the state is marked.
                recorder.prepare();
                recorder.start();
                    listener = callback;
                    recording = true;
                    // Ticks every 500 ms until maxMillis has elapsed.
                    timer = new CountDownTimer(maxMillis, 500) {
                        @Override
                        public void onFinish() {
                            recording = false;
                            if (listener!=null) {
                                listener.onFinish();
                                callback.onTick("");
                            }
                            try {
                                recorder.stop();
                            } catch (RuntimeException stopException) {
                            }
                            try {
                                recorder.release();
                                recorder = null;
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }

                        }
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Whole seconds left, truncated: 6499 ms remaining gives 6, which
                            // shows as "00:06".
                            int seconds = (int) (millisUntilFinished / 1000);
                            callback.onTick("00:"+String.format("%02d", seconds));
                        }
                    };
                    timer.start();

            } catch (Exception ex) {
                ex.printStackTrace();
                // A recorder whose setup failed is released, so the next start builds a new one.
                if (recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            }
        } else {
            // A call while recording stops the recording.
            timer.cancel();
            recording = false;
            try {
                // As in stop(), a stop before any audio was captured throws a RuntimeException.
                recorder.stop();
            } catch (RuntimeException ise) {
            }
            try {
                recorder.release();
                recorder = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
