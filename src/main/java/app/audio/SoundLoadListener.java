/*
 * Records each SoundPool sample that finishes loading successfully in the activity's
 * loadedSoundIds, so only loaded effects are known there; failed loads are only logged with their
 * status.
 */
package app.audio;

import android.media.SoundPool;
import android.util.Log;

import com.talbenia.android.MainActivity;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final MainActivity activity;

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        MainActivity mainActivity = this.activity;
        // SoundPool reports 0 for a successful load; any other status is a failure.
        if (status == 0) {
            mainActivity.loadedSoundIds.add(sampleId);
        } else {
            Log.w(mainActivity.tag, "effect load failed sample=" + sampleId + " status=" + status);
        }
    }

    public SoundLoadListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
