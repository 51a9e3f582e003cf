/*
 * Maps a Voice to a sort key: 0 when its locale's country equals the stored locale's country,
 * otherwise 1. Ascending order therefore puts matching-country voices first.
 */
package app.audio;

import android.speech.tts.Voice;

import app.function.ValueMapper;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class LocaleCountryRank implements ValueMapper {
    public final Locale locale;

    public LocaleCountryRank(Locale locale) {
        this.locale = locale;
    }

    @Override
    public final Object apply(Object voiceObj) {
        Voice voice = (Voice) voiceObj;
        return Intrinsics.areEqual(voice.getLocale().getCountry(), locale.getCountry()) ? 0 : 1;
    }
}
