/*
 * When playback ends, clears the activity's current-player field only if it still holds this
 * player, then releases the player and swallows any error from release.
 */
package app.audio;

import android.media.MediaPlayer;

import com.talbenia.android.MainActivity;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final MainActivity activity;

    @Override
    public final void onCompletion(MediaPlayer player) {
        MainActivity mainActivity = this.activity;
        // The identity check leaves a newer player stored by a later request untouched.
        if (mainActivity.mediaPlayer == player) {
            mainActivity.mediaPlayer = null;
        }
        try {
            player.release();
        }
        catch (Throwable throwable) {
        }
    }

    public CompletionListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
