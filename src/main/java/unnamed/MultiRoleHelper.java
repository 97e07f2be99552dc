/*
 * One class that serves several callback interfaces, with kind choosing the behaviour where it
 * differs. It bundles static throw helpers that build exception messages by concatenation, a
 * database function that lists the transport contexts that have events, and an ExtractorsFactory
 * that always delegates to the MPEG-PS factory. It also provides a space filter that accepts
 * everything, a result callback and a shader error listener. The same instance can be handed to
 * any of these APIs.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Gainmap;
import android.media.metrics.LogSessionId;
import android.net.Uri;
import android.util.Base64;

import androidx.media3.common.VideoFrameProcessingException;
import androidx.media3.effect.GlShaderProgram;
import androidx.media3.effect.PassthroughShaderProgram;
import androidx.media3.effect.SeparableConvolutionShaderProgram;
import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.text.SubtitleParser;
import androidx.media3.extractor.ts.PsExtractor;

import com.google.android.datatransport.runtime.util.PriorityMapping;
import com.google.firebase.components.DependencyException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class MultiRoleHelper implements GlShaderProgram.ErrorListener, DatabaseFunction, ExtractorsFactory, SpaceFilter, RequestResultCallback {

    /**
     * Read by onResult and onError only; the other methods behave the same for every kind.
     */
    public final byte kind;

    public MultiRoleHelper(byte kind) {

        this.kind = kind;
    }

    public static Gainmap toGainmap(Object value) {
        return (Gainmap) value;
    }

    public static LogSessionId getNoneLogSessionId() {
        return LogSessionId.LOG_SESSION_ID_NONE;
    }

    public static void throwIllegalArgument() {
        throw new IllegalArgumentException();
    }

    /**
     * The message is built from both values; position 5 and limit 3 give "position=5, limit=3".
     */
    public static void throwIndexOutOfBounds(int position, int limit) {
        throw new IndexOutOfBoundsException("position=" + position + ", limit=" + limit);
    }

    public static void throwIllegalStateWithIndex(int value, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(value).toString());
    }

    /**
     * Concatenation goes through String.valueOf, so null parts appear as the word null. For
     * example, "a", null and 3 give "anull3".
     */
    public static void throwIllegalStateWithCause(Object first, Object second, Object third, Throwable cause) {
        throw new IllegalStateException("" + first + second + third, cause);
    }

    public static void throwIllegalStateWithValues(Object first, Object second, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwNullPointer(String message) {
        throw new NullPointerException(message);
    }

    public static void throwRuntimeWithValue(String prefix, Object value, Throwable cause) {
        throw new RuntimeException(new StringBuilder(prefix).append(value).toString(), cause);
    }

    public static void throwRuntimeWithCause(String message, Throwable cause) {
        throw new RuntimeException(message, cause);
    }

    public static void throwIllegalStateWithCode(int code, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(code).toString());
    }

    public static void throwIllegalArgumentWithValues(Object first, Object second, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwDependencyException(Object first, Object second, String prefix) {
        throw new DependencyException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void throwIllegalStateWithMessage(Object first, Object second, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    // Loads the transport contexts that still have events stored.
    @Override
    public Object apply(Object db) {
        // The join keeps only contexts that have at least one event row, and distinct removes
        // duplicates when a context has many events. A database with no events yields an empty
        // list.
        String query = "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id";
        // try-with-resources closes the cursor even if building an entry throws.
        try (Cursor cursor = ((SQLiteDatabase) db).rawQuery(query, new String[]{})) {
            ArrayList<Object> contexts = new ArrayList<>();
            while (cursor.moveToNext()) {
                RequestRefBuilder builder = RequestRef.builder();
                builder.setBackendName(cursor.getString(1));
                // Column 2 holds the stored integer priority, which PriorityMapping turns back
                // into a priority value.
                builder.owner = PriorityMapping.valueOf(cursor.getInt(2));
                String extras = cursor.getString(3);
                // Extras are stored as Base64 text. A null column stays null instead of being
                // decoded.
                builder.aux = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                contexts.add(builder.build());
            }
            return contexts;
        }
    }

    /**
     * The ExtractorsFactory setters store nothing and return this, so chained calls work but leave
     * extraction unchanged.
     */
    @Override
    public ExtractorsFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int codecsToParseWithinGopSampleDependencies) {
        return this;
    }

    @Override
    public ExtractorsFactory setSubtitleParserFactory(SubtitleParser.Factory factory) {
        return this;
    }

    @Override
    public ExtractorsFactory experimentalSetTextTrackTranscodingEnabled(boolean textTrackTranscodingEnabled) {
        return this;
    }

    public ExtractorsFactory setParseHagcMetadata(boolean parseHagcMetadata) {
        return this;
    }

    /**
     * Every space passes this filter.
     */
    @Override
    public boolean accept(Space space) {
        return true;
    }

    /**
     * Casts param to the type expected for the kind. A non-null value of another type throws
     * ClassCastException, while null passes every cast.
     */
    @Override
    public void onResult(ErrorCode errorCode, Object param) {

        switch (kind) {

            case 10: {
                UUID space = (UUID) param;
                break;
            }

            case 16: {
                ImageRowId result = (ImageRowId) param;
                break;
            }

            case 17: {
                Void param1 = (Void) param;
                break;
            }

            case 18: {
                UUID uuid = (UUID) param;
                break;
            }

            default: {
                Integer ret = (Integer) param;
                break;
            }
        }
    }

    /**
     * Kind 8 passes the exception to PassthroughShaderProgram.b; every other kind passes it to
     * SeparableConvolutionShaderProgram.b.
     */
    @Override
    public void onError(VideoFrameProcessingException videoFrameProcessingException) {

        switch (kind) {

            case 8: {
                PassthroughShaderProgram.b(videoFrameProcessingException);
                break;
            }

            default: {
                SeparableConvolutionShaderProgram.b(videoFrameProcessingException);
                break;
            }
        }
    }

    @Override
    public Extractor[] createExtractors() {
        return PsExtractor.FACTORY.createExtractors();
    }

    /**
     * The URI and response headers are not consulted, so every source gets the same MPEG-PS
     * extractors.
     */
    @Override
    public Extractor[] createExtractors(Uri uri, Map<String, List<String>> responseHeaders) {
        return PsExtractor.FACTORY.createExtractors();
    }

    /**
     * Rejects an argument that has no valid value, as 0 that has no logarithm.
     */
    public static void throwInvalid() {
        throw new IllegalArgumentException();
    }
}
