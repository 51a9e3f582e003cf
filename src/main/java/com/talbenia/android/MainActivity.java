/*
 * Drives the app's audio: key-click effects from a SoundPool, spoken words through the platform
 * TextToSpeech engine, and single-file MP3 downloads into the cache directory. onCreate installs
 * SpeechChannelHandler objects under three channel names, prepares the WeChat API object, loads
 * each effect into the pool and then starts the TTS engine, whose onInit callback replays any
 * speech request that came in before the engine was ready. The AtomicInteger requestToken orders
 * work: onInit and onDestroy increment it, and downloadAudio and speak drop any work whose token
 * no longer matches. onDestroy raises the token first, then releases the player, executor, audio
 * focus, TTS engine and pool.
 */
package com.talbenia.android;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.util.Log;

import com.junjun.TypeAll.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.audio.AudioFocusListener;
import app.audio.SpeakTask;
import app.audio.SoundLoadListener;
import app.audio.SpeechChannelHandler;
import app.audio.SpeechRequest;
import app.audio.WeChatState;

import j0.d_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;

import app.text.DelimitedRangeIterator;
import app.text.DelimitedRanges;
import app.text.DelimiterFinder;
import app.text.StringUtil;

import app.result.Failure;
import app.result.ResultUtil;

public final class MainActivity extends d_2 implements TextToSpeech.OnInitListener {

    /**
     * Zero; used as the starting request token and as the SoundPool loop count, where zero means
     * the effect plays once with no repeat.
     */
    public static final int NO_VALUE;
    public final String tag = "TypeItAudio";
    /**
     * Maps an effect name to the id SoundPool.load returned for it, in insertion order;
     * "current-default" holds the same id as the preview sound.
     */
    public final LinkedHashMap soundIds = new LinkedHashMap();
    /**
     * playEffect refuses any id missing from this set, so an effect whose load has not finished is
     * silently skipped.
     */
    public final LinkedHashSet loadedSoundIds = new LinkedHashSet();
    /**
     * A single worker thread, so queued speech tasks run one after another in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * A request carries the value current when it began; once the counter moves on, that request
     * is stale and its result is thrown away.
     */
    public final AtomicInteger requestToken = new AtomicInteger(NO_VALUE);
    public final AudioAttributes mediaAttributes;
    public final AudioAttributes soundEffectAttributes;
    public TextToSpeech tts;
    public SoundPool soundPool;
    public int previewSoundId;
    public int successSoundId;
    public MediaPlayer mediaPlayer;
    public AudioFocusRequest focusRequest;
    public SpeechRequest pendingSpeech;
    public boolean ttsReady;

    static {
        NO_VALUE = 0;
    }

    public MainActivity() {
        mediaAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
        soundEffectAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
    }

    /**
     * Splits a tag on "-" or "_" and builds a Locale from the first one or two parts. For "en-US"
     * the parts are ["en","US"], giving Locale("en","US"); "fr" gives Locale("fr"); any parts
     * after the second are ignored.
     */
    public static Locale parseLocale(String tag) {
        List delimiters = Arrays.asList(new String[]{"-", "_"});
        DelimitedRanges ranges = new DelimitedRanges(tag, new DelimiterFinder(delimiters));
        Iterable rangeIterable = SequencesKt.asIterable(ranges);
        ArrayList parts = new ArrayList(rangeIterable instanceof Collection ? ((Collection) rangeIterable).size() : 10);
        DelimitedRangeIterator rangeIterator = new DelimitedRangeIterator(ranges);
        while (rangeIterator.hasNext()) {
            IntRange range = rangeIterator.next();
            // Each range is inclusive at both ends, which is why one is added to getLast for the
            // exclusive end of subSequence.
            parts.add(tag.subSequence(range.getFirst(), range.getLast() + 1).toString());
        }

        return parts.size() == 1 ? new Locale((String) parts.get(0)) : new Locale((String) parts.get(0), (String) parts.get(1));
    }

