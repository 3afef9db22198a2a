/*
 * Holds one phrase row's text, translation, audio bytes, flag and remember state for list display.
 * It also nests two plain view-holder classes that keep references to a row's views.
 */
package app.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class PhraseRecord {

    String text;
    String translation;
    public byte[] getAudio() {
        return audioData;
    }

    public String getText() {
        return text;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isFlag() {
        return flag;
    }

    boolean remember;

    byte[] audioData;

    boolean flag;

    /**
     * Stores the byte array reference it is given, so later changes to that array show through
     * getAudio().
     */
    public PhraseRecord(int audio, String text, String translation, byte[] audioData, boolean flag, boolean remember) {
        this.audio = audio;
        this.text = text;
        this.translation = translation;
        this.audioData = audioData;
        this.flag = flag;
        this.remember = remember;
    }

    int audio;

    public static class WordAudioHolder {
        public TextView wordText;
        public ImageView playIcon;
        public ImageView stopIcon;
    }

    public static class ThreeTextHolder {
        public TextView word;
        public TextView pronunciation;
        public TextView meaning;
    }
}
