/*
 * Immutable holder for one speech request's text, language and voice name. Equality compares all
 * three fields, and the hash combines them with the factor 31. equals and hashCode call methods on
 * the fields directly, so all three must be non-null.
 */
package app.audio;

public final class SpeechRequest {
    public final String text;
    public final String language;
    public final String voiceName;

    public SpeechRequest(String text, String language, String voiceName) {
        this.text = text;
        this.language = language;
        this.voiceName = voiceName;
    }

    @Override
    public final boolean equals(Object other) {
        return this == other
                || (other instanceof SpeechRequest
                && text.equals(((SpeechRequest) other).text)
                && language.equals(((SpeechRequest) other).language)
                && voiceName.equals(((SpeechRequest) other).voiceName));
    }

    @Override
    public final int hashCode() {
        return (text.hashCode() * 31 + language.hashCode()) * 31 + voiceName.hashCode();
    }

    @Override
    public final String toString() {
        return "SpeechRequest(text=" + text + ", language=" + language + ", voiceName=" + voiceName + ")";
    }
}
