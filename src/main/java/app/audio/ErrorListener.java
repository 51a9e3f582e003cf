package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.talbenia.android.MainActivity;

import app.text.StringUtil;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;
    public final String fallbackLang;
    public final String fallbackText;
    public final String url;
    public final int token;

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        MainActivity mainActivity = this.activity;
        Log.w(mainActivity.tag, "media error token=" + this.token);
        // Clears the shared field only when it still holds this player, so a newer player is kept.
        if (mainActivity.mediaPlayer == player) {
            mainActivity.mediaPlayer = null;
        }
        // Release errors are ignored so the fallback below still runs.
        try {
            player.release();
        }
        catch (Throwable throwable) {
        }
        int n = this.token;
        // PlayUrlTask passes fallbackText into url, so that text is what speak receives here.
        if (n == mainActivity.requestToken.get() && !StringUtil.isEmpty(this.url)) {
            mainActivity.speak(this.url, n, this.fallbackText, this.fallbackLang);
        }
        // Returning true marks the error handled, so the completion listener is not called.
        return true;
    }

    public ErrorListener(MainActivity mainActivity, int n, String url, String fallbackText, String fallbackLang) {
        this.activity = mainActivity;
        this.token = n;
        this.url = url;
        this.fallbackText = fallbackText;
        this.fallbackLang = fallbackLang;
    }
}
