/*
 * A Runnable that holds one speech request (text, token, language and voice name). When run, it
 * silences the activity's media player and then asks the activity to speak that request.
 */
package app.audio;

import com.talbenia.android.MainActivity;

/**
 * Hands the stored arguments and token to speak without checking whether the token is still
 * current.
 */
public final class SpeakTask implements Runnable {
    public final MainActivity activity;
    public final String voiceName;
    public final String language;
    public final String text;
    public final int token;

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // The current player is released first so it cannot keep sounding under the speech.
        mainActivity.releaseMediaPlayer();
        // The arguments reach speak in the order text, token, language, voice name, which is not
        // the constructor's order. Keep this in mind when adding a parameter.
        mainActivity.speak(this.text, this.token, this.language, this.voiceName);
    }

    public SpeakTask(MainActivity mainActivity, int token, String text, String language, String voiceName) {
        this.activity = mainActivity;
        this.token = token;
        this.text = text;
        this.language = language;
        this.voiceName = voiceName;
    }
}
