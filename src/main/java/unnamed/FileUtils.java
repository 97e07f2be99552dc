/*
 * Gathers static helpers for file and content-URI copying, directory cleanup and sizing, Base64,
 * hex and UUID text forms, bitmap memory logging, hashing and map utilities, main-thread checks,
 * and building an int-encoded prefix trie from byte sequences. To build the trie, buildOptionTrie
 * sorts and prunes the options, then writeTrie recursively writes nodes into a SegmentBuffer that
 * is read back as an int array. copyFileSafely and copyUriToFile create missing parent
 * directories, hand the streams to copyStream, and map each failure to an ErrorCode. writeCacheKey
 * and readCacheKey each walk a RoomConfig as a sequence of varint tags, presence flags and
 * strings. Two static values are shared across calls: the apiAvailable flag used by the alpha
 * helpers, and the lazily created main-thread Handler.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import com.google.firebase.encoders.EncodingException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class FileUtils {
    public static final char[] HEX_DIGITS_LOWER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final char[] ENCODE_BUFFER = new char[64];
    public static final char[] HEX_DIGITS_ALT = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static final TrieNodeType TYPE_ONE = new TrieNodeType((byte) 1);
    public static final TrieNodeType TYPE_TWO = new TrieNodeType((byte) 2);
    public static final char[] HEX_DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Paths relative to a data directory; isInReservedDir matches a file equal to one of them or
     * lying anywhere beneath it.
     */
    public static final String[] RESERVED_DIRS = new String[]{"cache", "files/tmp"};
    /**
     * Starts true and is cleared the first time a transition-alpha call throws NoSuchMethodError,
     * so from then on every view goes straight to plain alpha; it is not synchronized.
     */
    public static boolean apiAvailable = true;
    public static Field cachedField;
    /**
     * Volatile so that the double-checked lazy creation in getMainHandler publishes a fully
     * constructed Handler to other threads.
     */
    public static volatile Handler mainHandler;
    public static boolean initialized;

    public float getAlphaOf(AnimationTarget target) {
        com.google.android.material.button.MaterialButton button = (com.google.android.material.button.MaterialButton) (Object) target;
        throw null;
    }

    /**
     * Returns seed * 31 plus the object's hash, with null hashing to 0; for example seed 1 and a
     * hash of 5 give 36.
     */
    public static int hashWith(int seed, Object o) {
        return combineHash(o == null ? 0 : o.hashCode(), seed);
    }

    /**
     * The parameter named seed is the addend and value is the multiplier, so combineHash(5, 1) is
     * 1 * 31 + 5 = 36; the int arithmetic wraps on overflow.
     */
    public static int combineHash(int seed, int value) {
        return (value * 31) + seed;
    }

    public void setAlphaCompat(View view, float alpha) {
        // Once transition alpha has failed on any view, the try is skipped entirely rather than
        // failing again on each call.
        if (apiAvailable) {
            try {
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError ignored) {
                // API not available on this device
                apiAvailable = false;
            }
        }

        // Fallback path, reached when the transition API is missing or was found missing earlier.
        view.setAlpha(alpha);
    }

    /**
     * Returns intercepted() when the argument is a ContinuationImpl and that result is non-null; otherwise the
     * argument unchanged.
     */
    public static Continuation intercept(Continuation continuation) {
        // A null or any other Continuation type fails the instanceof test and falls through to the
        // final return unchanged.
        ContinuationImpl self = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        if (self != null) {
            Continuation result = self.intercepted();
            if (result != null) {
                return result;
            }
        }

        return continuation;
    }

    public void setAlphaOf(AnimationTarget target, float alpha) {
        com.google.android.material.button.MaterialButton button = (com.google.android.material.button.MaterialButton) (Object) target;
        throw null;
    }

    public void addPathArc(com.google.android.material.shape.ShapePath path, float size, float scaleRatio) {
        // The same product is used as the start y and the end x, so both ends sit the same
        // distance from the origin.
        float scaledSize = scaleRatio * size;
        // Starts the path at (0, scaledSize); the last two arguments are the angles 180 and 90.
        path.reset(0.0f, size * scaleRatio, 180.0f, 90.0f);

        // sin(90°) is 1 and sin(0°) is 0, so the line ends at (scaledSize, 0); with size 10 and
        // ratio 2 the path runs from (0, 20) to (20, 0).
        path.lineTo(
                (float) (scaledSize * Math.sin(Math.toRadians(90.0))),
                (float) (scaledSize * Math.sin(Math.toRadians(0.0)))
        );
    }

    public float getAlphaCompat(View view) {
        if (apiAvailable) {
            try {
                // Mirrors setAlphaCompat: the same shared flag decides whether the transition API
                // is tried at all.
                return view.getTransitionAlpha();
            } catch (NoSuchMethodError ignored) {
                // API not available on this device
                apiAvailable = false;
            }
        }

        return view.getAlpha();
    }

    public static boolean isValidSize(int width, int height) {
        boolean widthValid;
        boolean heightValid;
        // A dimension counts as valid when it is positive or exactly Integer.MIN_VALUE; for
        // example (100, 0) is rejected, while (Integer.MIN_VALUE, 50) is accepted.
        if (width <= 0 && width != Integer.MIN_VALUE) {
            widthValid = false;
        } else {
            widthValid = true;
        }
        if (height <= 0 && height != Integer.MIN_VALUE) {
            heightValid = false;
        } else {
            heightValid = true;
        }
        if (widthValid && heightValid) {
            return true;
        }
        return false;
    }

    public static final void logPadded(BackgroundTask task, TaskQueue source, String label) {
        // Writes at FINE level as "queue label: task", with the label left-justified in a
        // 22-character field so task names line up; longer labels are not cut.
        TaskRunner.logger.fine(
                source.name
                        + ' '
                        + String.format("%-22s", Arrays.copyOf(new Object[]{label}, 1))
                        + ": "
                        + task.name
        );
    }

    public static void logDecodedBitmap(String prefix, String mode, Bitmap bitmap, int expectedWidth, int expectedHeight) {
        Bitmap.Config config = bitmap.getConfig();
        // The expected size uses the decoded bitmap's own config, so it compares only dimensions,
        // not formats; for 100x100 ARGB_8888 this is 40000 bytes.
        int expectedBytes = expectedWidth * expectedHeight * FileUtils.getBytesPerPixel(config);
        int actualBytes = (bitmap.getWidth() * bitmap.getHeight()) * FileUtils.getBytesPerPixel(bitmap.getConfig());
        // Negative when the decode came out smaller: decoding that 100x100 request to 50x50
        // ARGB_8888 gives 10000 - 40000 = -30000.
        int bytesDelta = actualBytes - expectedBytes;

        int allocationSize = getBitmapSize(bitmap);
        // Extra bytes the allocation holds beyond width × height × bytes per pixel, for example
        // when a reused bitmap is larger than its current dimensions.
        int allocationOverhead = allocationSize - actualBytes;

        String operation = "";
        int pixelCount = bitmap.getWidth() * bitmap.getHeight();
        int expectedPixels = expectedWidth * expectedHeight;
        // The label compares pixel counts only, so a 50x200 result for a 100x100 request reads as
        // "no scaling".
        if (pixelCount > expectedPixels) {
            operation = "upscaled";
        } else if (pixelCount < expectedPixels) {
            operation = "downscaled";
        } else {
            operation = "no scaling";
        }

        String strategyInfo = "";
        if (mode != null) {
            strategyInfo = " (Strategy: " + mode + ")";
        }

        String overheadMsg = "";
        // Zero or negative overhead is left out of the message.
        if (allocationOverhead > 0) {
            overheadMsg = " [Pooled: +" + allocationOverhead + " bytes buffer overhead]";
        }

        String message = prefix + " [Device: " + Build.DEVICE + "]: Decoded bitmap [ID: "
                + System.identityHashCode(bitmap) + "] " + operation + strategyInfo
                + " from [" + expectedWidth + "x" + expectedHeight + "]"
                + " (" + expectedBytes + " bytes)"
                + " to [" + bitmap.getWidth() + "x" + bitmap.getHeight() + "]"
                + " (" + actualBytes + " bytes). "
                + "True cost: " + bytesDelta + " bytes"
                + overheadMsg;

        // Logged at debug level under a fixed tag; the bitmap is identified by identityHashCode,
        // which is not guaranteed to be unique.
        Log.d("GlideMemoryTracking", message);
    }

    public static Options buildOptionTrie(ByteSequence... options) {
        Options trie;
        int optionsLength = options.length;

        // An empty option list yields a trie of {0, -1}: a select node with no choices and no
        // match.
        if (optionsLength == 0) {
            return new Options(new ByteSequence[0], new int[]{0, -1});
        } else {
            ArrayWrapper sortedArray = new ArrayWrapper(options, false);
            // A separate list of the options in their natural order; the pruning and node building
            // below rely on rows that share a prefix lying next to each other.
            ArrayList sorted = new ArrayList(sortedArray);

            if (sorted.size() > 1) {
                Collections.sort(sorted);
            }

            // Filled with -1 so that num can be addressed by sorted position before the original
            // indices are known.
            ArrayList intList = new ArrayList(options.length);

            for (ByteSequence option : options) {
                intList.add(-1);
            }

            Integer[] results = (Integer[]) intList.toArray(new Integer[0]);
            Object[] arrayWrapper = Arrays.copyOf(results, results.length);
            // num.get(p) will hold the original index of the option at sorted position p.
            ArrayList num = arrayWrapper.length == 0 ? new ArrayList() : new ArrayList(new ArrayWrapper(arrayWrapper, true));

            // Map each sorted position back to the option's original index.
            int nextIndex = 0;
            for (ByteSequence option : options) {
                int index = nextIndex++;
                // Binary search only works because sorted is already ordered. For options ["b",
                // "a"], sorted is ["a", "b"] and num becomes [1, 0].
                int position = Collections.binarySearch(sorted, option);
                num.set(position, index);
            }

            // Only the first sorted option is checked for being empty; Errors.illegalArgument
            // reports it, and if that call returns, null is returned.
            if (((ByteSequence) sorted.get(0)).size() > 0) {
                // Drop options that can never match because an earlier prefix already does.
                for (int i = 0; i < sorted.size(); ++i) {
                    ByteSequence prefix = (ByteSequence) sorted.get(i);

                    int index = i + 1;
                    while (index < sorted.size()) {
                        ByteSequence byteString = (ByteSequence) sorted.get(index);

                        // Scans only the run of rows right after i that start with the whole of
                        // prefix; the first row that does not start with it ends the scan.
                        if (!byteString.sharesPrefixWith(prefix, prefix.size())) {
                            break;
                        }

                        // A row of the same length that shares the full prefix is the same
                        // sequence, so duplicates are rejected.
                        if (byteString.size() == prefix.size()) {
                            String message = "duplicate option: " + byteString;
                            throw new IllegalArgumentException(message.toString());
                        }

                        // For options ["a", "ab"], num is [0, 1] and "ab" is removed because 1 >
                        // 0; for ["ab", "a"], num is [1, 0] and "ab" stays. The two lists are
                        // always removed from together so that positions stay aligned.
                        if (((Number) num.get(index)).intValue() > ((Number) num.get(i)).intValue()) {
                            sorted.remove(index);
                            num.remove(index);
                        } else {
                            index++;
                        }
                    }
                }

                SegmentBuffer trieBytes = new SegmentBuffer();
                // The root sits at absolute int position 0 and covers every remaining row from
                // byte offset 0.
                writeTrie(0, trieBytes, 0, sorted, 0, sorted.size(), num);

                // SegmentBuffer size counts bytes, so dividing by 4 gives the int count.
                int[] trieInts = new int[(int) (trieBytes.size / 4)];
                int index = 0;
                // Ints come back in the order they were written, which is the layout the child
                // offsets were computed against.
                while (!trieBytes.isExhausted()) {
                    trieInts[index++] = trieBytes.readInt();
                }

                // Keeps a copy of the options in caller order, because the outputs in the trie are
                // original indices, not sorted positions.
                trie = new Options(Arrays.copyOf(options, options.length), trieInts);
            } else {
                Errors.illegalArgument("the empty byte string is not a supported option");
                return null;
            }
        }

        return trie;
    }

    /**
     * Written in this order: four level tags, then a flag for the UUID and for the context, then a
     * block marker followed by flagged strings, and finally a closing 0.
     */
    public static void writeCacheKey(ProtocolHelper writer, RoomConfig key) throws CodecException {
        String context = (String) key.context;

        // The first level swaps 1 and 2 when writing, while the other levels write their ordinal
        // as is; a value with no branch writes nothing for that field.
        int ordinal1 = IntEnums.ordinal(key.level1);
        if (ordinal1 == 0) {
            writer.writeVarInt(0);
        } else if (ordinal1 == 1) {
            writer.writeVarInt(2);
        } else if (ordinal1 == 2) {
            writer.writeVarInt(1);
        }

        int ordinal2 = IntEnums.ordinal(key.level2);
        if (ordinal2 == 0) {
            writer.writeVarInt(0);
        } else if (ordinal2 == 1) {
            writer.writeVarInt(1);
        } else if (ordinal2 == 2) {
            writer.writeVarInt(2);
        }

        int ordinal3 = IntEnums.ordinal(key.level3);
        if (ordinal3 == 0) {
            writer.writeVarInt(0);
        } else if (ordinal3 == 1) {
            writer.writeVarInt(1);
        } else if (ordinal3 == 2) {
            writer.writeVarInt(2);
        }

        int ordinal4 = IntEnums.ordinal(key.level4);
        if (ordinal4 == 0) {
            writer.writeVarInt(0);
        } else if (ordinal4 == 1) {
            writer.writeVarInt(1);
        }

        // The BarcodeResult may be null; each of its fields below then gets a 0 flag and no
        // payload.
        BarcodeResult barcodeResult = (BarcodeResult) key.barcodeResult;
        UUID uuid;
        if (barcodeResult != null && (uuid = barcodeResult.uuid) != null) {
            writer.writeVarInt(1);
            writer.writeUUID(uuid);
        } else {
            writer.writeVarInt(0);
        }

        if (context == null) {
            writer.writeVarInt(0);
        } else {
            writer.writeVarInt(1);
            writer.writeString(context);
        }

        // Content of BarcodeResult writing
        writer.writeVarInt(1);
        BinaryOrText serializedData;
        if (barcodeResult != null && (serializedData = barcodeResult.serializedData) != null) {
            writer.writeVarInt(1);
            writer.writeString(serializedData.toText());
        } else {
            writer.writeVarInt(0);
        }

        // Unlike serializedData and jsonData, a present BarcodeResult always writes recipe with a
        // 1 flag, without checking recipe for null.
        if (barcodeResult == null) {
            writer.writeVarInt(0);
        } else {
            writer.writeVarInt(1);
            writer.writeString(barcodeResult.recipe);
        }

        String jsonData;
        if (barcodeResult != null && (jsonData = barcodeResult.jsonData) != null) {
            writer.writeVarInt(1);
            writer.writeString(jsonData);
        } else {
            writer.writeVarInt(0);
        }

        if (barcodeResult == null) {
            writer.writeVarInt(0);
        } else {
            writer.writeVarInt(1);
            writer.writeString(barcodeResult.jsonDataType);
        }

        writer.writeVarInt(0);
    }

    public static void checkMainThread() {
        // Compares Loopers rather than threads; a worker thread with no Looper has a null myLooper
        // and fails the check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return;
        } else {
            Errors.illegalArgument("You must call this method on the main thread");
        }
    }

    public static boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isInReservedDir(File file, File dataDir) {
        // A null dataDir means nothing is treated as reserved.
        if (dataDir != null) {
            String filePath;
            String reservedDataPath;
            try {
                // Canonical paths resolve "..", symlinks and relative forms, so a path cannot
                // dodge the prefix test through another spelling.
                filePath = file.getCanonicalPath();
                reservedDataPath = dataDir.getCanonicalPath();
            } catch (IOException e) {
                return false;
            }

            for (int i = 0; i < RESERVED_DIRS.length; i++) {
                String reserved = RESERVED_DIRS[i];
                String reservedFull = DrawableUtils.appendToString(new StringBuilder(reservedDataPath), File.separator, reserved);
                // The separator is appended before startsWith so that a sibling whose name merely
                // begins with "cache" does not match.
                if (filePath.equals(reservedFull) || filePath.startsWith(new StringBuilder(reservedFull).append(File.separator).toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Writes the node for rows[i, j), which must all share their first filePathOffset bytes;
     * pathLen is the absolute int position where trieBytes will begin in the final array. A select
     * node is [count, output, count bytes, count refs] and a scan node is [-length, output, length
     * bytes, one ref]. A ref is either a non-negative original index (a leaf) or the negated
     * absolute position of a child node.
     */
    public static void writeTrie(
            long pathLen, SegmentBuffer trieBytes, int filePathOffset,
            ArrayList rows, int i, int j, ArrayList trie
    ) {
        if (i < j) {
            for (int k = i; k < j; k++) {
                // Precondition: no row in the range may be shorter than the current offset.
                if (((ByteSequence) rows.get(k)).size() < filePathOffset) {
                    Errors.illegalArgument("Failed requirement.");
                    return;
                }
            }

            ByteSequence from = (ByteSequence) rows.get(i);
            ByteSequence to = (ByteSequence) rows.get(j - 1);

            int height;
            int output;
            // When the first row ends exactly at this offset, it matches here: its original index
            // becomes this node's output and it is left out of the children.
            if (filePathOffset == from.size()) {
                output = ((Number) trie.get(i)).intValue();
                i++;
                height = i;
                from = (ByteSequence) rows.get(i);
            } else {
                output = -1;
                height = i;
            }

            // Because the rows are sorted, the first and last rows differing at this byte means at
            // least two branches, so a select node is written; otherwise every row shares the byte
            // and a scan node is used.
            if (from.getByte(filePathOffset) != to.getByte(filePathOffset)) {
                // Select node: one branch per distinct byte at this offset.
                int selectChoices = 1;
                // Counts distinct bytes by comparing neighbours; bytes a, a, b, c give 3 choices.
                for (int k = height + 1; k < j; k++) {
                    if (((ByteSequence) rows.get(k - 1)).getByte(filePathOffset) != ((ByteSequence) rows.get(k)).getByte(filePathOffset)) {
                        selectChoices++;
                    }
                }

                // The absolute position just after this node: its start (pathLen plus ints already
                // written), 2 header ints, and one byte int plus one ref per choice. With pathLen
                // 0, an empty buffer and 3 choices, this is 8.
                long firstCo = pathLen + 2 + (2 * selectChoices) + (trieBytes.size / 4);
                trieBytes.writeInt(selectChoices);
                trieBytes.writeInt(output);

                for (int k = height; k < j; k++) {
                    ByteSequence option = (ByteSequence) rows.get(k);
                    byte rangeByte = option.getByte(filePathOffset);
                    if (k == height || rangeByte != ((ByteSequence) rows.get(k - 1)).getByte(filePathOffset)) {
                        // Bytes are masked to 0..255, so values above 127 are stored as positive
                        // ints.
                        trieBytes.writeInt(rangeByte & 0xFF);
                    }
                }

                // Child nodes are built in their own buffer and appended after all refs, so each
                // child's position is firstCo plus the ints already in that buffer.
                SegmentBuffer nartBytes = new SegmentBuffer();
                while (height < j) {
                    ByteSequence from2 = (ByteSequence) rows.get(height);
                    byte rangeByte = from2.getByte(filePathOffset);
                    int end = height + 1;

                    // Extends end across the run of rows that share this byte; the run ends at j
                    // or at the first different byte.
                    while (true) {
                        if (end >= j) {
                            end = j;
                            break;
                        } else if (rangeByte != ((ByteSequence) rows.get(end)).getByte(filePathOffset)) {
                            break;
                        } else {
                            end++;
                        }
                    }

                    int start = height;
                    // A single row that ends right after this byte becomes a leaf, and its
                    // original index is written directly instead of a child node.
                    if (start + 1 == end && filePathOffset + 1 == ((ByteSequence) rows.get(start)).size()) {
                        trieBytes.writeInt(((Number) trie.get(start)).intValue());
                    } else {
                        // Writes the negated absolute position of the child about to be appended,
                        // then builds it one byte deeper.
                        trieBytes.writeInt((int) (nartBytes.size / 4 + firstCo) * -1);
                        writeTrie(firstCo, nartBytes, filePathOffset + 1, rows, start, end, trie);
                    }
                    height = end;
                }

                trieBytes.writeBuffer(nartBytes);
                return;
            }

            // Scan node: all remaining rows share a common run of bytes.
            int selectChoices2 = Math.min(from.size(), to.size());
            int max = 0;
            for (int k = filePathOffset; k < selectChoices2 && from.getByte(k) == to.getByte(k); k++) {
                max++;
            }

            // The position after this scan node: 2 header ints, max byte ints and a single ref.
            long firstCo2 = pathLen + 2 + max + (trieBytes.size / 4) + 1;
            // The negative length tells a scan node apart from a select node, whose first int is a
            // positive choice count; a 3-byte run writes -3.
            trieBytes.writeInt(-max);
            trieBytes.writeInt(output);

            int prefixEnd = filePathOffset + max;
            while (filePathOffset < prefixEnd) {
                trieBytes.writeInt(from.getByte(filePathOffset) & 0xFF);
                filePathOffset++;
            }

            int next = height + 1;
            int end = j;
            // More than one row left means the single ref points to a nested node; a lone row must
            // end exactly at prefixEnd to be written as a leaf.
            if (next != end) {
                SegmentBuffer nartBytes2 = new SegmentBuffer();
                // nartBytes2 is still empty here, so this writes -firstCo2.
                trieBytes.writeInt((int) (nartBytes2.size / 4 + firstCo2) * -1);
                writeTrie(firstCo2, nartBytes2, prefixEnd, rows, height, j, trie);
                trieBytes.writeBuffer(nartBytes2);
                return;
            }
            if (prefixEnd == ((ByteSequence) rows.get(height)).size()) {
                trieBytes.writeInt(((Number) trie.get(height)).intValue());
            } else {
                Errors.illegalState("Check failed.");
            }
            return;
        }

        // An empty range (i >= j) is rejected.
        Errors.illegalArgument("Failed requirement.");
    }

    public static boolean isMainThread() {
        // Compares threads directly, so unlike checkMainThread it works on threads without a
        // Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static int newHashMapCapacity(int expectedSize) {
        // Small sizes get one spare slot, so 2 gives 3; negative sizes are rejected first.
        if (expectedSize < 3) {
            ArgumentChecks.requireNonNegative(expectedSize, "expectedSize");

            return expectedSize + 1;
        } else if (expectedSize < 0x40000000) {
            // Sized so that expectedSize entries stay under HashMap's default 0.75 load factor: 12
            // gives 16 and 10 gives ceil(13.33) = 14.
            return (int) Math.ceil(expectedSize / 0.75);
        } else {
            // From 2^30 upward the division would exceed the largest useful capacity, so the
            // maximum int is returned.
            return Integer.MAX_VALUE;
        }
    }

    public static void deleteOlderThan(File directory, long cutoff) {
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted.
        File[] files = directory.listFiles(new BackupFileFilter());

        if (files != null) {
            for (File file : files) {
                // Only regular files are removed; a cutoff of 0 deletes every file the filter
                // accepts, whatever its age.
                if (file.isFile() && (cutoff == 0 || file.lastModified() < cutoff)) {
                    deleteIfExists(file);
                }
            }
        }
    }

    public static ErrorCode copyFileSafely(File src, File dst) {
        // Left unchanged when copyStream returns false or an unlisted exception is thrown, so
        // every failure not matched below is reported as no storage space.
        ErrorCode errorCode = ErrorCode.NO_STORAGE_SPACE;

        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if it fails, opening the output throws
            // FileNotFoundException.
            parent.mkdirs();
        }

        try {
            try (
                    FileInputStream input = new FileInputStream(src);
                    FileOutputStream output = new FileOutputStream(dst)
            ) {
                if (copyStream(input, output)) {
                    errorCode = ErrorCode.SUCCESS;
                }
            }
        } catch (FileNotFoundException e) {
            // Raised when the source is missing or when the destination cannot be created.
            errorCode = ErrorCode.FILE_NOT_FOUND;
        } catch (SecurityException e) {
            errorCode = ErrorCode.NO_PERMISSION;
        } catch (Exception ignored) {
        }

        return errorCode;
    }

    public static ErrorCode copyUriToFile(ContentResolver contentResolver, Uri src, File dst) {
        ErrorCode errorCode = ErrorCode.NO_STORAGE_SPACE;

        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        try {
            try (InputStream inputStream = contentResolver.openInputStream(src)) {
                // The FileOutputStream is not in the resource list; copyStream's finally block
                // closes it.
                if (copyStream(inputStream, new FileOutputStream(dst))) {
                    errorCode = ErrorCode.SUCCESS;
                }
            }

        } catch (FileNotFoundException e) {
            errorCode = ErrorCode.FILE_NOT_FOUND;
        } catch (SecurityException e) {
            errorCode = ErrorCode.NO_PERMISSION;
        } catch (Exception ignored) {
        }

        return errorCode;
    }

    /**
     * Copies input into output and returns whether it finished without an exception. Both streams
     * and both channels are closed in every case, so callers must not reuse them.
     */
    public static boolean copyStream(InputStream input, FileOutputStream output) {
        ReadableByteChannel input_channel = null;
        FileChannel output_channel = null;
        try {
            input_channel = Channels.newChannel(input);
            output_channel = output.getChannel();

            long copied = 0;
            while (true) {
                // Copies up to 256 KiB per call, writing at the running file offset; the explicit
                // position means the file is written from offset 0 whatever the stream's current
                // position.
                long transferred = output_channel.transferFrom(
                        input_channel, copied, 262144L);

                // A call that moves no bytes is taken as the end of the input.
                if (transferred == 0) {
                    break;
                }

                copied += transferred;
            }

            return true;
        } catch (Exception ignored) {
            return false;
        } finally {
            try {
                input.close();
                if (input_channel != null) {
                    input_channel.close();
                }
            } catch (Exception ignored) {
            }

            try {
                output.close();
                if (output_channel != null) {
                    output_channel.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static RoomConfig readCacheKey(ProtocolHelper reader) {

        // Keys reading
        int raw1 = reader.readVarInt();
        // Tags map to levels 1 to 3; the first field maps 1 to 3 and 2 to 2, and any other value,
        // including 0 or an unknown tag, becomes 1.
        int level1 = raw1 == 1 ? 3 : (raw1 == 2 ? 2 : 1);

        int raw2 = reader.readVarInt();
        int level2 = raw2 == 1 ? 2 : (raw2 == 2 ? 3 : 1);

        int raw3 = reader.readVarInt();
        int level3 = (raw3 == 1) ? 2 : (raw3 == 2 ? 3 : 1);

        int raw4 = reader.readVarInt();
        int level4 = (raw4 == 1) ? 2 : 1;

        UUID uuid = null;
        // Each optional field is preceded by a flag, and a 0 flag means the field is absent and
        // stays null.
        if (reader.readVarInt() != 0) {
            uuid = reader.readUUID();
        }

        String context = null;
        if (reader.readVarInt() != 0) {
            context = reader.readString();
        }

        // Content of BarcodeResult reading
        String serializedData = null;
        String recipe = null;
        String jsonData = null;
        String jsonDataType = null;
        if (reader.readVarInt() != 0) {
            serializedData = reader.readOptionalString();
            recipe = reader.readOptionalString();
            jsonData = reader.readOptionalString();
            jsonDataType = reader.readOptionalString();
            // Reads and discards the varint that closes the block.
            reader.readVarInt();
        }

        // BarcodeResult reading
        BarcodeResult barcodeResult = null;
        // A BarcodeResult is rebuilt only when uuid, recipe and jsonDataType are all present;
        // otherwise null is stored even if some of its fields were read.
        if (uuid != null && recipe != null && jsonDataType != null) {
            barcodeResult = new BarcodeResult(
                    1, uuid, jsonData,
                    BinaryOrText.fromString(serializedData), recipe, jsonDataType
            );
        }

        return new RoomConfig(context, level1, level2, level3, level4, barcodeResult);
    }

    public static ArrayList nonNullList(Collection collection) {

        // Capacity is sized for the whole collection, so when nulls are dropped some of it goes
        // unused; element order is kept.
        ArrayList nonNullArrayList = new ArrayList(collection.size());

        for (Object element : collection) {
            if (element != null) {
                nonNullArrayList.add(element);
            }
        }

        return nonNullArrayList;
    }

    public static byte[] decodeBase64(String input) {
        // Restores the padding that unpadded URL-safe Base64 drops: a length of 2 mod 4 needs "=="
        // and 3 mod 4 needs "="; lengths of 0 or 1 mod 4 pass through unchanged.
        switch (input.length() % 4) {
            case 2:
                input = input + "==";
                break;
            case 3:
                input = input + "=";
                break;
        }

        return Base64.decode(input, Base64.URL_SAFE);
    }

    public static final int hexValue(char c) {
        // ':' is the character after '9', so this range is exactly the digits 0 to 9.
        if ('0' <= c && c < ':') {
            return c - '0';
        }
        if ('a' <= c && c < 'g') {
            // 'W' is 'a' minus 10, so 'a' maps to 10 and 'f' to 15.
            return c - 'W';
        }
        if ('A' <= c && c < 'G') {
            // '7' is 'A' minus 10, so 'A' maps to 10 and 'F' to 15.
            return c - '7';
        }
        throw new IllegalArgumentException(
                String.valueOf("Unexpected hex digit: " + c)
        );
    }

    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                boolean allDeleted = true;
                for (File child : children) {
                    if (child.isDirectory()) {
                        // Once a deletion has failed, the short-circuit && skips recursing into
                        // later subdirectories, while later plain files are still deleted.
                        allDeleted = allDeleted && deleteRecursively(child);
                    } else {
                        allDeleted = child.delete() && allDeleted;
                    }
                }
                // Any failed child stops the directory itself from being deleted.
                if (!allDeleted) {
                    return false;
                }
            }
        }
        // Also reached for plain files and when listFiles returns null; a non-empty directory
        // fails to delete here.
        return dir.delete();
    }

    public static void deleteIfExists(File file) {
        if (file.exists()) {
            // The delete result is ignored, so callers cannot tell whether it failed.
            file.delete();
        }
    }

    public static String toHexColonString(long value) {
        StringBuilder sb = new StringBuilder();
        // Emits the 8 bytes from most to least significant as uppercase hex pairs joined by
        // colons; 0x0102030405060708 becomes "01:02:03:04:05:06:07:08".
        for (int i = 0; i < 8; i++) {
            if (i > 0) {
                sb.append(":");
            }
            // The arithmetic shift copies the sign bit, and the 0xF mask drops those extra bits,
            // leaving the top nibble.
            int byteVal = (int) (value >> 60) & 0xF;
            sb.append(HEX_DIGITS_UPPER[byteVal]);
            // Shifting left by 4 and then right by 60 isolates the second nibble of the current
            // top byte.
            byteVal = (int) (value << 4 >> 60) & 0xF;
            sb.append(HEX_DIGITS_UPPER[byteVal]);
            // Moves the next byte into the top position for the next pass.
            value <<= 8;
        }
        return sb.toString();
    }

    public static String shortUuid(UUID uuid) {
        if (uuid == null) return "null";
        // The first six characters of the canonical hyphenated form, all hex digits.
        return uuid.toString().substring(0, 6);
    }

    /**
     * Encodes a UUID into a 22-character Base64 string.
     */
    public static String uuidToBase64(UUID uuid) {
        byte[] bytes = new byte[16];
        long mostSigBits = uuid.getMostSignificantBits();
        long leastSigBits = uuid.getLeastSignificantBits();

        // Pack most significant bits
        bytes[7] = (byte)(mostSigBits & 0xFF);
        bytes[6] = (byte)((mostSigBits >> 8) & 0xFF);
        bytes[5] = (byte)((mostSigBits >> 16) & 0xFF);
        bytes[4] = (byte)((mostSigBits >> 24) & 0xFF);
        bytes[3] = (byte)((mostSigBits >> 32) & 0xFF);
        bytes[2] = (byte)((mostSigBits >> 40) & 0xFF);
        bytes[1] = (byte)((mostSigBits >> 48) & 0xFF);
        bytes[0] = (byte)((mostSigBits >> 56) & 0xFF);

        // Pack least significant bits
        bytes[15] = (byte)(leastSigBits & 0xFF);
        bytes[14] = (byte)((leastSigBits >> 8) & 0xFF);
        bytes[13] = (byte)((leastSigBits >> 16) & 0xFF);
        bytes[12] = (byte)((leastSigBits >> 24) & 0xFF);
        bytes[11] = (byte)((leastSigBits >> 32) & 0xFF);
        bytes[10] = (byte)((leastSigBits >> 40) & 0xFF);
        bytes[9] = (byte)((leastSigBits >> 48) & 0xFF);
        bytes[8] = (byte)((leastSigBits >> 56) & 0xFF);

        // 16 bytes encode to 24 characters that end in "==", so keeping 22 characters removes only
        // the padding.
        String base64 = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
        return base64.substring(0, 22);
    }

    /**
     * Decodes a standard UUID string or a compact Base64 string into a UUID.
     */
    public static UUID uuidFromString(String value) {
        if (value == null) return null;
        try {
            // Fast path for standard UUIDs
            if (value.length() == 36) return UUID.fromString(value);

            // Decode from the compact format
            byte[] bytes = Base64.decode(value + "==", Base64.URL_SAFE);
            if (bytes.length != 16) return null;

            long msb = 0;
            // Rebuilds each half most significant byte first; & 0xFF prevents sign extension of
            // negative bytes.
            for (int i = 0; i < 8; i++) {
                msb = (msb << 8) | (bytes[i] & 0xFF);
            }
            long lsb = 0;
            for (int i = 8; i < 16; i++) {
                lsb = (lsb << 8) | (bytes[i] & 0xFF);
            }
            return new UUID(msb, lsb);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static UUID parseUuid(String value) {
        if (value == null) return null;
        try {
            // Malformed text makes fromString throw, and that is returned as null.
            return UUID.fromString(value);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static String encodeBase64NoPadding(byte[] data) {
        // paddingIndex > 0 keeps the whole string when there is no '=' (-1), including an empty
        // string for an empty array.
        String encoded = Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
        int paddingIndex = encoded.indexOf('=');
        return paddingIndex > 0 ? encoded.substring(0, paddingIndex) : encoded;
    }

    public static boolean identicalOrEquals(Object object, Object other) {
        // The reference check makes two nulls equal; otherwise it gives the same result as
        // objectsEqual.
        if (object == other) return true;
        if (object == null) return false;
        return object.equals(other);
    }

    public static boolean mapEquals(Map map, Object other) {
        if (map == other) return true;
        // Comparing entry sets makes maps of different implementations equal when they hold the
        // same key–value pairs.
        return (other instanceof Map) && map.entrySet().equals(((Map) other).entrySet());
    }

    public static String mapToString(Map map) {
        int size = map.size();
        ArgumentChecks.requireNonNegative(size, "size");

        // The capacity is computed in long so that a huge size cannot overflow, and it is capped
        // at 2^30.
        StringBuilder sb = new StringBuilder((int)Math.min(((long)size) * 8L, 1073741824L));
        sb.append('{');
        boolean first = true;
        // Produces "{k1=v1, k2=v2}" in the map's iteration order, or "{}" for an empty map.
        for (Object entry : map.entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            sb.append(e.getKey());
            sb.append('=');
            sb.append(e.getValue());
            first = false;
        }
        sb.append('}');
        return sb.toString();
    }

    public static final String formatDuration(long nanos) {
        // Adds half a unit (subtracts it for negative values) before truncating division, rounding
        // to the nearest unit. A value moves up a unit just before it would round to 1000: 999,499
        // ns gives "999 µs", 999,500 gives "1 ms", and 1,500,000 gives "2 ms". Seconds carry a
        // trailing space so every unit is two characters wide.
        Object format = (nanos <= -999500000 ? (nanos - 500000000) / 1000000000 + " s "
                : (nanos <= -999500 ? (nanos - 500000) / 1000000 + " ms"
                : (nanos <= 0 ? (nanos - 500) / 1000 + " \u00b5s"
                : (nanos < 999500 ? (nanos + 500) / 1000 + " \u00b5s"
                : (nanos < 999500000 ? (nanos + 500000) / 1000000 + " ms"
                : (nanos + 500000000) / 1000000000 + " s "
                )
        ))));
        // Right-aligns the result in a field of six characters.
        return String.format("%6s", Arrays.copyOf(new Object[] {format}, 1));
    }

    public static int getBitmapSize(Bitmap bitmap) {
        // A recycled bitmap cannot report its allocation, so this fails loudly instead of
        // returning a size.
        if (bitmap.isRecycled()) {
            String message = "Cannot obtain size for recycled Bitmap: " + bitmap
                    + "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] " + bitmap.getConfig();
            throw new IllegalStateException(message);
        }

        try {
            return bitmap.getAllocationByteCount();
        } catch (NullPointerException e) {
            // Fallback of height × bytes per row, used when getAllocationByteCount throws
            // NullPointerException.
            return bitmap.getHeight() * bitmap.getRowBytes();
        }
    }

    public static int getBytesPerPixel(Bitmap.Config config) {
        // A null config is treated as ARGB_8888, so the result is 4.
        Bitmap.Config configToUse = config == null ? Bitmap.Config.ARGB_8888 : config;
        switch (configToUse) {
            case ALPHA_8:
                return 1;
            case RGB_565:
            case ARGB_4444:
                return 2;
            case RGBA_F16:
                return 8;
            // Any config not listed, ARGB_8888 included, counts as 4 bytes.
            default:
                return 4;
        }
    }

    public static long getAvailableSpace(File file) {
        StatFs stats = new StatFs(file.getPath());
        // Both factors are long, so large volumes do not overflow; this counts space available to
        // the app, not total free space.
        return stats.getBlockSizeLong() * stats.getAvailableBlocksLong();
    }

    public static long getDirectorySize(File directory) {
        File[] files = directory.listFiles();
        // Not a directory, or unreadable, counts as 0.
        if (files == null) {
            return 0;
        }

        long totalSize = 0;
        for (File file : files) {
            // Recurses into subdirectories; symbolic links to directories are followed like
            // ordinary ones.
            totalSize += file.isDirectory() ? getDirectorySize(file) : file.length();
        }

        return totalSize;
    }

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            // The second null check inside the lock keeps two racing threads from each creating a
            // Handler.
            synchronized (FileUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mainHandler;
    }

    /** The UTF-8 bytes of a text. */
    public static byte[] stringToBytes(String text) {
        // getBytes with a Charset never throws; characters that cannot be encoded are replaced
        // instead.
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /** The text of UTF-8 bytes. */
    public static String bytesToString(byte[] bytes) {
        // Malformed UTF-8 sequences are replaced with U+FFFD rather than causing an exception.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
