/*
 * Checks how the player hands off its callback. Every data source reports 1000 ms, so no real
 * media is needed. Playing again with the same callback does not complete it, but switching
 * callbacks completes the earlier one once. A stop before preparation leaves the new callback
 * untouched. After the prepared listener fires, the first stop completes it and later stops add
 * nothing.
 */
package app.altatia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import callback.Callback;

@RunWith(RobolectricTestRunner.class)
public class PhraseAudioPlayerTest {

    static class Counting extends Callback {
        int completed;

        @Override
        public void onComplete() {
            completed++;
        }
    }

    @Test
    public void aNewClipCompletesTheEarlierCallbackAndStopCompletesItOnce() {
        // Duration 1000 ms and preparation delay 0 for any source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The singleton, so anything set by one test's playback can still be there in the next.
        PhraseAudioPlayer audio = PhraseAudioPlayer.getInstance();
        Counting first = new Counting();
        Counting second = new Counting();

        audio.playBytes(new byte[]{1}, activity, first);
        // The same callback again does not count as a completion.
        audio.playBytes(new byte[]{1}, activity, first);
        assertEquals(0, first.completed);
        audio.playBytes(new byte[]{1}, activity, second);
        assertEquals(1, first.completed);

        audio.stop();
        // Not yet prepared, so stop does not complete the callback.
        assertEquals(0, second.completed);
        // Moves the player the singleton holds into the prepared state.
        shadowOf(audio.player).invokePreparedListener();
        audio.stop();
        audio.stop();
        assertEquals(1, second.completed);
    }
}