    /**
     * Returns the parsed locale if the engine supports it. Otherwise it returns the language-only
     * locale, or null when neither is supported or there is no country to drop. For example
     * "pt-BR" on an engine with only Portuguese yields Locale("pt").
     */
    public static Locale findAvailableLocale(TextToSpeech engine, String language) {
        Locale locale = parseLocale(language);
        int status = engine.isLanguageAvailable(locale);
        switch(status) {
            case TextToSpeech.LANG_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                return locale;
            default:
                String country = locale.getCountry();
                if (!StringUtil.isEmpty(country)) {
                    // fall back to the bare language when the country variant is unavailable
                    Locale languageOnly = new Locale(locale.getLanguage());
                    int languageStatus = engine.isLanguageAvailable(languageOnly);
                    switch(languageStatus) {
                        case TextToSpeech.LANG_AVAILABLE:
                        case TextToSpeech.LANG_COUNTRY_AVAILABLE:
                        case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
                            return languageOnly;
                        default:
                            return null;
                    }
                }

                return null;
        }
    }

    /**
     * Downloads rawUrl into one fixed cache file that every call overwrites. It returns that file
     * only when the response is 2xx, the token is still current both before and after the copy,
     * and the file is non-empty. Otherwise it returns null, and an exception is logged and also
     * turned into null.
     */
    public final File downloadAudio(String rawUrl, int token) {
        String tag = this.tag;
        HttpURLConnection connection = null;
        Object result;
        try {
            Log.d(tag, "download start token=" + token);
            HttpURLConnection opened = (HttpURLConnection) (new URL(rawUrl)).openConnection();
            // Connect and read each time out after 4500 ms, so a stalled server fails the call
            // instead of hanging the caller's thread.
            opened.setConnectTimeout(4500);
            opened.setReadTimeout(4500);
            opened.setRequestMethod("GET");
            opened.setInstanceFollowRedirects(true);
            connection = opened;
            int responseCode = connection.getResponseCode();
            // a newer request invalidates this download
            if (responseCode < 200 || responseCode >= 300 || token != this.requestToken.get()) {
                Log.w(tag, "download bad response token=" + token + " code=" + responseCode);
                result = null;
            } else {
                File outputFile = new File(this.getCacheDir(), "typeit-current-word.mp3");
                try (InputStream input = connection.getInputStream();
                     FileOutputStream output = new FileOutputStream(outputFile)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns -1 at end of stream; a read of zero
                    // bytes writes nothing and the loop continues.
                    for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
                        output.write(buffer, 0, read);
                    }
                }

                // The token is checked again after the copy because a newer request may have
                // started while the body was streaming.
                if (token == this.requestToken.get() && outputFile.length() > 0L) {
                    Log.d(tag, "download ok token=" + token + " size=" + outputFile.length());
                    result = outputFile;
                } else {
                    Log.w(tag, "download discarded token=" + token + " size=" + outputFile.length());
                    result = null;
                }
            }
        } catch (Throwable e) {
            result = new Failure(e);
        }

        File downloaded = null;
        // ResultUtil.exceptionOrNull separates a caught Failure from the ordinary result, which is
        // either the File or null.
        Throwable failure = ResultUtil.exceptionOrNull(result);
        if (failure != null) {
            Log.w(tag, "download error token=" + token + " type=" + failure.getClass().getSimpleName() + " message=" + failure.getMessage());
        } else {
            downloaded = (File) result;
        }

