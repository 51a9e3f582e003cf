/*
 * Replays a script of channel calls against a running activity and prints what each call caused:
 * the reply, speech with its locale and voice, clips played with their volume, a started media
 * player and any launched activities. Before the loop it registers two Japanese voices and one US
 * voice, readies the engine and all clips, and gives the cached word file 500 ms of media. Each
 * line prints only its own effects, because the spoken-list length is noted and the pool's
 * playbacks are cleared before the call.
 */
package com.talbenia.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.Voice;

import app.audio.WeChatState;

import com.junjun.TypeAll.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app under Robolectric and hands it the calls of the file named by -Dcalls, one a line:
 * "channel method {JSON arguments}", as the Dart side would. -Dwechat=installed makes the WeChat
 * app present. Run with: mvn -q test -Dtest=AppExample -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        boolean wechat = "installed".equals(System.getProperty("wechat"));
        if (wechat) {
            // The fake WeChat app is installed before the activity is built, so it is present from
            // startup.
            WeChatApp.install(app);
        }
        ShadowTextToSpeech.addLanguageAvailability(Locale.JAPAN);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addVoice(new Voice("ja-jp-x-htm-local", Locale.JAPAN, 400, 200, false, Collections.singleton("local")));
        ShadowTextToSpeech.addVoice(new Voice("ja-jp-x-jab-network", Locale.JAPAN, 500, 300, true, Collections.emptySet()));
        ShadowTextToSpeech.addVoice(new Voice("en-us-x-iob-local", Locale.US, 400, 200, false, Collections.emptySet()));
        MainActivity activity = Device.start();
        Device.readySpeech(activity);
        Device.loadSounds(activity);
        String word = new File(activity.getCacheDir(), "typeit-current-word.mp3").getAbsolutePath();
        // Without this media info, the shadow player cannot prepare the downloaded word file and
        // the app speaks the fallback text instead, as AudioChannelTest shows.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(word), new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowTextToSpeech tts = shadowOf(activity.tts);
        ShadowSoundPool pool = shadowOf(activity.soundPool);

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // The line is split into at most three parts, so spaces inside the JSON stay with the
            // arguments. A line with only channel and method gets empty arguments.
            String[] parts = line.trim().split(" ", 3);
            // Blank lines and lines starting with # are skipped.
            if (parts[0].isEmpty() || parts[0].startsWith("#")) {
                continue;
            }
            Map arguments = new HashMap();
            JSONObject json = new JSONObject(parts.length > 2 ? parts[2] : "{}");
            for (Iterator<String> names = json.keys(); names.hasNext(); ) {
                String name = names.next();
                // Values keep their org.json types, so a nested object arrives as a JSONObject
                // rather than a Map.
                arguments.put(name, json.get(name));
            }
            System.out.println("> " + line.trim());
            // Only texts beyond this count were spoken by this line.
            int spokenBefore = tts.getSpokenTextList().size();
            pool.clearPlayed();
            Reply reply = Reply.call(activity, parts[0], parts[1], arguments);
            // Lets queued worker and main-looper work finish, so the reply and effects are in
            // place before printing.
            Device.run(activity);
            // When the pending callback is this very Reply, the call started a WeChat login. The
            // fake app then answers it with a fixed code and ERR_OK, so the printed reply shows
            // the login's result.
            if (wechat && WeChatState.pendingCallback == reply) {
                WeChatApp.answer(app, "example-auth-code", BaseResp.ErrCode.ERR_OK);
            }
            System.out.println("reply: " + reply);

            List<String> spoken = tts.getSpokenTextList();
            for (String text : spoken.subList(spokenBefore, spoken.size())) {
                // Voice and language are read after the call, so every text of one line prints
                // with the last voice and locale that were set.
                Voice voice = tts.getCurrentVoice();
                System.out.println("spoken: " + text + " locale=" + tts.getCurrentLanguage() + " voice=" + (voice == null ? "" : voice.getName()));
            }
            for (Field clip : R.raw.class.getFields()) {
                // Each field of R.raw is a clip resource id. Only playbacks since this line's
                // clearPlayed are listed.
                for (ShadowSoundPool.Playback playback : pool.getResourcePlaybacks(clip.getInt(null))) {
                    System.out.println("clip played: " + clip.getName() + " volume=" + playback.leftVolume);
                }
            }
            MediaPlayer player = activity.mediaPlayer;
            if (player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                System.out.println("player started: " + word);
                // Idling 600 ms runs past the 500 ms registered for the word file, so the player
                // completes before the next line.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            }
            // Drains every started activity, so the next line prints only its own.
            for (Intent started = shadowOf(app).getNextStartedActivity(); started != null; started = shadowOf(app).getNextStartedActivity()) {
                System.out.println("activity started: " + started);
            }
        }
    }
}
