/*
 * Robolectric tests that drive the activity's app channel through Reply, as the Dart side would.
 * They cover reading the manifest version, keeping the privacy consent in shared preferences, and
 * opening a URL in another app, along with that call's two errors.
 */
package com.talbenia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
    static final String APP = "typeit/app";

    @Test
    public void getAppVersionGivesTheManifestsVersionName() {
        // The expected text is Reply.toString: a success prints "success " followed by the value.
        assertEquals("success 1.0.0", Reply.call(Device.start(), APP, "getAppVersion").toString());
    }

    @Test
    public void privacyConsentIsKeptInPreferences() {
        MainActivity activity = Device.start();
        // Before anything is stored, the consent reads as false.
        assertEquals("success false", Reply.call(activity, APP, "getPrivacyConsent").toString());

        // setPrivacyConsent answers success with a null value.
        assertEquals("success null", Reply.call(activity, APP, "setPrivacyConsent", "accepted", true).toString());

        assertEquals("success true", Reply.call(activity, APP, "getPrivacyConsent").toString());
        // Reads the typeit_privacy preferences directly, proving the value was persisted and not
        // only held by the channel.
        assertEquals(true, activity.getSharedPreferences("typeit_privacy", 0).getBoolean("privacy_consent_accepted", false));
    }

    @Test
    public void openUrlStartsAViewActivity() {
        MainActivity activity = Device.start();
        Reply reply = Reply.call(activity, APP, "openUrl", "url", "https://example.com/terms");

        assertEquals("success null", reply.toString());
        // A count of 1 shows the call answered exactly once.
        assertEquals(1, reply.count);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/terms", started.getDataString());
        // Masks the flags so only NEW_TASK is checked; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void openUrlErrors() {
        MainActivity activity = Device.start();
        // An empty url is rejected with missing_url.
        assertEquals("error missing_url: Missing URL", Reply.call(activity, APP, "openUrl", "url", "").toString());

        // With checkActivities on, Robolectric refuses to start an intent that no activity
        // resolves. The app must then turn that into activity_not_found.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Reply reply = Reply.call(activity, APP, "openUrl", "url", "https://example.com/terms");
        assertEquals("error activity_not_found: No app can open URL", reply.toString());
        // The failed start still answers only once, as an error rather than a success followed by
        // an error.
        assertEquals(1, reply.count);
    }
}
