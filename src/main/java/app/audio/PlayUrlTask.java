/*
 * Runs one play-by-URL request tagged with a token. It stops current playback and speech,
 * downloads the audio through the activity, then builds a MediaPlayer wired to the prepared, error
 * and completion listeners and starts asynchronous preparation. After each slow step the token is
 * compared with the activity's requestToken, so a request superseded by a newer one quits early. A
 * failed download or any thrown error falls back to speaking fallbackText while the request is
 * still current.
 */
package app.audio;

import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import com.talbenia.android.MainActivity;

import java.io.File;

import app.result.Failure;
import app.result.ResultUtil;
import app.result.Success;
import app.text.StringUtil;

public final class PlayUrlTask implements Runnable
{
    public final MainActivity activity;

    public final int token;

    public final String fallbackText;

    public final String language;

    public final String voiceName;

    public final String url;

    @Override
    public final void run()
    {
        Object result;
        MainActivity mainActivity = this.activity;
        int n = this.token;
        String url = this.url;
        String fallbackText = this.fallbackText;
        String language = this.language;
        String voiceName = this.voiceName;
        MediaPlayer mediaPlayer = null;
        try {
            // A newer request replaces this one.
            if(n != mainActivity.requestToken.get()) {
                return;
            }
            // Old audio and speech are stopped before the download, so they do not keep playing
            // while the file is fetched.
            mainActivity.releaseMediaPlayer();
            TextToSpeech tts = mainActivity.tts;
            if(tts != null) {
                tts.stop();
            }
            // The token is passed to the download as well; a null file is treated as a failed
            // download.
            File file = mainActivity.downloadAudio(url, n);
            if(n != mainActivity.requestToken.get()) {
                return;
            }
            if(file == null) {
                Log.w(mainActivity.tag, (new StringBuilder()).append("download failed token=").append(n).append(" fallback=").append(!StringUtil.isEmpty(fallbackText)).toString());
                mainActivity.speak(fallbackText, n, language, voiceName);
                return;
            }
            mediaPlayer = new MediaPlayer();
            mainActivity.requestAudioFocus();
            mediaPlayer.setAudioAttributes(mainActivity.mediaAttributes);
            mediaPlayer.setDataSource(file.getAbsolutePath());
            mediaPlayer.setOnPreparedListener(new PreparedListener(n, mainActivity));
            mediaPlayer.setOnErrorListener(new ErrorListener(mainActivity, n, fallbackText, language, voiceName));
            mediaPlayer.setOnCompletionListener(new CompletionListener(mainActivity));
            // A last token check after setup; a player dropped here was never stored in the
            // activity, so releasing it leaves the current player alone.
            if(n != mainActivity.requestToken.get()) {
                mediaPlayer.release();
                return;
            }
            // Stored before prepareAsync, so the completion and error listeners, which clear the
            // field only when it holds their player, find it there.
            mainActivity.mediaPlayer = mediaPlayer;
            mediaPlayer.prepareAsync();
            result = Success.INSTANCE;
        } catch(Throwable throwable) {
            result = new Failure(throwable);
        }
        // The early returns above leave run directly, so only an exception reaches this handling,
        // with Success or Failure keeping one path for both outcomes.
        Throwable failure = ResultUtil.exceptionOrNull(result);
        if(failure != null) {
            Log.w(mainActivity.tag, (new StringBuilder()).append("playUrl failed token=").append(n).toString(), failure);
            // A player that failed before it was stored is released here; a stored one below.
            if(mediaPlayer != null && mediaPlayer != mainActivity.mediaPlayer) {
                mediaPlayer.release();
            }
            mainActivity.releaseMediaPlayer();
            // Fallback speech runs only while the request is current and has text, matching the
            // rule in ErrorListener.
            if(n == mainActivity.requestToken.get() && !StringUtil.isEmpty(fallbackText)) {
                mainActivity.speak(fallbackText, n, language, voiceName);
            }
        }
    }

    public PlayUrlTask(MainActivity mainActivity, int token, String url, String fallbackText, String language, String voiceName)
    {
        activity = mainActivity;
        this.token = token;
        this.url = url;
        this.fallbackText = fallbackText;
        this.language = language;
        this.voiceName = voiceName;
    }
}
