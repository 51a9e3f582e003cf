/*
 * Handles a MediaPlayer error for one request. It logs the token, drops the activity's reference
 * if it is this player, and releases the player. If the request is still current and fallback text
 * exists, it speaks that text with the stored language and voice instead.
 */
package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.talbenia.android.MainActivity;

import app.text.StringUtil;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final MainActivity activity;
    public final String voiceName;
    public final String language;
    public final String fallbackText;
    public final int token;

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        MainActivity mainActivity = this.activity;
        Log.w(mainActivity.tag, "media error token=" + this.token);
        if (mainActivity.mediaPlayer == player) {
            mainActivity.mediaPlayer = null;
        }
        try {
            player.release();
        }
        catch (Throwable throwable) {
        }
        int n = this.token;
        // A newer request changes requestToken, so a stale error stays silent rather than speaking
        // over newer audio.
        if (n == mainActivity.requestToken.get() && !StringUtil.isEmpty(this.fallbackText)) {
            mainActivity.speak(this.fallbackText, n, this.language, this.voiceName);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    public ErrorListener(MainActivity mainActivity, int token, String fallbackText, String language, String voiceName) {
        this.activity = mainActivity;
        this.token = token;
        this.fallbackText = fallbackText;
        this.language = language;
        this.voiceName = voiceName;
    }
}
