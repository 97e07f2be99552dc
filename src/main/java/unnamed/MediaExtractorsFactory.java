/*
 * One class serving several unrelated roles, with the kind byte choosing the behavior where one
 * applies. As an ExtractorsFactory it returns the extractors of the AC-3, AC-4, ADTS or AMR
 * factory. As a ListenerSet event it calls one AudioOutput.Listener callback, and as a
 * MetadataListener it accepts everything. Static helpers read or write Configuration fields, cast
 * objects to audio descriptor and profile types, and throw IOExceptions.
 */
package unnamed;

import android.content.res.Configuration;
import android.media.AudioDescriptor;
import android.media.AudioProfile;
import android.net.Uri;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.audio.AudioOutput;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.amr.AmrExtractor;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.Ac3Extractor;
import androidx.media3.extractor.ts.Ac4Extractor;
import androidx.media3.extractor.ts.AdtsExtractor;

import java.io.IOException;
import java.util.Map;

public final class MediaExtractorsFactory implements ExtractorsFactory, MetadataListener, ListenerSet.Event {
    public final byte kind;

    public MediaExtractorsFactory(byte kind) {
        this.kind = kind;
    }

    public static int getColorMode(Configuration configuration) {
        return configuration.colorMode;
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static int getFontWeightAdjustment(Configuration configuration) {
        return configuration.fontWeightAdjustment;
    }

    public static AudioDescriptor toAudioDescriptor(Object obj) {
        return (AudioDescriptor) obj;
    }

    public static AudioProfile toAudioProfile(Object obj) {
        return (AudioProfile) obj;
    }

    /**
     * The message comes first and the object's string form is appended, e.g. fail(42, "bad size:
     * ") throws an IOException with message "bad size: 42".
     */
    public static void fail(Object object, String message) throws IOException {
        String json = new StringBuilder(message).append(object).toString();
        throw new IOException(json);
    }

    /**
     * These configuration setters ignore their argument and return this, so chained calls keep
     * working without changing which extractors are produced.
     */
    @Override
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int i) {
        byte b = this.kind;
        return this;
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled) {
        byte b = this.kind;
        return this;
    }

    public ExtractorsFactory setParseHagcMetadata(boolean parseHagcMetadata) {
        byte b = this.kind;
        return this;
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        byte b = this.kind;
        return this;
    }

    @Override // unnamed.MetadataListener
    public boolean accept(Space space) {
        return true;
    }

    @Override
    public Extractor[] createExtractors() {
        // Kind 0 maps to AC-3, 1 to AC-4, 18 to ADTS, and every other value, 2 through 17
        // included, to AMR.
        switch (this.kind) {
            case 0:
                return Ac3Extractor.FACTORY.createExtractors();
            case 1:
                return Ac4Extractor.FACTORY.createExtractors();
            case 18:
                return AdtsExtractor.FACTORY.createExtractors();
            default:
                return AmrExtractor.FACTORY.createExtractors();
        }
    }

    @Override
    public Extractor[] createExtractors(Uri uri, Map map) {
        switch (this.kind) {
            case 0:
                return Ac3Extractor.FACTORY.createExtractors();
            case 1:
                return Ac4Extractor.FACTORY.createExtractors();
            case 18:
                return AdtsExtractor.FACTORY.createExtractors();
            default:
                return AmrExtractor.FACTORY.createExtractors();
        }
    }

    @Override
    public void invoke(Object object) {
        byte b = this.kind;
        AudioOutput.Listener listener = (AudioOutput.Listener) object;
        // Kind 27 reports an underrun, 28 a release, and any other kind an offload data request.
        switch (b) {
            case 27:
                listener.onUnderrun();
                break;
            case 28:
                listener.onReleased();
                break;
            default:
                listener.onOffloadDataRequest();
                break;
        }
    }
}
