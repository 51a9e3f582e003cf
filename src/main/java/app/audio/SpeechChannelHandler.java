/*
 * Answers method-channel calls, with the set of calls fixed by the mode given at construction.
 * Mode 0 serves speech, URL playback and sound-effect calls, mode 1 serves app version, privacy
 * consent and URL opening, and any other mode serves only a WeChat login. Each branch reads named
 * arguments, puts defaults in place of nulls, and answers the MethodResult with success, error or
 * notImplemented. Speech and URL playback are queued on the activity's executor with a new value
 * from its shared requestToken counter, and success is sent without waiting for that task. The
 * login branch leaves its result pending in the static WeChatState unless sending the request
 * fails.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.Voice;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talbenia.android.MainActivity;

import b0.MethodCall;
import app.function.ValueMapper;
import app.text.StringUtil;
import r0.MethodResult;
import s0.MethodCallHandler;
import app.result.Failure;
import app.result.ResultUtil;
import app.result.Success;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Calls that are not part of the selected mode's set are answered with notImplemented.
 */
public final class SpeechChannelHandler implements MethodCallHandler {
    /**
     * 0 selects the speech and sound calls, 1 selects the app and settings calls, and any other
     * value selects the WeChat login.
     */
    public final int mode;
    public final MainActivity activity;

