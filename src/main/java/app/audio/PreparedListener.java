/*
 * Starts a prepared player only while its token still equals the activity's requestToken. If a
 * newer request has taken over in the meantime, the player is released instead of being started.
 */
package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.talbenia.android.MainActivity;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final MainActivity activity;
    public final int token;

    @Override
    public final void onPrepared(MediaPlayer player) {
        MainActivity mainActivity = this.activity;
        if (this.token == mainActivity.requestToken.get()) {
            Log.d(mainActivity.tag, "prepared token=" + this.token + " start");
            player.start();
            return;
        }
        player.release();
    }

    public PreparedListener(int token, MainActivity mainActivity) {
        this.token = token;
        this.activity = mainActivity;
    }
}
