/*
 * ShowPhraseActivityViewpager implements this to show the countdown. Its onFinish does nothing.
 */
package callback;

/**
 * Receives the recorder's countdown text and the end of a recording.
 */
public interface RecordCallback {

    void onTick(String time);

    void onFinish();
}
