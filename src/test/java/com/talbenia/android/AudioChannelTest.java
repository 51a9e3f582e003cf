/*
 * Robolectric tests for the audio channel: speech with locale and voice choice, playUrl's
 * download-then-play path and its fallback to speech, clamped effect volumes, voice listing and
 * ordering, a newer request cancelling an older one, and teardown in onDestroy. A local HttpServer
 * serves one word file. Device readies the engine and clips and runs queued work. holdWorker
 * blocks the activity's executor so calls can be queued before any of them runs.
 */
package com.talbenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import com.junjun.TypeAll.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioChannelTest {
    static final String AUDIO = "typeit/audio";
    /**
     * Created before and stopped after each test. base holds its http address, including the port
     * that the system picked.
     */
    HttpServer server;
    String base;

    @Before
    public void serveWords() throws Exception {
        // Port 0 lets the system choose a free port, which is read back once the server is
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body is never decoded by the test. Whether playback works depends only on media
            // info registered for the saved path.
            byte[] body = "ID3 word audio".getBytes();
            boolean found = exchange.getRequestURI().getPath().equals("/word.mp3");
            // Every path other than /word.mp3 gets 404. A length of -1 sends no body at all.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            // Closing the exchange ends the response; without it the download would wait.
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Japanese must be registered as available before the activity is built. The engine is then
     * reported ready so speak calls can run.
     */
    static MainActivity startSpeaking() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
        MainActivity activity = Device.start();
        Device.readySpeech(activity);
        return activity;
    }

    static String spoken(MainActivity activity) {
        // Null while nothing has been spoken.
        return shadowOf(activity.tts).getLastSpokenText();
    }

    @Test
    public void speakUsesTheAvailableLocaleAndTheNamedVoice() throws Exception {
        // Voices are registered before the activity starts so the engine lists this one.
        ShadowTextToSpeech.addVoice(new Voice("ja-x-b", Locale.JAPAN, 400, 200, false, Collections.emptySet()));
        MainActivity activity = startSpeaking();

        Reply reply = Reply.call(activity, AUDIO, "speak", "text", "ねこ", "voiceName", "ja-x-b");
        // Speech runs through the worker and the main looper, so results are checked only after
        // Device.run.
        Device.run(activity);

        assertEquals("success null", reply.toString());
        assertEquals("ねこ", spoken(activity));
        // No language argument was passed, yet the engine is on Japanese, the one locale
        // registered as available.
        assertEquals(Locale.JAPAN, shadowOf(activity.tts).getCurrentLanguage());
        assertEquals("ja-x-b", shadowOf(activity.tts).getCurrentVoice().getName());
        // Empty text is rejected with missing_text.
        assertEquals("error missing_text: Missing speech text", Reply.call(activity, AUDIO, "speak", "text", "").toString());
    }

    @Test
    public void localesComeFromTheTagAndFallBackToTheBareLanguage() {
        assertEquals(Locale.US, MainActivity.parseLocale("en-US"));
        assertEquals(Locale.JAPANESE, MainActivity.parseLocale("ja"));
        // Both - and _ split the tag and only the first two parts are kept. TW is dropped and Hant
        // lands in the country slot.
        assertEquals(new Locale("zh", "Hant"), MainActivity.parseLocale("zh_Hant_TW"));
        // An empty tag throws rather than returning null.
        assertThrows(IndexOutOfBoundsException.class, () -> MainActivity.parseLocale(""));

        // An engine stub that reports only US English and bare Japanese as available.
        TextToSpeech engine = new TextToSpeech(RuntimeEnvironment.getApplication(), null) {
            @Override
            public int isLanguageAvailable(Locale locale) {
                return locale.equals(Locale.US) || locale.equals(Locale.JAPANESE) ? LANG_AVAILABLE : LANG_NOT_SUPPORTED;
            }
        };
        assertEquals(Locale.US, MainActivity.findAvailableLocale(engine, "en-US"));
        // ja-JP is not supported in full here, so the search falls back to bare ja.
        assertEquals(Locale.JAPANESE, MainActivity.findAvailableLocale(engine, "ja-JP"));
        // Null when neither the full locale nor its bare language is available.
        assertNull(MainActivity.findAvailableLocale(engine, "ko-KR"));
    }

    @Test
    public void speakBeforeTheEngineIsReadyWaitsAndOnlyTheLatestIsSpoken() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
        MainActivity activity = Device.start();

        Reply.call(activity, AUDIO, "speak", "text", "いぬ");
        Device.run(activity);
        Reply.call(activity, AUDIO, "speak", "text", "ねこ");
        Device.run(activity);
        // The engine has not reported init, so nothing is spoken even after running queued work.
        assertNull(spoken(activity));

        Device.readySpeech(activity);
        Device.run(activity);
        // After init only ねこ is spoken. The earlier いぬ, superseded while waiting, is never spoken.
        assertEquals(Arrays.asList("ねこ"), shadowOf(activity.tts).getSpokenTextList());
    }

    @Test
    public void playUrlPlaysTheDownloadedFileAndReleasesItOnCompletion() throws Exception {
        MainActivity activity = startSpeaking();
        String path = new File(activity.getCacheDir(), "typeit-current-word.mp3").getAbsolutePath();
        // Gives the cache path that playUrl saves to a 100 ms length, so the shadow player can
        // prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(100, 0));

        Reply reply = Reply.call(activity, AUDIO, "playUrl", "url", base + "/word.mp3", "fallbackText", "ねこ");
        Device.run(activity);

        assertEquals("success null", reply.toString());
        MediaPlayer player = activity.mediaPlayer;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // The player plays the saved copy in the cache, not the URL itself.
        assertEquals(DataSource.toDataSource(path), shadowOf(player).getDataSource());
        // Idling past 100 ms lets playback complete. Completion releases the player and clears the
        // field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(activity.mediaPlayer);
        // END is the state a released player ends in.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // The fallback text is not spoken when playback works.
        assertNull(spoken(activity));
        // An empty url is rejected with missing_url.
        assertEquals("error missing_url: Missing audio URL", Reply.call(activity, AUDIO, "playUrl", "url", "").toString());
    }

    @Test
    public void playUrlSpeaksTheFallbackWhenTheAudioCannotBePlayed() throws Exception {
        MainActivity activity = startSpeaking();
        // a missing word
        Reply.call(activity, AUDIO, "playUrl", "url", base + "/missing.mp3", "fallbackText", "いち");
        Device.run(activity);
        // A 404 leads to speaking the fallback text.
        assertEquals("いち", spoken(activity));
        // no server at all
        Reply.call(activity, AUDIO, "playUrl", "url", "http://127.0.0.1:1/word.mp3", "fallbackText", "に");
        Device.run(activity);
        // Port 1 has no server, so the connection fails and the fallback is spoken.
        assertEquals("に", spoken(activity));
        // a file the player cannot take
        Reply.call(activity, AUDIO, "playUrl", "url", base + "/word.mp3", "fallbackText", "さん");
        Device.run(activity);
        // Without media info for the saved path the player cannot prepare, and the fallback is
        // spoken.
        assertEquals("さん", spoken(activity));
        // A failed prepare leaves no player behind.
        assertNull(activity.mediaPlayer);
        // a media error while playing
        String path = new File(activity.getCacheDir(), "typeit-current-word.mp3").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(100, 0));
        Reply.call(activity, AUDIO, "playUrl", "url", base + "/word.mp3", "fallbackText", "よん");
        Device.run(activity);
        // Fires the error listener mid-playback. The error path needs another run before the
        // fallback is spoken.
        shadowOf(activity.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        Device.run(activity);
        assertEquals("よん", spoken(activity));
        // The player is released and cleared after the error.
        assertNull(activity.mediaPlayer);
    }

    /** Keeps the app's worker busy until released, so that calls queue behind it. */
    static CountDownLatch holdWorker(MainActivity activity) {
        // One count: the held task waits until a test counts down.
        CountDownLatch busy = new CountDownLatch(1);
        activity.executor.execute(() -> {
            try {
                // An interrupt ends the wait quietly, so a shutdown that interrupts workers is not
                // held up here.
                busy.await();
            } catch (InterruptedException stopped) {
            }
        });
        // The caller counts this down to let work queued behind it run.
        return busy;
    }

    @Test
    public void aNewerRequestMakesAnOlderOneGiveUp() throws Exception {
        MainActivity activity = startSpeaking();
        CountDownLatch busy = holdWorker(activity);
        // Both calls queue behind the held task, so neither has started when the second one
        // arrives.
        Reply.call(activity, AUDIO, "playUrl", "url", base + "/missing.mp3", "fallbackText", "いち");
        Reply.call(activity, AUDIO, "speak", "text", "に");
        busy.countDown();
        Device.run(activity);
        // Only に is spoken. The playUrl for a missing file would otherwise speak いち as its
        // fallback, but it gives up because a newer request exists.
        assertEquals(Arrays.asList("に"), shadowOf(activity.tts).getSpokenTextList());
    }

    @Test
    public void typingEffectsPlayTheirClipWithTheVolumeClamped() throws Exception {
        MainActivity activity = Device.start();
        // Clips are not loaded yet, so this call plays nothing.
        Reply.call(activity, AUDIO, "playTypingEffect", "soundType", "Alpacas");
        assertTrue(shadowOf(activity.soundPool).getResourcePlaybacks(R.raw.typing_alpacas).isEmpty());
        // Once every clip reports loaded, effects can play.
        Device.loadSounds(activity);

        assertEquals("success null", Reply.call(activity, AUDIO, "playTypingEffect", "soundType", "Alpacas").toString());
        Reply.call(activity, AUDIO, "playTypingEffect", "soundType", "Holy Pandas", "volume", 1.4);
        Reply.call(activity, AUDIO, "playTypingEffect", "soundType", "Typewriter", "volume", 0.3);
        Reply.call(activity, AUDIO, "playTypingEffect", "soundType", "Alpacas", "volume", -0.2);
        Reply.call(activity, AUDIO, "playSuccessEffect");

        ShadowSoundPool pool = shadowOf(activity.soundPool);
        // Volumes are clamped: 1.4 becomes 1.0 and 0.3 stays 0.3. Without a volume, Alpacas plays
        // at 0.45 and the success beep at 0.65. Alpacas appears once because the call before
        // loading and the call at -0.2 leave no playback. Holy Pandas maps to typing_holy_pandas
        // and Typewriter maps to typing_keyboard_preview.
        assertEquals(Arrays.asList(0.45f), volumes(pool, R.raw.typing_alpacas));
        assertEquals(Arrays.asList(1.0f), volumes(pool, R.raw.typing_holy_pandas));
        assertEquals(Arrays.asList(0.3f), volumes(pool, R.raw.typing_keyboard_preview));
        assertEquals(Arrays.asList(0.65f), volumes(pool, R.raw.input_success_beep));
    }

    static List<Float> volumes(ShadowSoundPool pool, int clip) {
        List<Float> volumes = new ArrayList<>();
        for (ShadowSoundPool.Playback playback : pool.getResourcePlaybacks(clip)) {
            // Only the left volume is collected.
            volumes.add(playback.leftVolume);
        }
        return volumes;
    }

    @Test
    public void voicesAndLanguagesAreListedOnceTheEngineIsReady() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
        ShadowTextToSpeech.addVoice(new Voice("ja-x-b", Locale.JAPAN, 400, 200, false, new HashSet<>(Arrays.asList("b", "a"))));
        ShadowTextToSpeech.addVoice(new Voice("en-x-a", Locale.US, 400, 200, false, Collections.emptySet()));
        MainActivity activity = Device.start();
        // Before init the voice list is empty and the language reads as unavailable, rather than
        // the call failing.
        assertEquals("success []", Reply.call(activity, AUDIO, "listSpeechVoices", "language", "ja-JP").toString());
        assertEquals("success false", Reply.call(activity, AUDIO, "isSpeechLanguageAvailable", "language", "ja-JP").toString());

        Device.readySpeech(activity);

        List voices = (List) Reply.call(activity, AUDIO, "listSpeechVoices", "language", "ja-JP").value;
        // Only the Japanese voice is listed. Its locale is written as a language tag, and its
        // features come out sorted, so {b, a} prints as [a, b].
        assertEquals("[{name=ja-x-b, locale=ja-JP, quality=400, latency=200, networkRequired=false, features=[a, b]}]", voices.toString());
        assertEquals("success true", Reply.call(activity, AUDIO, "isSpeechLanguageAvailable", "language", "ja-JP").toString());
        // ko-KR was never registered, so it is unavailable.
        assertEquals("success false", Reply.call(activity, AUDIO, "isSpeechLanguageAvailable", "language", "ko-KR").toString());
        // Methods the channel does not know answer notImplemented.
        assertTrue(Reply.call(activity, AUDIO, "pause").notImplemented);
    }

    @Test
    public void voicesAreSortedOfflineCountryQualityLatencyName() throws Exception {
        // Same language as ja-JP but a different country.
        Locale korea = new Locale("ja", "KR");
        ShadowTextToSpeech.addVoice(new Voice("net", Locale.JAPAN, 500, 100, true, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("korea", korea, 500, 100, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("plain", Locale.JAPANESE, 500, 100, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("low", Locale.JAPAN, 200, 100, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("slow", Locale.JAPAN, 400, 300, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("fast-b", Locale.JAPAN, 400, 100, false, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("fast-a", Locale.JAPAN, 400, 100, false, Collections.emptySet()));
        MainActivity activity = startSpeaking();

        List<String> names = new ArrayList<>();
        for (Object voice : (List) Reply.call(activity, AUDIO, "listSpeechVoices", "language", "ja-JP").value) {
            names.add((String) ((Map) voice).get("name"));
        }
        // Offline voices come first, so net is last. Next comes the country: exact ja-JP first,
        // then no country (plain), then another country (korea); this is why plain beats korea
        // despite the names. Within ja-JP, higher quality comes first, so low (200) follows the
        // 400s. Lower latency comes next, so slow (300) follows the 100s. Names break the last
        // tie, so fast-a precedes fast-b.
        assertEquals(Arrays.asList("fast-a", "fast-b", "slow", "low", "plain", "korea", "net"), names);
    }

    @Test
    public void onDestroyCancelsWorkAndReleasesTheDevice() throws Exception {
        MainActivity activity = startSpeaking();
        Device.loadSounds(activity);
        ShadowSoundPool pool = shadowOf(activity.soundPool);
        TextToSpeech tts = activity.tts;
        // The worker is held and never released, so the speak call is still queued when onDestroy
        // runs.
        holdWorker(activity);
        Reply.call(activity, AUDIO, "speak", "text", "ねこ");

        activity.onDestroy();
        // Waits up to five seconds for the executor to finish shutting down before anything is
        // checked.
        activity.executor.awaitTermination(5, TimeUnit.SECONDS);
        // A call after destroy plays nothing, because the pool is already gone.
        Reply.call(activity, AUDIO, "playSuccessEffect");

        assertTrue(activity.executor.isShutdown());
        assertTrue(shadowOf(tts).isShutdown());
        // The queued speech never reached the engine.
        assertNull(shadowOf(tts).getLastSpokenText());
        assertNull(activity.soundPool);
        assertFalse(pool.wasResourcePlayed(R.raw.input_success_beep));
    }
}
