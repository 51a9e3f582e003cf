package app.audio;

import com.talbenia.android.MainActivity;

/**
 * Hands the stored arguments and token to speak without checking whether the token is still
 * current.
 */
public final class ReplayUrlTask implements Runnable {
    public final MainActivity activity;
    public final String fallbackLang;
    public final String fallbackText;
    public final String url;
    public final int token;

    @Override
    public final void run() {
        int i = MainActivity.NO_VALUE;
        MainActivity mainActivity = this.activity;
        // The current player is released first so it cannot keep sounding under the speech.
        mainActivity.releaseMediaPlayer();
        mainActivity.speak(this.url, this.token, this.fallbackText, this.fallbackLang);
    }

    public ReplayUrlTask(MainActivity mainActivity, int n, String url, String fallbackText, String fallbackLang) {
        this.activity = mainActivity;
        this.token = n;
        this.url = url;
        this.fallbackText = fallbackText;
        this.fallbackLang = fallbackLang;
    }
}
