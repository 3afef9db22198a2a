/*
 * Subclasses override only the events they need, as PhraseAudioPlayerTest does with onComplete.
 */
package callback;

/**
 * Told when a clip finishes or its owner should reset. Both do nothing unless overridden.
 */
public abstract class Callback {

    public void onComplete() {
    }

    public void onReset() {
    }
}
