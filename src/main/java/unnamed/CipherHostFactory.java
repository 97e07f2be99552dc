/*
 * Gathers static conversion helpers and many small service implementations in one class, whose
 * behaviour in build is chosen by the kind byte given at construction. The static helpers turn
 * image data URLs and hex or UTF-8 text into bytes, open HTTP GET connections, and register cipher
 * suites in the shared CipherSuiteInfo.instances map. Every access to that map locks on it. The
 * interface methods create or recycle bitmaps directly, resolve host names, or write byte buffers
 * to files, and the rest do nothing. build is the one place that creates further instances of this
 * class, each with a different kind.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

public class CipherHostFactory implements BitmapStore, ComponentRegistrar2, HostResolver, DecodeListener, BackupFileStore, DataEncoder, FileSource, ActivityHook, MemoryTrimmer, Provider3, Resettable {
    /**
     * Picks the branch taken in build; no other method reads it.
     */
    public final byte kind;

    public CipherHostFactory(byte kind) {
        this.kind = kind;
    }

    /**
     * Accepts only strings starting with data:image whose part before the first comma ends with
     * ;base64. For example, data:image/png;base64,AAAA decodes AAAA into a new stream. Each
     * malformed case goes to MultiModeAdapter.throwMessage with its own message, and null follows
     * that call.
     */
    public static ByteArrayInputStream dataUrlToStream(String url) {
        if (url.startsWith("data:image")) {
            // 44 is ','
            int indexOf = url.indexOf(44);
            if (indexOf != -1) {
                if (url.substring(0, indexOf).endsWith(";base64")) {
                    byte[] decode = Base64.decode(url.substring(indexOf + 1), 0);
                    return new ByteArrayInputStream(decode);
                }
                MultiModeAdapter.throwMessage("Not a base64 image data URL.");
                return null;
            }
            MultiModeAdapter.throwMessage("Missing comma in data URL.");
            return null;
        }
        MultiModeAdapter.throwMessage("Not a valid image data URL.");
        return null;
    }

    /**
     * Reads two characters per byte, the first as the high four bits. If hexValue gives 15 and 15
     * for "ff", the sum 255 is cast to the byte -1. An odd length such as "abc" goes to
     * MultiModeAdapter.throwWithObject instead.
     */
    public static ByteSequence hexToBytes(String hex) {
        if (hex.length() % 2 == 0) {
            int length = hex.length() / 2;
            byte[] bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                bytes[i] = (byte) ((FileUtils.hexValue(hex.charAt(pos)) << 4) + FileUtils.hexValue(hex.charAt(pos + 1)));
            }
            return new ByteSequence(bytes);
        }
        MultiModeAdapter.throwWithObject("Unexpected hex string: ".concat(hex));
        return null;
    }

    public static ByteSequence stringToBytes(String text) {
        ByteSequence bytes = new ByteSequence(Objects.requireNonNull(text.getBytes(StandardCharsets.UTF_8)));
        // The original text is kept on the result next to its UTF-8 bytes.
        bytes.text = text;
        return bytes;
    }

    public static Cursor2 openGetConnection(String url) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
        httpURLConnection.setRequestMethod("GET");
        // connect runs before the wrapper is built, so an unreachable host throws IOException here
        // rather than on first read.
        httpURLConnection.connect();
        return new Cursor2(httpURLConnection, (byte) 1);
    }

    public static CipherSuiteInfo newCipherSuite(String name) {
        CipherSuiteInfo suite = new CipherSuiteInfo(name);
        synchronized (CipherSuiteInfo.instances) {
            // put replaces any suite already stored under this name, so the newest instance wins.
            CipherSuiteInfo.instances.put(name, suite);
        }
        return suite;
    }

    @Override
    public ModelLoader build(MultiHandler registry) {
        // Kind 3 yields a loader around a kind-2 factory, and kind 5 a loader around a kind-4
        // factory; any other kind gets a FileModelLoader.
        switch (this.kind) {
            case 3:
                return new TypedModelLoader(new CipherHostFactory((byte) 2), (byte) 0);
            case 5:
                return new TypedModelLoader(new CipherHostFactory((byte) 4), (byte) 0);
            default:
                return new FileModelLoader((byte) 1);
        }
    }

    @Override
    public List lookup(String hostname) {
        try {
            try {
                InetAddress[] allByName = InetAddress.getAllByName(hostname);
                int length = allByName.length;
                // Zero results give an immutable empty list, one result a singleton list, and more
                // a mutable copy of the array.
                if (length == 0) {
                    return Collections.emptyList();
                }
                if (length != 1) {
                    return new ArrayList(Arrays.asList(allByName));
                }
                return ShortcutUtils.singletonList(allByName[0]);
            } catch (NullPointerException e) {
                // A NullPointerException from the platform resolver is reported as an
                // UnknownHostException with it as cause. sneakyThrow then rethrows that checked
                // exception, although lookup declares none.
                UnknownHostException unknownHostException = new UnknownHostException("Broken system behaviour for dns lookup of ".concat(hostname));
                unknownHostException.initCause(e);
                throw unknownHostException;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public void store(CacheKey key, ServiceResult writer) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void release(Bitmap bitmap) {
        bitmap.recycle();
    }

    @Override
    public void attach(Activity activity) {
    }

    @Override
    public void prepare() {
    }

    @Override
    public void onBitmapDecoded(BitmapStore store, Bitmap bitmap) {
    }

    @Override
    public Object get() {
        return new NoOpListener(Executors.newSingleThreadExecutor(), (byte) 3);
    }

    @Override
    public Bitmap getReusableBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config);
    }

    @Override
    public File getFile(CacheKey key) {
        return null;
    }

    @Override
    public boolean encode(Object data, File file, LoadOptions options) {
        // The data must be a ByteBuffer, or the cast throws ClassCastException before any write.
        ByteBuffer byteBuffer = (ByteBuffer) data;
        try {
            ByteBufferUtil.toFile(byteBuffer, file);
            return true;
        } catch (IOException e) {
            // A failed write returns false, and is logged only when debug logging is enabled for
            // this tag.
            if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
                Log.d("ByteBufferEncoder", "Failed to write data", e);
            }
            return false;
        }
    }

    @Override
    public void remove(Object key) {
    }

    @Override
    public void trimMemory(int level) {
    }

    @Override
    public void reset() {
    }

    /**
     * Locks this object and then the shared map, in that order.
     */
    public synchronized CipherSuiteInfo getCipherSuite(String javaName) {
        CipherSuiteInfo suite;
        LinkedHashMap instances = CipherSuiteInfo.instances;
        synchronized (instances) {
            suite = (CipherSuiteInfo) instances.get(javaName);
            if (suite == null) {
                // the same suite may be registered under the other protocol prefix
                if (StringUtils2.startsWithOption(javaName, "TLS_", false)) {
                    suite = (CipherSuiteInfo) instances.get("SSL_".concat(javaName.substring(4)));
                } else if (StringUtils2.startsWithOption(javaName, "SSL_", false)) {
                    suite = (CipherSuiteInfo) instances.get("TLS_".concat(javaName.substring(4)));
                }
                // Neither prefix was registered, so a new suite is created.
                if (suite == null) {
                    suite = new CipherSuiteInfo(javaName);
                }
                // Storing under the requested name means a suite found through the other prefix,
                // such as SSL_X for TLS_X, is found directly on the next call.
                instances.put(javaName, suite);
            }
        }
        return suite;
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Returns the signatures array of the package info; an unknown package throws
        // NameNotFoundException.
        return packageManager.getPackageInfo(packageName, 64).signatures;
    }

    /**
     * Erasure makes the cast unchecked, so any Throwable, checked or not, escapes without being
     * declared. The return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
