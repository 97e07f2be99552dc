/*
 * Gathers many unrelated callbacks in one object, whose kind byte is fixed at construction and
 * picks the behaviour in the methods that switch on it. The transfer-service methods keep no state
 * and answer ITEM_NOT_FOUND or NO_PERMISSION. The Glide-facing methods write or convert a GIF
 * drawable's buffer and build a delegating loader. The static helpers parse query strings,
 * percent-encode and percent-decode URL parts, and encode protocol labels as length-prefixed
 * bytes. The profile-installer callbacks log result codes unless kind is 28.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.ViewModel;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class MultiServiceHandler implements ProfileDiagnostics, TransferService, ViewModelFactory, ResourceWriter, ResourceConverter, ObjectFactory, ComponentRegistrar2, DigestUpdater, ObjectResetter, HandlerCallback {
    /**
     * Read by createModel, createWithDefaults, createForOwner, create and the two logging methods.
     * The Glide and FragmentManager constructor sets it to 15 and does not use its arguments.
     */
    public final byte kind;

    public MultiServiceHandler(byte kind) {
        this.kind = kind;
    }

    public MultiServiceHandler(com.bumptech.glide.Glide glide, androidx.fragment.app.FragmentManager fragmentHost) {
        this.kind = (byte) 15;
    }

    @Override
    public void cancel(UUID uuid) {
    }

    @Override
    public void updateState(UUID uuid, ResultCode error) {
    }

    /**
     * Requests and streams fail at once with ITEM_NOT_FOUND, and file and media transfers fail
     * with NO_PERMISSION; nothing is recorded for the uuid.
     */
    @Override
    public ErrorCode sendRequest(UUID uuid, TransferDescriptor content) {
        return ErrorCode.ITEM_NOT_FOUND;
    }

    @Override
    public ErrorCode startStream(UUID uuid, int streamType, TransferDescriptor content, long estimatedStreamSize) {
        return ErrorCode.ITEM_NOT_FOUND;
    }

    @Override
    public ErrorCode startFileTransfer(UUID uuid, TransferDescriptor fileDescriptor, SessionInfo sessionInfo, StreamChannel streamChannel, int streamType, int estimatedStreamSize) {
        return ErrorCode.NO_PERMISSION;
    }

    @Override
    public ErrorCode startMediaTransfer(UUID uuid, String fileDescriptor, TransferDescriptor mediaSource, SessionInfo sessionInfo, StreamChannel streamChannel, int streamType, int estimatedStreamSize) {
        return ErrorCode.NO_PERMISSION;
    }

    @Override
    public ModelLoader build(MultiHandler multiFactory) {
        // Reuses whatever loader the factory finds for Uri to InputStream and wraps it with mode
        // byte 0.
        return new DelegatingModelLoader(multiFactory.findLoader(Uri.class, InputStream.class), (byte) 0);
    }

    public static boolean isDalvik() {
        // Calling equals on the literal means a missing java.vm.name property gives false instead
        // of throwing.
        return "Dalvik".equals(System.getProperty("java.vm.name"));
    }

    @Override
    public ViewModel createModel(Class modelClass) {
        // Every kind gets a new DefaultModel, and modelClass is not consulted.
        switch (this.kind) {
            default:
                return new DefaultModel();
        }
    }

    @Override
    public ViewModel createWithDefaults(Class modelClass, LinkedHashCopy extras) {
        switch (this.kind) {
            case 8:
                return createModel(modelClass);
            default:
                return createModel(modelClass);
        }
    }

    @Override
    public ViewModel createForOwner(ClassReference owner, LinkedHashCopy extras) {
        switch (this.kind) {
            default:
                // Turns the class reference into a Java class and passes it to createWithDefaults,
                // which in turn ends in createModel.
                return createWithDefaults(ClassReferences.toJavaClass(owner), extras);
        }
    }

    @Override
    public void update(byte[] id, Object obj, MessageDigest messageDigest) {
    }

    @Override
    public boolean encodeToFile(Object data, File file, LoadOptions options) {
        // data must be a Resource wrapping a GifDrawable.
        // Anything else fails with ClassCastException.
        GifDrawable animation = (GifDrawable) ((Resource) data).get();
        try {
            // Writes the drawable's whole buffer to the file. On IOException it logs a warning
            // only when the GifEncoder tag allows WARN, and returns false.
            ByteBufferUtil.toFile(animation.getBuffer(), file);
            return true;
        } catch (IOException e) {
            if (Log.isLoggable("GifEncoder", Log.WARN)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            }
            return false;
        }
    }

    @Override
    public Resource convert(Resource resource, LoadOptions options) {
        ByteBuffer buffer = ((GifDrawable) resource.get()).getBuffer();
        // Wraps the GIF buffer's bytes in a byte resource; the options are not used.
        return new BytesResource(ByteBufferUtil.toBytes(buffer));
    }

    @Override
    public Object create() {
        // Kind 0 gives an ArrayList and every other kind gives a PoolEntry. reset casts its
        // argument to List and clears it, so it fits the ArrayList from kind 0.
        switch (this.kind) {
            case 0:
                return new ArrayList();
            default:
                return new PoolEntry();
        }
    }

    public float getScale(float offset) {
        return 1.0f;
    }

    @Override
    public int rank(LoadOptions options) {
        return 1;
    }

    @Override
    public void reset(Object list) {
        ((List) list).clear();
    }

    /**
     * Splits a query into one flat list of alternating names and values, using null as the value
     * of a name that has no '='. An '=' that lies after the next '&' does not count for the
     * current pair. For "a=1&b", pos 0 finds '&' at 3 and '=' at 1, adding "a" and "1". Then pos 4
     * finds neither, adding "b" and null, and pos 6 passes length 5 and stops. Because the loop
     * runs while pos <= length, an empty string or a trailing '&' adds a final "" and null.
     */
    public static ArrayList parseQuery(String query) {
        ArrayList comps = new ArrayList();
        int pos = 0;
        while (pos <= query.length()) {
            int ampersandOffset = StringFunctions.indexOfChar(query, '&', pos, 4);
            if (ampersandOffset == -1) {
                // With no further '&', the last pair runs to the end of the string.
                ampersandOffset = query.length();
            }
            int equalsOffset = StringFunctions.indexOfChar(query, '=', pos, 4);
            if (equalsOffset == -1 || equalsOffset > ampersandOffset) {
                comps.add(query.substring(pos, ampersandOffset));
                comps.add(null);
            } else {
                comps.add(query.substring(pos, equalsOffset));
                comps.add(query.substring(equalsOffset + 1, ampersandOffset));
            }
            pos = ampersandOffset + 1;
        }
        return comps;
    }

    public int getPayloadSize(int payloadSize, int bitrate, byte[] bytes) {
        // Returns the bitrate argument unchanged and ignores the other two.
        return bitrate;
    }

    /**
     * Returns input from pos to limit with characters percent-encoded where needed. Clearing bits
     * 8, 0x10, 0x20 and 0x40 turns on, in that order: keeping existing escapes, checking those
     * escapes strictly, treating '+' as a space, and passing non-ASCII through. If every code
     * point passes, the plain substring is returned and no buffer is built.
     */
    public static String percentEncode(String input, int pos, int limit, String encodeSet, int mask) {
        // each bit of mask selects the default value of one argument
        if ((mask & 1) != 0) {
            pos = 0;
        }
        if ((mask & 2) != 0) {
            limit = input.length();
        }
        boolean alreadyEncoded = (mask & 8) == 0;
        boolean strict = (mask & 0x10) == 0;
        boolean plusIsSpace = (mask & 0x20) == 0;
        boolean unicodeAllowed = (mask & 0x40) == 0;
        int i = pos;
        while (i < limit) {
            int codePoint = input.codePointAt(i);
            // A code point passes if it is ASCII from 32 up (DEL excluded), or any non-ASCII when
            // allowed, and is not in encodeSet. A '%' passes only when escapes are kept and, under
            // strict checking, starts a valid escape. A '+' passes only when '+' is not a space.
            if (codePoint >= 32 && codePoint != 127 && (codePoint < 128 || unicodeAllowed)
                    && encodeSet.indexOf((char) codePoint) < 0
                    && (codePoint != 37 || alreadyEncoded && (!strict || isEscapedAt(i, limit, input)))
                    && (codePoint != 43 || !plusIsSpace)) {
                i += Character.charCount(codePoint);
                continue;
            }
            // copy the unchanged prefix, then encode the rest
            SegmentBuffer out = new SegmentBuffer();
            out.writeSubstring(pos, i, input);
            SegmentBuffer utf8Buffer = null;
            int current;
            for (; i < limit; i += Character.charCount(current)) {
                current = input.codePointAt(i);
                // When escapes are kept, tab, line feed, form feed and carriage return are dropped
                // from the output entirely.
                if (!alreadyEncoded || current != 9 && current != 10 && current != 12 && current != 13) {
                    if (current == 43 && plusIsSpace) {
                        // With escapes kept a '+' stays '+'; otherwise it becomes %2B so it is not
                        // later read as a space.
                        out.writeString(alreadyEncoded ? "+" : "%2B");
                    } else if (current >= 32 && current != 127 && (current < 128 || unicodeAllowed)
                            && encodeSet.indexOf((char) current) < 0
                            && (current != 37 || alreadyEncoded && (!strict || isEscapedAt(i, limit, input)))) {
                        out.writeCodePoint(current);
                    } else {
                        if (utf8Buffer == null) {
                            // Created on the first code point that needs escaping and then reused.
                            // Each such code point is written in and then drained byte by byte.
                            utf8Buffer = new SegmentBuffer();
                        }
                        utf8Buffer.writeCodePoint(current);
                        while (!utf8Buffer.isExhausted()) {
                            byte readByte = utf8Buffer.readByte();
                            // Each byte becomes '%' plus two FileUtils.HEX_DIGITS_UPPER entries, high nibble
                            // first. Masking with 0xff stops a negative byte from sign-extending.
                            // For example, byte 0x20 gives '%', digits[2], digits[0].
                            out.writeByte(37);
                            char[] digits = FileUtils.HEX_DIGITS_UPPER;
                            out.writeByte(digits[(readByte & 0xff) >> 4 & 0xf]);
                            out.writeByte(digits[readByte & 0xf]);
                        }
                    }
                }
            }
            return out.readString();
        }
        return input.substring(pos, limit);
    }

    /**
     * Decodes encoded from pos to limit: '%' followed by two hex digits becomes one byte, and '+'
     * becomes a space unless mask bit 4 is set. Input with neither character comes back as a plain
     * substring.
     */
    public static String percentDecode(String encoded, int pos, int limit, int mask) {
        // each bit of mask selects the default value of one argument
        if ((mask & 1) != 0) {
            pos = 0;
        }
        if ((mask & 2) != 0) {
            limit = encoded.length();
        }
        boolean plusIsSpace = (mask & 4) == 0;
        int i = pos;
        while (i < limit) {
            char c = encoded.charAt(i);
            if (c != '%' && (c != '+' || !plusIsSpace)) {
                i++;
                continue;
            }
            // copy the unchanged prefix, then decode the rest
            SegmentBuffer out = new SegmentBuffer();
            out.writeSubstring(pos, i, encoded);
            while (i < limit) {
                int codePoint = encoded.codePointAt(i);
                int hexEnd;
                // Both digits must lie before limit. For "%41", high is 4 and low is 1, giving
                // byte (4 << 4) + 1 = 65, and i advances three characters. A '%' without two valid
                // hex digits after it is copied literally.
                if (codePoint == 37 && (hexEnd = i + 2) < limit) {
                    int high = ParseUtil.decodeHexDigit(encoded.charAt(i + 1));
                    int low = ParseUtil.decodeHexDigit(encoded.charAt(hexEnd));
                    if (high != -1 && low != -1) {
                        out.writeByte((high << 4) + low);
                        i = Character.charCount(codePoint) + hexEnd;
                        continue;
                    }
                } else if (codePoint == 43 && plusIsSpace) {
                    out.writeByte(32);
                    i++;
                    continue;
                }
                out.writeCodePoint(codePoint);
                i += Character.charCount(codePoint);
            }
            return out.readString();
        }
        return encoded.substring(pos, limit);
    }

    /**
     * This is true only when position i holds '%' followed by two hex digits, with the last digit
     * before index limit.
     */
    public static boolean isEscapedAt(int i, int limit, String input) {
        int hexEnd = i + 2;
        return hexEnd < limit && input.charAt(i) == '%' && ParseUtil.decodeHexDigit(input.charAt(i + 1)) != -1 && ParseUtil.decodeHexDigit(input.charAt(hexEnd)) != -1;
    }

    private final void noOp() {
    }

    private final void handleEvent(int event, Object interlocutor) {
    }

    @Override
    public void logCompressedDiagnostic() {
        // Kind 28 suppresses this message; every other kind logs it at debug level.
        switch (this.kind) {
            case 28:
                return;
            default:
                Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
                return;
        }
    }

    @Override
    public void onResultCode(int resultCode, Object exception) {
        switch (this.kind) {
            case 28:
                return;
            default:
                String resultName = "";
                // Codes outside the listed ones, such as 9, leave the name empty.
                switch (resultCode) {
                    case 1:
                        resultName = "RESULT_INSTALL_SUCCESS";
                        break;
                    case 2:
                        resultName = "RESULT_ALREADY_INSTALLED";
                        break;
                    case 3:
                        resultName = "RESULT_UNSUPPORTED_ART_VERSION";
                        break;
                    case 4:
                        resultName = "RESULT_NOT_WRITABLE";
                        break;
                    case 5:
                        resultName = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                        break;
                    case 6:
                        resultName = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                        break;
                    case 7:
                        resultName = "RESULT_IO_EXCEPTION";
                        break;
                    case 8:
                        resultName = "RESULT_PARSE_EXCEPTION";
                        break;
                    case 10:
                        resultName = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                        break;
                    case 11:
                        resultName = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                        break;
                }
                // Codes 6, 7 and 8 are logged as errors with the passed object cast to Throwable;
                // all other codes are logged at debug level.
                if (resultCode != 6 && resultCode != 7 && resultCode != 8) {
                    Log.d("ProfileInstaller", resultName);
                    return;
                } else {
                    Log.e("ProfileInstaller", resultName, (Throwable) exception);
                    return;
                }
        }
    }

    /**
     * After HTTP_1_0 is removed, each protocol label is written as one byte holding its length
     * followed by its characters. For example, a label of length 8 becomes byte 8 and then its 8
     * characters. The whole buffer is then read back as the result.
     */
    public static byte[] encodeNameValues(List comps) throws EOFException {
        SegmentBuffer source = new SegmentBuffer();
        ArrayList protocolNames = toProtocolNames(comps);
        int size = protocolNames.size();
        int i = 0;
        while (i < size) {
            Object obj = protocolNames.get(i);
            i++;
            String element = (String) obj;
            int byteCount = element.length();
            source.writeByte(byteCount);
            source.writeString(element);
        }
        return source.readBytes(source.size);
    }

    /**
     * First drops HTTP_1_0, then maps the remaining protocols, in their original order, to their
     * labels.
     */
    public static ArrayList toProtocolNames(List protocols) {
        ArrayList result = new ArrayList();
        Iterator it = protocols.iterator();
        while (it.hasNext()) {
            Object element = it.next();
            Object protocol = element;
            if (((HttpProtocol) protocol) != HttpProtocol.HTTP_1_0) {
                result.add(element);
            }
        }
        ArrayList arrayList = new ArrayList(result.size());
        Iterator it2 = result.iterator();
        while (it2.hasNext()) {
            Object element2 = it2.next();
            Object obj = element2;
            arrayList.add(((HttpProtocol) obj).label);
        }
        return arrayList;
    }

    /**
     * No transfer is ever bound here, so there is no peer to unbind or release.
     */
    @Override
    public void unbind(UUID uuid, ResultCallback callback) {
        // The callback is still invoked, with ITEM_NOT_FOUND and a null value, so a caller waiting
        // on it gets an answer.
        callback.onResult(ErrorCode.ITEM_NOT_FOUND, null);
    }

    @Override
    public void release(UUID uuid) {
    }
}