    public SpeechChannelHandler(int mode, MainActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Every case returns right after it answers, so control never falls through from one mode's
     * block into the next.
     */
    @Override public final void onMethodCall(MethodCall call, MethodResult result) {
        switch (mode) {
            case 0: {
                MainActivity activity = this.activity;
                String method = call.method;
                switch (method) {
                    case "speak": {
                        String text = (String) call.argument("text");
                        if (text == null) {
                            text = "";
                        }
                        String language = (String) call.argument("language");
                        if (language == null) {
                            // ja-JP is the default language for each speech-related call that
                            // omits the argument.
                            language = "ja-JP";
                        }
                        String voiceName = (String) call.argument("voiceName");
                        if (voiceName == null) {
                            voiceName = "";
                        }
                        // Empty text is rejected before a token is drawn, so a rejected call does
                        // not advance requestToken.
                        if (StringUtil.isEmpty(text)) {
                            result.error("missing_text", "Missing speech text", null);
                            return;
                        }
                        // incrementAndGet gives each accepted request a value one above the last.
                        // SpeakTask receives it together with the text, language and voice name.
                        final int token = activity.requestToken.incrementAndGet();
                        activity.executor.execute(
                                new SpeakTask(activity, token, text, language, voiceName));
                        // Success only means the task was queued; it says nothing about whether
                        // speech played.
                        result.success(null);
                        return;
                    } case "playUrl": {
                        String voiceName2;
                        String language2;
                        String fallbackText;
                        String audioUrl = (String) call.argument("url");
                        if (audioUrl == null) {
                            audioUrl = "";
                        }
                        fallbackText = (String) call.argument("fallbackText");
                        if (fallbackText == null) {
                            fallbackText = "";
                        }
                        language2 = (String) call.argument("language");
                        if (language2 == null) {
                            language2 = "ja-JP";
                        }
                        voiceName2 = (String) call.argument("voiceName");
                        if (voiceName2 == null) {
                            voiceName2 = "";
                        }
                        // A URL is required, but an empty fallback text is allowed.
                        if (StringUtil.isEmpty(audioUrl)) {
                            result.error("missing_url", "Missing audio URL", null);
                            return;
                        }
                        // hasFallback is used only in the log line. PlayUrlTask receives the
                        // fallback text itself, whether it is empty or not.
                        boolean hasFallback = !StringUtil.isEmpty(fallbackText);
                        final int token = activity.requestToken.incrementAndGet();
                        Log.d(activity.tag, "playUrl token=" + token + " url=" + audioUrl + " fallback=" + hasFallback);
                        activity.executor.execute(
                                new PlayUrlTask(activity, token, audioUrl, fallbackText, language2, voiceName2));
                        result.success(null);
                        return;
                    } case "playTypingEffect": {
                        int soundId;
                        String soundType = (String) call.argument("soundType");
                        if (soundType == null) {
                            // current-default is the key that is looked up when no sound type is
                            // given.
                            soundType = "current-default";
                        }
                        // The lookup holds the activity's monitor. For example, a soundType with
                        // no entry in soundIds plays previewSoundId instead.
                        synchronized (activity) {
                            Integer mappedSoundId = (Integer) activity.soundIds.get(soundType);
                            soundId = mappedSoundId != null ? mappedSoundId.intValue() : activity.previewSoundId;
                        }
                        Double volumeArg = (Double) call.argument("volume");
                        // Typing clicks default to volume 0.45, and the success effect below
                        // defaults to 0.65.
                        double volume = volumeArg != null ? volumeArg.doubleValue() : 0.45;
                        activity.playEffect(soundId, volume);
                        result.success(null);
                        return;
                    } case "playSuccessEffect": {
                        Double volume = (Double) call.argument("volume");
                        double effectiveVolume = volume != null ? volume.doubleValue() : 0.65;
                        activity.playEffect(activity.successSoundId, effectiveVolume);
                        result.success(null);
                        return;
                    } case "listSpeechVoices": {
                        String language3 = (String) call.argument("language");
                        if (language3 == null) {
                            language3 = "ja-JP";
                        }
                        // The result stays an empty list when the engine is missing, not ready, or
                        // reports no voices, so the caller always receives a list.
                        Object value = CollectionsKt.emptyList();
                        if (activity.tts != null && activity.ttsReady) {
                            // Voices are filtered by language only; the country of the parsed
                            // locale affects only their order, through LocaleCountryRank.
                            Locale locale = MainActivity.parseLocale(language3);
                            Iterable voices = activity.tts.getVoices();
                            if (voices != null) {
                                ArrayList arrayList = new ArrayList();
                                Iterator it = voices.iterator();
                                while (it.hasNext()) {
                                    Object element = it.next();
                                    if (Intrinsics.areEqual(((Voice) element).getLocale().getLanguage(), locale.getLanguage())) {
                                        arrayList.add(element);
                                    }
                                }
                                // Sort keys are applied in this order, each one only breaking ties of the previous ones
                                ValueMapper v0 = new VoiceAttributeMapper(2);
                                ValueMapper v1 = new LocaleCountryRank(locale);
                                ValueMapper v2 = new VoiceAttributeMapper(3);
                                ValueMapper v3 = new VoiceAttributeMapper(4);
                                ValueMapper v4 = new VoiceAttributeMapper(0);
                                ValueMapper v5 = new VoiceAttributeMapper(1);
                                java.util.Comparator cmp = new VoiceSorter(
                                        new ValueMapper[] {v0, v1, v2, v3, v4, v5});
                                // Collections.sort reorders this new ArrayList, not the filtered
                                // list.
                                ArrayList voiceCandidates = new ArrayList(CollectionsKt.toList(arrayList));
                                Collections.sort(voiceCandidates, cmp);
                                ArrayList voiceMaps = new ArrayList(voiceCandidates.size());
                                Iterator voiceCandidateIterator = voiceCandidates.iterator();
                                while (voiceCandidateIterator.hasNext()) {
                                    Object voiceObj = voiceCandidateIterator.next();
                                    Voice voice = (Voice) voiceObj;
                                    Set features = voice.getFeatures();
                                    List featureList = CollectionsKt.toList(features);
                                    // A Set has no guaranteed iteration order. Sorting its
                                    // elements as Comparable gives the same feature order on every
                                    // call for the same voice, and lists of zero or one entry are
                                    // left unchanged.
                                    if (featureList.size() > 1) {
                                        Comparable[] sortedFeatures = (Comparable[]) featureList.toArray(new Comparable[0]);
                                        Arrays.sort(sortedFeatures);
                                        featureList = Arrays.asList(sortedFeatures);
                                    }
                                    // Each voice becomes a six-key map. The locale is sent as a
                                    // BCP 47 language tag (for example ja-JP), and quality and
                                    // latency are sent as the platform's int constants.
                                    voiceMaps.add(
                                            MapsKt.mapOf(new Pair("name", voice.getName()),
                                                    new Pair("locale", voice.getLocale().toLanguageTag()),
                                                    new Pair("quality", voice.getQuality()),
                                                    new Pair("latency", voice.getLatency()),
                                                    new Pair("networkRequired", voice.isNetworkConnectionRequired()),
                                                    new Pair("features", featureList)));
                                }
                                value = voiceMaps;
                            }
                        }
                        result.success(value);
                        return;
                    } case "isSpeechLanguageAvailable": {
                        String language4 = (String) call.argument("language");
                        if (language4 == null) {
                            language4 = "ja-JP";
                        }
                        boolean available = false;
                        // The result is false when the engine is missing or not ready, or when
                        // findAvailableLocale returns null for the requested language.
                        if (activity.tts != null && activity.ttsReady) {
                            Locale locale2 = MainActivity.findAvailableLocale(activity.tts, language4);
                            Log.d(activity.tag, "TTS isLanguageAvailable language=" + language4 + " locale=" + locale2);
                            available = locale2 != null;
                        }
                        result.success(Boolean.valueOf(available));
                        return;
                    }
                    default:
                        result.notImplemented();
                        return;
                }
            }
            case 1: {
                Context context = this.activity;
                switch (call.method) {
                    case "getAppVersion": {
                        Object version;
                        try {
                            // From API 33 the flags come from ApiCompat.defaultPackageInfoFlags();
                            // older releases pass 0.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                version = context.getPackageManager()
                                        .getPackageInfo(context.getPackageName(), ApiCompat.defaultPackageInfoFlags()).versionName;
                            } else {
                                version = context.getPackageManager()
                                        .getPackageInfo(context.getPackageName(), 0).versionName;
                            }
                        } catch (Throwable th) {
                            version = new Failure(th);
                        }
                        if (version instanceof Failure) {
                            version = null;
                        }
                        String versionName2 = (String) version;
                        result.success(versionName2 != null ? versionName2 : "");
                        return;
                    } case "getPrivacyConsent":
                        result.success(context.getSharedPreferences("typeit_privacy", Context.MODE_PRIVATE)
                                .getBoolean("privacy_consent_accepted", false));
                        return;
                    case "setPrivacyConsent": {
                        Boolean accepted = (Boolean) call.argument("accepted");
                        context.getSharedPreferences("typeit_privacy", Context.MODE_PRIVATE)
                                .edit()
                                .putBoolean("privacy_consent_accepted", accepted != null ? accepted.booleanValue() : false)
                                .apply();
                        result.success(null);
                        return;
                    } case "openUrl": {
                        String url = (String) call.argument("url");
                        if (url == null) {
                            url = "";
                        }
                        // An empty or missing URL fails with missing_url before any intent is
                        // built.
                        if (StringUtil.isEmpty(url)) {
                            result.error("missing_url", "Missing URL", null);
                            return;
                        }
                        Object launchResult;
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // NEW_TASK opens the target app in a task of its own.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            // Success is sent only after startActivity returns. If startActivity
                            // throws, success is skipped and one of the two errors below is sent
                            // instead.
                            result.success(null);
                            launchResult = Success.INSTANCE;
                        } catch (Throwable th) {
                            launchResult = new Failure(th);
                        }
                        Throwable error = ResultUtil.exceptionOrNull(launchResult);
                        // When no app can handle the view intent, the error is activity_not_found.
                        // Any other throwable gives open_url_failed with its message.
                        if (error instanceof android.content.ActivityNotFoundException) {
                            result.error("activity_not_found", "No app can open URL", null);
                        } else if (error != null) {
                            result.error("open_url_failed", error.getMessage(), null);
                        }
                        return;
                    } default:
                        result.notImplemented();
                        return;
                }
            }
            default: {
                Context context = this.activity;
                String method = call.method;
                if (!method.equals("login")) {
                    result.notImplemented();
                    return;
                }
                // The API object is created once and kept in WeChatState, but registerApp runs
                // again on every login call.
                if (WeChatState.wxApi == null) {
                    WeChatState.wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
                }
                IWXAPI api = WeChatState.wxApi;
                if (api != null) {
                    api.registerApp("YOUR_WECHAT_APP_ID");
                }
                IWXAPI wxApi = WeChatState.wxApi;
                if (wxApi == null) {
                    result.error("wechat_unavailable", "微信登录暂时不可用。", null);
                    return;
                }
                // The state and callback are not touched when WeChat is unavailable or not
                // installed, so any earlier pending login is left as it was.
                if (!wxApi.isWXAppInstalled()) {
                    result.error("wechat_not_installed", "请先安装微信后再登录。", null);
                    return;
                }
                // Only one login can wait at a time. An earlier unanswered result is failed with
                // wechat_replaced before this result takes its place.
                MethodResult pendingCallback = WeChatState.pendingCallback;
                if (pendingCallback != null) {
                    pendingCallback.error("wechat_replaced", "已发起新的微信登录。", null);
                }
                String uuid = UUID.randomUUID().toString();
                // Strip the dashes from the UUID to build the auth state
                String str = uuid;
                int start = 0;
                int dashIndex = StringUtil.indexOf(uuid, "-", 0);
                if (dashIndex >= 0) {
                    // For a standard 36-character UUID the capacity is 35, which is more than the
                    // 32 characters that are kept.
                    int capacity = uuid.length() - 1;
                    if (capacity < 0) {
                        throw new OutOfMemoryError();
                    }
                    StringBuilder builder = new StringBuilder(capacity);
                    // Each pass appends the text before the current dash and moves start past it.
                    // Once indexOf finds no further dash and returns -1, the loop ends and the
                    // tail after the last dash is appended. For example, groups of 8-4-4-4-12 hex
                    // digits join into one 32-character string.
                    do {
                        builder = builder.append(uuid, start, dashIndex).append("");
                        start = dashIndex + 1;
                        if (dashIndex >= uuid.length()) {
                            break;
                        }
                        dashIndex = StringUtil.indexOf(uuid, "-", start);
                    } while (dashIndex > 0);
                    str = builder.append(uuid, start, uuid.length()).toString();
                }
                // Both values are stored before sendReq. When sending succeeds, this method
                // returns without answering the result, which stays in pendingCallback.
                WeChatState.pendingState = str;
                WeChatState.pendingCallback = result;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = str;
                boolean sent = wxApi.sendReq(req);
                Log.i("TypeAllWeChat", "send auth request sent=" + sent + " state=" + str);
                if (sent) {
                    return;
                }
                // A failed send resets the pending fields to their initial null and empty values
                // before the error is returned, so no stale login stays pending.
                WeChatState.pendingCallback = null;
                WeChatState.pendingState = "";
                result.error("wechat_send_failed", "微信登录暂时不可用，请稍后重试。", null);
                return;
            }
        }
    }
}
