package app.audio;

import android.media.AudioManager;

import com.talbenia.android.MainActivity;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public final void onAudioFocusChange(int focus) {
        int n = MainActivity.NO_VALUE;
    }
}
