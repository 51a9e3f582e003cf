/*
 * Extracts from a text-to-speech Voice the single attribute chosen by selector: latency, name,
 * whether it needs a network, whether its locale names a country, or its negated quality.
 */
package app.audio;

import android.speech.tts.Voice;

import app.function.ValueMapper;
import app.text.StringUtil;

public final class VoiceAttributeMapper implements ValueMapper {
    public final int selector;

    public VoiceAttributeMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object value) {
        int selector = this.selector;
        Voice voice = (Voice)value;
        switch (selector) {
            case 0: {
                return voice.getLatency();
            }
            case 1: {
                return voice.getName();
            }
            case 2: {
                return voice.isNetworkConnectionRequired();
            }
            case 3: {
                String country = voice.getLocale().getCountry();
                // Gives 1 when the locale carries a country and 0 when it is language only.
                return StringUtil.isEmpty(country) ? 0 : 1;
            }
            default: {
                // Any selector outside 0 to 3 lands here; negating quality makes better voices
                // compare smaller, e.g. quality 400 becomes -400.
                return -voice.getQuality();
            }
        }
    }
}
