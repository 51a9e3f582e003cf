/*
 * Shared by the channel tests. start builds the activity through its full setup lifecycle; the
 * other helpers fire the listeners that a device would fire later, so a test decides when speech
 * and clips become ready.
 */
package com.talbenia.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.junjun.TypeAll.R;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** Plays the device's part under Robolectric: starts the app, readies the engine and the clips, runs queued work. */
final class Device {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void readySpeech(MainActivity activity) {
        // Nothing reports init until this is called, so speech waits until a test calls it.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    static void loadSounds(MainActivity activity) throws IllegalAccessException {
        for (Field clip : R.raw.class.getFields()) {
            // Marks every raw resource as loaded. Clips that are not marked play nothing.
            shadowOf(activity.soundPool).notifyResourceLoaded(clip.getInt(null), true);
        }
    }

    /** Lets the app's worker and the main looper run until neither has work left. */
    static void run(MainActivity activity) throws Exception {
        // Each round drains the worker and then the main looper. Three rounds cover work that
        // passes between them a few times; work needing more hops would stay queued.
        for (int round = 0; round < 3; round++) {
            // Waiting on an empty task lets earlier queued worker work go first.
            activity.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
