/*
 * Acts as a media3 ExtractorsFactory that always yields the extractors from WavExtractor.FACTORY,
 * whatever URI or headers are given. Every configuration setter returns this without changing
 * anything. It also holds separate static helpers: a cast to AudioRecordingConfiguration, access
 * to WindowInsets.CONSUMED, and methods that wrap an exception or a message and throw it.
 */
package unnamed;

import android.database.SQLException;
import android.media.AudioRecordingConfiguration;
import android.net.Uri;
import android.os.RemoteException;
import android.view.WindowInsets;

import androidx.media3.database.DatabaseIOException;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.wav.WavExtractor;

import com.google.android.gms.internal.play_billing.zzhb;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import java.util.Map;

public final class WavExtractorsFactory implements ExtractorsFactory {
    /**
     * An unchecked cast. An object of another type throws ClassCastException, and null passes
     * through unchanged.
     */
    public static AudioRecordingConfiguration castRecordingConfig(Object obj) {
        return (AudioRecordingConfiguration) obj;
    }

    public static WindowInsets getConsumedInsets() {
        return WindowInsets.CONSUMED;
    }

    /**
     * This and the other throw helpers never return normally, so a call to one ends the caller's
     * path.
     */
    public static void throwDatabaseIOException(SQLException exception) throws DatabaseIOException {
        throw new DatabaseIOException(exception);
    }

    public static void throwRemoteRuntime(RemoteException remoteException) {
        throw new RuntimeRemoteException(remoteException);
    }

    public static void throwUnsupportedOp(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void throwBillingException(String str) throws zzhb {
        throw new zzhb(str);
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public Extractor[] createExtractors() {
        return WavExtractor.FACTORY.createExtractors();
    }

    /**
     * The setters change nothing. Returning this keeps chained builder calls working.
     */
    @Override // androidx.media3.extractor.ExtractorsFactory
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int i) {
        return this;
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean z) {
        return this;
    }

    public ExtractorsFactory setParseHagcMetadata(boolean z) {
        return this;
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return this;
    }

    @Override // androidx.media3.extractor.ExtractorsFactory
    public Extractor[] createExtractors(Uri uri, Map map) {
        return WavExtractor.FACTORY.createExtractors();
    }
}
