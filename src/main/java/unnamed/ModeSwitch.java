/*
 * One class answers many unrelated callback interfaces, and each method picks its behaviour from
 * the mode byte fixed at construction; the constants hold one shared instance for each mode from 1
 * to 20. The modes select encoder configurations, JSON value parsers for animation data, a
 * bitmap-to-JPEG resource converter, SQLCipher key hooks, a TLS socket adapter factory and a
 * toString result, while several methods ignore the mode and return fixed answers. Two static
 * helpers encode a bitmap to bytes and write a resized, orientation-corrected JPEG copy of an
 * image file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.google.android.datatransport.cct.internal.AutoBatchedLogRequestEncoder;
import com.google.android.datatransport.runtime.AutoProtoEncoderDoNotUseEncoder;

import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.net.ssl.SSLSocket;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class ModeSwitch implements Configurator, ValueParser, Decorator, ComponentRegistrar2, Converter, KeyframeSource, SslSocketAdapterFactory, SQLiteDatabaseHook, MenuCallback, ModeHandler {
    /**
     * One shared instance per mode; in each method, a mode without its own case takes that
     * method's default branch.
     */
    public static final ModeSwitch MODE_1 = new ModeSwitch((byte) 1);
    public static final ModeSwitch MODE_2 = new ModeSwitch((byte) 2);
    public static final ModeSwitch MODE_3 = new ModeSwitch((byte) 3);
    public static final ModeSwitch MODE_4 = new ModeSwitch((byte) 4);
    public static final ModeSwitch MODE_5 = new ModeSwitch((byte) 5);
    public static final ModeSwitch MODE_6 = new ModeSwitch((byte) 6);
    public static final ModeSwitch MODE_7 = new ModeSwitch((byte) 7);
    public static final ModeSwitch MODE_8 = new ModeSwitch((byte) 8);
    public static final ModeSwitch MODE_9 = new ModeSwitch((byte) 9);
    public static final ModeSwitch MODE_10 = new ModeSwitch((byte) 10);
    public static final ModeSwitch MODE_11 = new ModeSwitch((byte) 11);
    public static final ModeSwitch MODE_12 = new ModeSwitch((byte) 12);
    public static final ModeSwitch MODE_13 = new ModeSwitch((byte) 13);
    public static final ModeSwitch MODE_14 = new ModeSwitch((byte) 14);
    public static final ModeSwitch MODE_15 = new ModeSwitch((byte) 15);
    public static final ModeSwitch MODE_16 = new ModeSwitch((byte) 16);
    public static final ModeSwitch MODE_17 = new ModeSwitch((byte) 17);
    public static final ModeSwitch MODE_18 = new ModeSwitch((byte) 18);
    public static final ModeSwitch MODE_19 = new ModeSwitch((byte) 19);
    public static final ModeSwitch MODE_20 = new ModeSwitch((byte) 20);

    /**
     * Selects the branch of every mode-dependent method and never changes after construction.
     */
    public final byte mode;

    public ModeSwitch(byte mode) {
        this.mode = mode;
    }

    /**
     * Returns the compressed bytes in memory; quality 0 is a hint the lossless PNG encoder
     * ignores, while JPEG uses 90.
     */
    public static byte[] encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // PNG keeps transparency, otherwise JPEG
        if (bitmap.hasAlpha()) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }

        return os.toByteArray();
    }

    /**
     * Writes a copy of the image at sourcePath to it, bounded by width and height. Returns true
     * only when a new downscaled JPEG was written; when the image already fits, the file is moved
     * (if deleteOriginal allows and the rename succeeds) or copied, and false is returned.
     * Failures are rethrown unchanged through sneakyThrow.
     */
    public static boolean copyResized(File sourcePath, File it, int width, int height, boolean deleteOriginal) {
        try {
            File parent = it.getParentFile();
            // A failed mkdirs is only logged; opening the output later then throws.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                Log.e("AndroidImageTools", "Cannot create " + parent);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the bounds, filling outWidth and outHeight without
            // allocating pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(sourcePath.getPath(), options);

            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;
            if (imageWidth > width || imageHeight > height) {

                options.inJustDecodeBounds = false;
                int i = 1;

                while (true) {
                    // Finds the smallest divisor i that fits both bounds, then decodes with i - 1
                    // so the bitmap stays larger than the target and the final scale does the
                    // rest. Example: 4000x3000 into 1024x1024 stops at i = 4 (1000x750) and sets
                    // inSampleSize 3, which the decoder rounds down to the power of two 2,
                    // decoding 2000x1500.
                    if (imageWidth / i <= width && imageHeight / i <= height) {
                        options.inSampleSize = i;
                        if (i > 1) {
                            options.inSampleSize = i - 1;
                        }

                        int orientation;
                        try {
                            // Unreadable EXIF data falls back to orientation 1, which leaves the
                            // pixels untransformed.
                            ExifInterface imageOrientation = new ExifInterface(sourcePath);
                            orientation = imageOrientation.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                        } catch (Throwable error) {
                            Log.e("AndroidImageTools", "ExifInterface sourcePath=" + sourcePath);
                            orientation = 1;
                        }

                        Matrix orientationMatrix = null;

                        Matrix matrix;
                        // The cases follow the EXIF orientation values 1 to 8; unknown values
                        // behave like 1.
                        switch (orientation) {
                            case 1:
                            default:
                                // Normal, don't rotate
                                break;
                            case 3: {
                                // Upside down. rotate 180 degrees
                                matrix = new Matrix();
                                matrix.setRotate(180f);
                                orientationMatrix = matrix;
                                break;
                            }
                            case 2: {
                                // Horizontal flip
                                matrix = new Matrix();
                                matrix.setScale(-1f, 1f);

                                orientationMatrix = matrix;
                                break;
                            }
                            case 4: {
                                // Vertical flip - rotate 180 degrees and flip horizontally
                                matrix = new Matrix();
                                matrix.setRotate(180f);
                                matrix.postScale(-1, 1);
                                orientationMatrix = matrix;
                                break;
                            }
                            case 5: {
                                // Rotate 90 and flip horizontally
                                matrix = new Matrix();
                                matrix.setRotate(90f);
                                matrix.postScale(-1, 1);
                                orientationMatrix = matrix;
                                break;
                            }
                            case 6: {
                                // Rotate 90
                                matrix = new Matrix();
                                matrix.setRotate(90f);
                                orientationMatrix = matrix;
                                break;
                            }
                            case 7: {
                                // Rotate -90 degrees and flip horizontally
                                matrix = new Matrix();
                                matrix.setRotate(-90f);
                                matrix.postScale(-1, 1);
                                orientationMatrix = matrix;
                                break;
                            }
                            case 8: {
                                // Rotate -90
                                matrix = new Matrix();
                                matrix.setRotate(-90f);
                                orientationMatrix = matrix;
                                break;
                            }
                        }

                        try {
                            try (FileOutputStream os = new FileOutputStream(it)) {
                                // This second, full decode uses the chosen inSampleSize; a null
                                // bitmap means the file could not be decoded and yields false.
                                Bitmap source = BitmapFactory.decodeFile(sourcePath.getPath(), options);
                                if (source == null) {
                                    return false;
                                }

                                // The factor comes from the decoded bitmap before any rotation,
                                // using the width bound when it is wider and the height bound
                                // otherwise. Example: 2000x1500 into 1024x1024 gives 1024 / 2000 =
                                // 0.512 and a 1024x768 result.
                                float resizeFactor = source.getWidth() > source.getHeight() ? (float) width / (float) source.getWidth() : (float) height / (float) source.getHeight();

                                // The transform is applied before scaling, with filtering on, and
                                // the untransformed bitmap is recycled at once to free its pixels.
                                if (orientationMatrix != null) {
                                    // Apply the orientation transform.
                                    Bitmap t = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), orientationMatrix, true);
                                    source.recycle();
                                    source = t;
                                }

                                // But avoid scaling up if requested size is bigger than source
                                if (resizeFactor < 1) {
                                    // The new dimensions are truncated by the int casts.
                                    Bitmap scaled = Bitmap.createScaledBitmap(source, (int) ((float) source.getWidth() * resizeFactor), (int) ((float) source.getHeight() * resizeFactor), true);
                                    source.recycle();
                                    source = scaled;
                                }

                                // The output is always JPEG at quality 90 whatever the source
                                // format, so any transparency is lost.
                                source.compress(Bitmap.CompressFormat.JPEG, 90, os);
                            }

                            return true;
                        } catch (Throwable error) {
                            // The partly written output file is deleted before the error is passed
                            // on.
                            Log.e("AndroidImageTools", "Exception: " + error);
                            it.delete();
                            throw error;
                        }
                    }

                    i++;
                }
            } else if (deleteOriginal && sourcePath.renameTo(it)) {
                return false;
            } else {
                FileUtils.copyFileSafely(sourcePath, it);
                return false;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, leaves here unchanged;
     * the RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler
     * sees the method end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private final void noOpPreKey(SQLiteDatabase database) {}

    private final void noOpPostKey(SQLiteDatabase database) {}

    @Override
    public void configure(EncoderConfig config) {
        // Only mode 2 differs; every other mode, including those used for other interfaces,
        // registers the metrics encoders.
        switch (mode) {
            default: {
                // The encoders of the client metrics that the transport runtime uploads.
                AutoProtoEncoderDoNotUseEncoder.CONFIG.configure(config);
                break;
            }
            case 2: {
                // The encoders of the batched log requests of the cct backend.
                AutoBatchedLogRequestEncoder.CONFIG.configure(config);
                break;
            }
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder model) {
        return false;
    }

    @Override
    public ModelLoader build(MultiHandler multiFactory) {
        // Every mode returns the same shared loader, and the factory argument is not used.
        return FileModelLoader.INSTANCE;
    }

    @Override
    public void onCloseMenu(MenuBuilder activity, boolean active) {

    }

    /**
     * Finish does nothing, while start below forwards to the target's onStart.
     */
    @Override
    public void finish(LifecycleTarget decoratedTarget) {

    }

    @Override
    public void start(LifecycleTarget decoratedTarget) {
        decoratedTarget.onStart();
    }

    /**
     * As a keyframe source this class is always empty, with default scale 1 and minimum 0;
     * isWithin and createKeyframe throw IllegalStateException, so only isEmpty, isAtEnd and these
     * defaults answer without throwing.
     */
    @Override
    public float getDefaultScale() {
        return 1;
    }

    @Override
    public float getMinValue() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isWithin(float input) {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public Keyframe createKeyframe() {
        throw new IllegalStateException("not implemented");
    }

    @Override
    public boolean isAtEnd(float percent) {
        return false;
    }

    @Override
    public Object parse(AnimationJsonReader reader, float animationScale) {
        // Each mode reads one JSON value for an animation property, scaling sizes and points by
        // animationScale; colors are not scaled.
        switch (mode) {
            case 4: {
                // Peek 1 is the token the code treats as an array start; bare numbers are read the
                // same way without the brackets.
                boolean isArray = reader.peek() == 1;
                if (isArray) {
                    reader.beginArray();
                }

                double r = reader.nextDouble();
                double g = reader.nextDouble();
                double b = reader.nextDouble();
                double a = 1;

                // A fourth number (peek 7) is read as alpha; otherwise alpha starts at 1.
                if (reader.peek() == 7) {
                    a = reader.nextDouble();
                }

                if (isArray) {
                    reader.endArray();
                }

                // Channels all within 0 to 1 are taken as fractions and scaled to 0 to 255, alpha
                // too when it is at most 1. Example: [1, 0.5, 0, 1] gives 255, 127.5, 0 and 255,
                // truncated to argb(255, 255, 127, 0). A 0 to 255 color whose channels are each 0
                // or 1 is also read as fractions.
                if (r <= 1 && g <= 1 && b <= 1) {
                    r *= 255.;
                    g *= 255.;
                    b *= 255.;

                    if (a <= 1) {
                        a *= 255.;
                    }
                }

                return Color.argb((int) a, (int) r, (int) g, (int) b);
            }

            case 7: {
                // Example: 12.5 with scale 2 gives 25.0 as a Float.
                return JsonValueParser.readFloat(reader) * animationScale;
            }

            case 8: {
                float value = JsonValueParser.readFloat(reader);
                // Returns an Integer: 2.3 with scale 2 gives 4.6, rounded to 5.
                return Math.round(value * animationScale);

            }

            case 11: {
                return JsonValueParser.readPoint(reader, animationScale);
            }

            case 12: {

                int next = reader.peek();
                PointF point;
                // An array or token 3 goes through readPoint; a bare number starts two consecutive
                // numbers for x and y, and any values left in the enclosing container are skipped.
                if (next == 1) {
                    point = JsonValueParser.readPoint(reader, animationScale);
                } else if (next == 3) {
                    point = JsonValueParser.readPoint(reader, animationScale);
                } else if (next == 7) {
                    point = new PointF((float) reader.nextDouble() * animationScale, (float) reader.nextDouble() * animationScale);
                    while (reader.hasNext()) {
                        reader.skipValue();
                    }
                } else {
                    // If throwIllegalArgument returns, null is returned for an unreadable point.
                    Log2.throwIllegalArgument("Cannot convert json to point. Next token is " + StringUtils.tokenName(next));
                    point = null;
                }

                return point;
            }

            default: {
                boolean isArray = reader.peek() == 1;
                if (isArray) {
                    reader.beginArray();
                }

                float x = (float) reader.nextDouble();
                float y = (float) reader.nextDouble();

                while (reader.hasNext()) {
                    reader.skipValue();
                }
                if (isArray) {
                    reader.endArray();
                }
                // The two numbers are percentages: [50, 200] with scale 2 gives (1.0, 4.0); values
                // past the second are skipped.
                return new ScalePair((x / 100f) * animationScale, (y / 100f) * animationScale);
            }
        }
    }

    @Override
    public Resource convert(Resource input, LoadOptions options) {
        // Mode 20 passes the resource through untouched; every other mode re-encodes the bitmap as
        // JPEG at quality 100 and recycles the input, so only the returned bytes resource may be
        // used afterwards.
        switch (mode) {
            case 20:
                break;
            default: {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                ((Bitmap) input.get()).compress(Bitmap.CompressFormat.JPEG, 100, os);
                input.recycle();
                input = new BytesResource(os.toByteArray());
                break;
            }
        }
        return input;
    }

    @Override
    public void preKey(SQLiteDatabase database) {
        switch (mode) {
            default: {
                database.execSQL("PRAGMA cipher_plaintext_header_size = 32");
                break;
            }
            case 24: {
                break;
            }
        }
    }

    @Override
    public void postKey(SQLiteDatabase database) {
        // Only mode 24 acts after keying, asking SQLCipher for its compatibility-3 settings.
        switch (mode) {
            default: {
                break;
            }
            case 24: {
                database.execSQL("PRAGMA cipher_compatibility = 3;");
                break;
            }
        }
    }

    @Override
    public boolean matchesSocket(SSLSocket sslSocket) {
        // Matches sockets whose runtime class name begins with the given package prefix.
        return StringUtils2.startsWithOption(sslSocket.getClass().getName(), "com.google.android.gms.org.conscrypt.", false);
    }

    @Override
    public TlsSocketAdapter createAdapter(SSLSocket socket) throws NoSuchMethodException {
        Class c = socket.getClass();

        // Walks up from the socket's class to the first superclass named OpenSSLSocketImpl,
        // matching by simple name only; passing the top of the hierarchy without a match throws
        // AssertionError.
        while (!c.getSimpleName().equals("OpenSSLSocketImpl")) {
            c = c.getSuperclass();
            if (c == null) {
                throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socket.getClass());
            }
        }

        // The adapter is bound to that superclass, not to the socket's own class.
        return new OpenSslSocketAdapter(c);
    }

    @Override
    public String toString() {
        // Mode 18 prints as the Kotlin Unit object does; other modes keep Object's default text.
        switch (mode) {
            case 18: {
                return "kotlin.Unit";
            }
            default: {
                return super.toString();
            }
        }
    }

    /** The purchase token of the subscription in force; null while none was bought. */
    public static volatile String instance;
}
