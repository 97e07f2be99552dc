/*
 * Gathers static throw and field-read helpers with one class that implements several callback
 * interfaces, where the byte kind selects the behaviour. The throw helpers build their messages by
 * appending values to a given prefix. As an extractors factory, the class always hands out
 * Matroska extractors and ignores every setting. As a consumer, it either releases a GL texture or
 * shuts down an executor. As an ID3 frame predicate, it keeps comment and seek-table frames unless
 * kind is 12.
 */
package unnamed;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Bundle;

import androidx.media3.common.GlTextureInfo;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.video.SyncFenceWrapper;
import androidx.media3.effect.GlTextureFrame;
import androidx.media3.effect.HardwareBufferFrame;
import androidx.media3.exoplayer.mediacodec.LoudnessCodecController;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.metadata.id3.Id3Decoder;
import androidx.media3.extractor.mkv.MatroskaExtractor;
import androidx.media3.extractor.text.SubtitleParser;

import java.io.IOException;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutorService;

public final class ExtractorFactoryAdapter implements
        Consumer,
        Initializable,
        MetadataListener,
        HardwareBufferFrame.ReleaseCallback,
        Id3Decoder.FramePredicate,
        LoudnessCodecController.LoudnessParameterUpdateListener,
        ExtractorsFactory {
    /**
     * Selects a branch only in accept(Object) (0 or other) and evaluate (12 or other); the other
     * callbacks ignore it.
     */
    public final byte kind;
    public ExtractorFactoryAdapter(byte b){
        kind=b;
    }
    /**
     * Only casts, so an object of another type fails here with ClassCastException.
     */
    public static ForegroundServiceStartNotAllowedException asForegroundException(Object obj){
        return (ForegroundServiceStartNotAllowedException)obj;
    }
    public static SigningInfo getSigningInfo(PackageInfo packageInfo){
        return packageInfo.signingInfo;
    }
    public static void throwClassCast(){
        throw new ClassCastException();
    }
    /**
     * Builds the message as prefix, value, " at path ", path; e.g. prefix "bad ", value 5 and path
     * a.b give "bad 5 at path a.b".
     */
    public static void throwPathError(Object value,Object path,String s){
        StringBuilder builder=new StringBuilder(s);
        builder.append(value);
        builder.append(" at path ");
        builder.append(path);
        throw new AppRuntimeException(builder.toString());

    }
    /**
     * The cast to the type variable is erased at run time, so a checked exception leaves without
     * callers having to declare it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T{
        throw (T)thrown;
    }
    /**
     * The message closes with a double quote after the property.
     */
    public static void throwQuoteError(Object property,String s){
        StringBuilder builder=new StringBuilder(s);
        builder.append(property);
        builder.append('\"');
        throw new IllegalArgumentException(builder.toString());

    }
    /**
     * Throws a checked IOException from a method that declares none; the catch exists only to
     * route it through sneakyThrow.
     */
    public static void throwIo(String s){
        try{
            throw new IOException(s);
        }catch (Throwable thrown){
            throw sneakyThrow(thrown);
        }
    }
    public static void throwIllegalState(String property,Throwable ex){
        throw new IllegalStateException(property,ex);

    }
    public static void throwRuntime(Throwable ex){
        throw new RuntimeException(ex);
    }
    /**
     * Reads one edge of the given insets, like insetsBottom below.
     */
    public static int insetsTop(Insets rect){
        return rect.top;
    }
    public static void throwNoSuchElement(){
        throw new NoSuchElementException();
    }
    public static void throwIllegalStateWithValue(Object value,String s){
        StringBuilder builder=new StringBuilder(s);
        builder.append(value);
        throw new IllegalStateException(builder.toString().toString());
    }
    public static void throwIllegalStateMessage(Object property, String s){
        StringBuilder builder=new StringBuilder(s);
        builder.append(property);
        throw new IllegalStateException(builder.toString());
    }
    public static int insetsBottom(Insets rect){
        return rect.bottom;
    }
    @Override
    public final void accept(Object obj){
        // Kind 0 releases a GL texture and rethrows a GL failure as IllegalStateException; any
        // other kind needs an ExecutorService, so another object type throws ClassCastException.
        switch (kind){
            case 0->{
                try {
                    GlTextureFrame.a((GlTextureInfo)obj);
                } catch (androidx.media3.common.util.GlUtil.GlException exception) {
                    throw new IllegalStateException(exception);
                }
            }
            default->{
                ExecutorService executor=(ExecutorService)obj;
                executor.shutdown();
            }
        }
    }
    @Override
    public final boolean accept(Space space) {
        // Both branches return true, so every space is accepted whatever the kind.
        switch (this.kind) {
            default -> {
                return true;
            }
            case 5->{
                return true;
            }
        }
    }
    @Override
    public final Extractor[] createExtractors() {
        // Returns whatever the Matroska factory creates; no setting stored by this class affects
        // it.
        return MatroskaExtractor.FACTORY.createExtractors();
    }

    @Override
    public final boolean evaluate(int id,int major,int minor,int flags, int size) {
        // Kind 12 decodes no frame; every other kind keeps the frames that an MP3 file needs, its
        // comments (COMM, COM) and its seek table (MLLT, MLL). The arguments are the major version
        // and the four characters of the frame id.
        switch (this.kind) {
            default -> {
                // E.g. evaluate(4,'C','O','M','M') is true, and evaluate(2,'C','O','M',x) is true
                // for any fourth value x, because version 2 frame ids have three characters.
                return (major == 'C' && minor == 'O' && flags == 'M' && (size == 'M' || id == 2))
                        || (major == 'M' && minor == 'L' && flags == 'L' && (size == 'T' || id == 2));
            }
            case 12->{
                return Id3Decoder.NO_FRAMES_PREDICATE.evaluate(id, major, minor, flags, size);
            }
        }
    }
    /**
     * These setters store nothing and return this, so the options they take never change the
     * extractors created.
     */
    @Override
    public final ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int i){
        return this;
    }
    @Override
    public final ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean enabled){
        return this;
    }
    @Override
    public final Object get(){
        // Computes the value anew on every call; nothing is cached here.
        return PlatformCompat2.calculateNeedsGainmapWorkaround();
    }
    @Override
    public final Bundle onLoudnessParameterUpdate(Bundle bundle) {
        // Passes the loudness parameters back unchanged.
        return bundle;
    }

    @Override
    public final void release(SyncFenceWrapper fence) {
        // Leaves the handling of the sync fence to HardwareBufferFrame.
        HardwareBufferFrame.a(fence);
    }
    public final ExtractorsFactory setParseHagcMetadata(boolean parseHagcMetadata){
        return this;
    }
    @Override
    public final ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory){

        return this;
    }
    @Override
    public final Extractor[] createExtractors(Uri uri, Map map){
        return MatroskaExtractor.FACTORY.createExtractors();
    }
}