        // Disconnect runs on every path where a connection was assigned, including after an error
        // while reading the response.
        if (connection != null) {
            connection.disconnect();
        }
        return downloaded;
    }

    /**
     * Synchronized on the activity, like the pool setup in onCreate, so the pool and
     * loadedSoundIds are not read while another thread is filling them.
     */
    public final synchronized void playEffect(int soundId, double volume) {
        // An id of 0 stands for no sound, so it is skipped along with ids not yet in
        // loadedSoundIds.
        if (soundId != 0 && this.loadedSoundIds.contains(soundId)) {
            double clampedVolume = volume;
            // Clamps volume to the 0..1 range SoundPool expects: 1.7 becomes 1.0, and -0.2 becomes
            // 0.0, which then skips playback altogether.
            if (volume < 0.0D) {
                clampedVolume = 0.0D;
            } else if (volume > 1.0D) {
                clampedVolume = 1.0D;
            }

            float gain = (float)clampedVolume;
            if (!(gain <= 0.0F)) {
                Object playResult;
                try {
                    SoundPool pool = this.soundPool;
                    // Plays the sound at equal left and right gain with priority 1, no loop and
                    // normal rate; when the pool is already released the result is null and
                    // nothing is logged.
                    playResult = pool != null ? Integer.valueOf(pool.play(soundId, gain, gain, 1, NO_VALUE, 1.0F)) : null;
                } catch (Throwable e) {
                    playResult = new Failure(e);
                }

                Throwable failure = ResultUtil.exceptionOrNull(playResult);
                if (failure != null) {
                    Log.w(this.tag, "effect play failed", failure);
                }
            }
        }
    }

    /**
     * The focus request is built once and kept, so onDestroy can abandon the same object it
     * requested. It asks for transient focus that lets other apps duck instead of stopping.
     */
    public final void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        if (this.focusRequest == null) {
            this.focusRequest = (new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)).setAudioAttributes(this.mediaAttributes).setOnAudioFocusChangeListener(new AudioFocusListener())
                    .build();
        }

        audioManager.requestAudioFocus(this.focusRequest);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first SpeechChannelHandler argument, 0, 1 or 2, pairs each handler instance with its
        // channel name.
        setMethodCallHandler("typeit/audio", new SpeechChannelHandler(0, this));
        setMethodCallHandler("typeit/app", new SpeechChannelHandler(1, this));
        setMethodCallHandler("typeit/wechat", new SpeechChannelHandler(2, this));
        if (WeChatState.wxApi == null) {
            WeChatState.wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        }
        IWXAPI wxApi = WeChatState.wxApi;
        if (wxApi != null) {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        // Builds the pool only once, inside the same lock as playEffect. Each load call returns an
        // id immediately, while SoundLoadListener receives the load-completion callbacks.
        synchronized(this) {
            if (this.soundPool == null) {
                // Up to 12 effects can sound at the same time; past that, SoundPool stops
                // lower-priority streams.
                SoundPool pool = new SoundPool.Builder().setMaxStreams(12).setAudioAttributes(this.soundEffectAttributes).build();
                pool.setOnLoadCompleteListener(new SoundLoadListener(this));
                int previewId = pool.load(this, R.raw.typing_keyboard_preview, 1);
                this.previewSoundId = previewId;
                this.soundIds.put("current-default", previewId);
                this.soundIds.put("Default", pool.load(this, R.raw.typing_default, 1));
                this.soundIds.put("Alpacas", pool.load(this, R.raw.typing_alpacas, 1));
                this.soundIds.put("Cherry MX Blues", pool.load(this, R.raw.typing_cherry_mx_blues, 1));
                this.soundIds.put("Gateron Red Inks", pool.load(this, R.raw.typing_gateron_red_inks, 1));
                this.soundIds.put("Holy Pandas", pool.load(this, R.raw.typing_holy_pandas, 1));
                this.soundIds.put("Kailh Box Navies", pool.load(this, R.raw.typing_kailh_box_navies, 1));
                this.soundIds.put("NovelKeys Creams", pool.load(this, R.raw.typing_novel_keys_creams, 1));
                this.soundIds.put("Turquoise Tealios", pool.load(this, R.raw.typing_turquoise_tealios, 1));
                // The success beep goes only into successSoundId and not into soundIds, so a
                // lookup by name never finds it.
                this.successSoundId = pool.load(this, R.raw.input_success_beep, 1);
                this.soundPool = pool;
            }
        }

        // Created last, with this activity as its listener; onInit arrives later, and until then
        // speak only stores requests.
        this.tts = new TextToSpeech(this, this);
    }

    @Override
    public final void onDestroy() {
        // Raising the token first makes any download or speech already in progress see itself as
        // stale and drop its result.
        this.requestToken.incrementAndGet();
        this.releaseMediaPlayer();
        // shutdownNow discards queued speech tasks and interrupts the one running.
        this.executor.shutdownNow();
        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        AudioFocusRequest request = this.focusRequest;
        if (request != null) {
            audioManager.abandonAudioFocusRequest(request);
        }

        if (this.tts != null) {
            TextToSpeech engine = this.tts;
            if (engine != null) {
                engine.stop();
            }

            TextToSpeech engineToShutdown = this.tts;
            if (engineToShutdown != null) {
                engineToShutdown.shutdown();
            }

            this.tts = null;
        }

        SoundPool pool = this.soundPool;
        if (pool != null) {
            pool.release();
        }

        // The pool and both id collections are reset together, so later playEffect calls find no
        // ids and do nothing.
        this.soundPool = null;
        this.soundIds.clear();
        this.loadedSoundIds.clear();
        super.onDestroy();
    }

    @Override
    public final void onInit(int status) {
        // Readiness is true only on SUCCESS; on failure speak keeps storing requests as pending
        // instead of speaking.
        this.ttsReady = status == TextToSpeech.SUCCESS;
        String message = "TTS init status=" + status + " ready=" + this.ttsReady;
        Log.d(this.tag, message);
        SpeechRequest pendingCopy = this.pendingSpeech;
        if (pendingCopy != null) {
            // The request is cleared before it is resubmitted, and it gets a fresh token, which
            // also makes any older in-flight token stale.
            this.pendingSpeech = null;
            String text = pendingCopy.text;
            String language = pendingCopy.language;
            String voiceName = pendingCopy.voiceName;
            int token = this.requestToken.incrementAndGet();
            this.executor.execute(new SpeakTask(this, token, text, language, voiceName));
        }

    }

    /**
     * Does nothing for empty text or a stale token. When the engine is not ready, it keeps only
     * the newest request in pendingSpeech, replacing any earlier one.
     */
    public final void speak(String text, int token, String language, String voiceName) {
        if (!StringUtil.isEmpty(text) && token == this.requestToken.get()) {
            String message = "speak token=" + token + " language=" + language + " voice=" + voiceName + " text=" + text;
            Log.d(this.tag, message);
            TextToSpeech engine = this.tts;
            if (engine != null) {
                if (!this.ttsReady) {
                    // replayed from onInit once the engine is ready
                    Log.d(this.tag, "TTS pending");
                    this.pendingSpeech = new SpeechRequest(text, language, voiceName);
                } else {
                    Locale locale = findAvailableLocale(engine, language);
                    if (locale == null) {
                        Log.w(this.tag, "TTS language unavailable language=" + language);
                        return;
                    }

                    // setLanguage is checked again because the engine may still reject a locale
                    // that isLanguageAvailable accepted.
                    int languageResult = engine.setLanguage(locale);
                    Log.d(this.tag, "TTS setLanguage=" + languageResult + " locale=" + locale);
                    if (languageResult == TextToSpeech.LANG_AVAILABLE || languageResult == TextToSpeech.LANG_COUNTRY_AVAILABLE || languageResult == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                        if (!StringUtil.isEmpty(voiceName)) {
                            Iterable voices = engine.getVoices();
                            Voice matchingVoice = null;
                            if (voices != null) {
                                Iterator voiceIterator = voices.iterator();

                                // Takes the first voice whose name matches exactly; if none
                                // matches, the engine keeps its current voice and speech still
                                // proceeds.
                                while(voiceIterator.hasNext()) {
                                    Voice candidate = (Voice) voiceIterator.next();
                                    if (Intrinsics.areEqual(candidate.getName(), voiceName)) {
                                        matchingVoice = candidate;
                                        break;
                                    }
                                }
                            }

                            if (matchingVoice != null) {
                                int voiceResult = engine.setVoice(matchingVoice);
                                message = "TTS setVoice=" + voiceResult + " voice=" + voiceName;
                                Log.d(this.tag, message);
                            } else {
                                Log.w(this.tag, "TTS voice not found voice=" + voiceName);
                            }
                        }

                        this.requestAudioFocus();
                        engine.setAudioAttributes(this.mediaAttributes);
                        // stop together with QUEUE_FLUSH cuts off any word still being spoken, so
                        // only the newest word is heard.
                        engine.stop();
                        int speakResult = engine.speak(text, TextToSpeech.QUEUE_FLUSH, null, "typeit-word");
                        message = "TTS speak result=" + speakResult;
                        Log.d(this.tag, message);
                    } else {
                        Log.w(this.tag, "TTS language unavailable result=" + languageResult + " locale=" + locale);
                    }

                }
            }
        }
    }

    /**
     * Stops the player only if it is playing, then resets and releases it. Any error in those
     * steps is swallowed, and the field is cleared on every path so a released player is never
     * reused.
     */
    public final void releaseMediaPlayer() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }

                player.reset();
                player.release();
            } catch (Throwable ignored) {
            }
        }

        this.mediaPlayer = null;
    }
}
