package unnamed;

import com.google.zxing.common.reedsolomon.ReedSolomonException;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.AssetUriLoader.AssetFetcherFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipInputStream;

import mobi.skred.app.R;

import net.sqlcipher.database.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;

import org.json.JSONObject;
import org.evroren.twinme.ui.conversationActivity.ConversationActivity;
import org.evroren.twinme.ui.externalCallActivity.InvitationExternalCallActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;

/**
 * The constructors fix both kind and target, and the two never change afterwards. A method that
 * switches on kind trusts that target has the type that branch casts to, so a new use needs a
 * matching constructor and kind value, not only a new branch.
 */
public final class DispatchWrapper implements MemberRecordFactory, MenuPresenterCallback, ComponentRegistrar2,
        AssetFetcherFactory, PageListener, AvatarChangeListener, SerializerListener, ResponseCallback,
        QueryTextListener, MenuResetListener, SnapshotErrorHandler, InstanceProvider, ByteReader, ThumbnailQuery,
        ContentQuery
{
    /**
     * Shared zero-length array returned as the result points on the pure-barcode path, where no
     * finder patterns are located; being empty, it is never changed by the point swap in
     * decodeFromDetector.
     */
    public static final PointBase[] EMPTY_POINTS = new PointBase[0];
    /**
     * Single-column projection used by query(Uri) to fetch the file path of a video thumbnail.
     */
    public static final String[] THUMBNAIL_PROJECTION = {"_data"};
    public static final DefaultClock CLOCK = new DefaultClock();
    /**
     * Chooses the branch in methods that switch on it; values seen in the shown code include 0, 3,
     * 6, 9, 10, 11, 12, 14, 15, 20, 21, 24, 25 and 29.
     */
    public final byte kind;
    /**
     * The wrapped object every forwarding method casts and calls; it may be null only for the
     * ContentProviderClient case, which close and query check.
     */
    public final Object target;

    /**
     * Builds its own target from kind alone: 9 gives an empty deque used as the pool that
     * releaseBuffer fills, 14 gives an expiring cache on the system time source, 21 gives the
     * Reed-Solomon holder that decode casts target to, and any other value gives a nested kind-21
     * wrapper, which is the shape decodeFromDetector expects.
     */
    public DispatchWrapper(byte kind)
    {
        this.kind = kind;
        switch (kind) {
            case 9:
                // Initial capacity zero only sizes the backing array; the deque grows as
                // releaseBuffer offers into it.
                target = new ArrayDeque<>(0);
                return;
            case 14:
                {
                    ExpiringCache cache = new ExpiringCache(TimeSources.SYSTEM);
                    target = cache;
                    return;
                }
            case 21:
                // The holder is built over the QR code's 256-element Galois field, and decode
                // calls decodeErrors on it for every data block.
                target = new TypedHolder(GaloisField.QR_CODE_FIELD_256, (byte) 23);
                return;
            default:
                // The recursion stops after one level because the nested wrapper takes the kind 21
                // branch, which builds no further wrapper.
                target = new DispatchWrapper((byte) 21);
                return;
        }
    }

    /**
     * Refreshes the mutable columns of an existing member row, reading offsets 6, 7, 9, 10, 11 and
     * 12 past baseIndex; the identity columns at offsets 0 to 5 are read only by createRecord.
     * Both methods must agree with the query's column order, so adding or moving a column means
     * updating both offsets.
     */
    public static void fillFromCursor(MemberConversation member, DatabaseCursor cursor, int baseIndex) {
        final UUID memberTwincodeId = cursor.getUuid(baseIndex + 6);
        final long createdTimestamp = cursor.getLong(baseIndex + 7);
        final long modificationTimestamp = cursor.getLong(baseIndex + 9);
        final long cleanTimestamp = cursor.getLong(baseIndex + 10);
        final int state = cursor.getInt(baseIndex + 11);
        // Any value above zero means admin; zero or a negative value gives false, e.g. 1 gives
        // true and 0 gives false.
        final long adminValue = cursor.getLong(baseIndex + 12);
        boolean admin;

        // All cursor reads happen before taking the lock, so the monitor on member is held only
        // for the field assignments and code synchronizing on the same member sees these fields
        // change together.
        synchronized (member) {
            member.memberTwincodeId = memberTwincodeId;
            member.createdTimestamp = createdTimestamp;
            member.modificationTimestamp = modificationTimestamp;
            member.cleanTimestamp = cleanTimestamp;
            member.state = state;
            admin = adminValue > 0L;
        }

        member.admin = admin;
    }

    private void reserved(int index) {}

    /**
     * Never returns normally: it maps the SQLite exception subclass to an error code and throws
     * ErrorException with the original exception as cause. Full storage gives NO_STORAGE_SPACE,
     * corruption gives DATABASE_CORRUPTION, and disk I/O errors and any other SQLiteException give
     * DATABASE_ERROR. Callers follow the call with "throw null" only so the compiler sees the path
     * end; that statement is never reached.
     */
    public static void throwWrappedDbException(SQLiteException cause) {
        try {
            if (cause instanceof SQLiteFullException) {
                throw new ErrorException(cause, ErrorCode.NO_STORAGE_SPACE);
            } else if (cause instanceof SQLiteDiskIOException) {
                throw new ErrorException(cause, ErrorCode.DATABASE_ERROR);
            } else if (cause instanceof SQLiteDatabaseCorruptException) {
                throw new ErrorException(cause, ErrorCode.DATABASE_CORRUPTION);
            } else {
                throw new ErrorException(cause, ErrorCode.DATABASE_ERROR);
            }
        } catch (Throwable thrown) {
            // The catch also captures the ErrorException thrown just above, and sneakyThrow
            // rethrows it unchanged without the method having to declare it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the same fixed MemberConversation schema UUID for every instance, regardless of kind
     * or target.
     */
    @Override
    public UUID getId() {
        return MemberConversation.SCHEMA_ID;
    }

    /**
     * Target must be a BaseMenuPresenter; the result is the presenter callback's answer, and false
     * when no callback is set.
     */
    @Override
    public boolean onOpenSubMenu(MenuBuilder menu) {
        androidx.appcompat.view.menu.BaseMenuPresenter presenter = (androidx.appcompat.view.menu.BaseMenuPresenter) target;
        // Opening the root menu itself is not reported. The presenter's open submenu id has no
        // public setter: only the callback is told.
        if (menu != menu.getRootMenu()) {
            androidx.appcompat.view.menu.MenuPresenter.Callback callback = presenter.getCallback();
            if (callback != null) {
                return callback.onOpenSubMenu(menu);
            }
        }
        return false;
    }

    /**
     * Kind 6 wraps an AssetManager target and passes this wrapper as the fetcher factory, so
     * buildFetcher below supplies the asset streams. Any other kind casts target to a holder whose
     * context field gives Glide's bitmap pool and array pool, and takes the file-to-stream loader
     * from the registry.
     */
    @Override
    public ModelLoader build(MultiHandler registry)
    {
        switch (kind) {
            case 6:
                return new BitmapResourceLoader((AssetManager) target, this, (byte) 0);
            default:
                return new ResourceLoader(registry.findLoader(File.class, InputStream.class),
                        com.bumptech.glide.Glide.get(((TwinmeContext) target).context).getBitmapPool(),
                        com.bumptech.glide.Glide.get(((TwinmeContext) target).context).getArrayPool());
        }
    }

    /**
     * Builds a member from the identity and state columns, starting at baseIndex; target must be
     * the Database used to look up the peer. Returns null when no peer matches the stored id and
     * twincode, so callers must expect null rather than a partly filled member. The admin flag is
     * set only when the stored value is above zero, otherwise the constructor's default stays.
     */
    @Override
    public MemberConversation createRecord(TableRowId groupId, DatabaseCursor cursor, int baseIndex)
    {
        final UUID memberId = cursor.getUuid(baseIndex);
        cursor.getLong(baseIndex + 1);
        final long peerId = cursor.getLong(baseIndex + 2);
        final UUID peerTwincodeId = cursor.getUuid(baseIndex + 3);
        final UUID inviteTwincodeId = cursor.getUuid(baseIndex + 5);
        final UUID memberTwincodeId = cursor.getUuid(baseIndex + 6);
        final long createdTimestamp = cursor.getLong(baseIndex + 7);
        final long modificationTimestamp = cursor.getLong(baseIndex + 9);
        final long cleanTimestamp = cursor.getLong(baseIndex + 10);
        final int state = cursor.getInt(baseIndex + 11);
        final long admin = cursor.getLong(baseIndex + 12);

        final Database db = ((Database) target);
        final Profile peer = db.getPeer(peerId, peerTwincodeId);
        if (peer == null) {
            return null;
        }
        final MemberConversation member = new MemberConversation(groupId, memberId, peer,
                inviteTwincodeId, memberTwincodeId, createdTimestamp, modificationTimestamp,
                cleanTimestamp, state);
        if (admin > 0L) {
            member.admin = true;
        }

        return member;
    }

    /**
     * Decodes one QR symbol from the parser's bit matrix. It removes the data mask in place, reads
     * codewords in the standard zigzag order, splits them into interleaved blocks, Reed-Solomon
     * corrects each block, joins the data bytes and parses the mode segments into text. Format
     * problems throw SharedException and uncorrectable blocks throw NoStackException;
     * decodeWithRetry tells the two apart. All exceptions leave through sneakyThrow, so none are
     * declared.
     */
    public DecoderResult decode(BitMatrixParser parser, Map hints) {
        try {
            BitStream version = parser.readVersion();
            // The level bits (1 L, 0 M, 3 Q, 2 H) become the level constants 1 to 4 for L, M, Q and H.
            int ecLevel = new int[]{2, 1, 4, 3}[parser.readFormatInformation().errorCorrectionLevel];
            FormatInfo formatInfo = parser.readFormatInformation();
            BitStream provisionalVersion = parser.readVersion();
            // The mask reference from the format information picks one of eight data mask
            // patterns.
            int dataMask = IntEnums.values(8)[formatInfo.mask];
            BitMatrix matrix = parser.bitMatrix;
            int dimension = matrix.height;
            // XORs the mask onto every module of the shared matrix itself; the change persists,
            // which is why decodeWithRetry calls parser.remask before a second attempt.
            for (int row = 0; row < dimension; row++) {
                for (int col = 0; col < dimension; col++) {
                    if (DataMasks.isMasked(dataMask, row, col)) {
                        matrix.flip(col, row);
                    }
                }
            }
            int versionModules = provisionalVersion.number * 4;
            // Symbol side in modules is four per version plus 17, e.g. version 1 gives 21 and
            // version 2 gives 25.
            int size = versionModules + 17;
            int totalCodewords = provisionalVersion.totalCodewords;
            // marks the function patterns that carry no data
            BitMatrix functionPattern = new BitMatrix(size, size);
            // The top-left finder pattern with its separator and format bits fills a 9 by 9
            // square.
            functionPattern.setRegion(0, 0, 9, 9);
            // farCorner equals size - 8, the first column or row of the top-right and bottom-left
            // finder areas, e.g. 13 for version 1.
            int farCorner = versionModules + 9;
            functionPattern.setRegion(farCorner, 0, 8, 9);
            functionPattern.setRegion(0, farCorner, 9, 8);
            // Marks a 5 by 5 square around each pair of alignment centres, skipping the three
            // pairs that coincide with finder patterns: first with first, first with last, and
            // last with first. For version 2, centres 6 and 18 leave only the pair (18, 18),
            // marked from 16 to 20.
            int[] centers = provisionalVersion.alignmentPatternCenters;
            int max = centers.length;
            for (int x = 0; x < max; x++) {
                int top = centers[x] - 2;
                for (int y = 0; y < max; y++) {
                    if ((x != 0 || y != 0 && y != max - 1) && (x != max - 1 || y != 0)) {
                        functionPattern.setRegion(centers[y] - 2, top, 5, 5);
                    }
                }
            }
            // Timing patterns occupy column 6 and row 6 between the finder areas.
            functionPattern.setRegion(6, 9, 1, versionModules);
            functionPattern.setRegion(9, 6, versionModules, 1);
            // Versions 7 and higher carry two 6 by 3 version information blocks next to the
            // top-right and bottom-left finders.
            if (provisionalVersion.number > 6) {
                int infoStart = versionModules + 6;
                functionPattern.setRegion(infoStart, 0, 3, 6);
                functionPattern.setRegion(0, infoStart, 6, 3);
            }
            byte[] rawCodewords = new byte[totalCodewords];
            int column;
            // Reading starts at the bottom-right corner, moving upward first.
            int lastRow = column = dimension - 1;
            int readingUp = 1;
            int resultOffset = 0;
            int bitsRead = 0;
            int currentByte = 0;
            // Columns are read in pairs from right to left; each non-function module adds one bit,
            // most significant first, and every eighth bit closes a codeword.
            for (; column > 0; column -= 2) {
                // Column 6 is the vertical timing pattern, so the pair shifts left by one from
                // there on.
                if (column == 6) {
                    column--;
                }
                for (int count = 0; count < dimension; count++) {
                    int row;
                    if (readingUp != 0) {
                        row = lastRow - count;
                    } else {
                        row = count;
                    }
                    for (int step = 0; step < 2; step++) {
                        int x = column - step;
                        if (!functionPattern.get(x, row)) {
                            bitsRead++;
                            currentByte <<= 1;
                            if (matrix.get(x, row)) {
                                currentByte |= 1;
                            }
                            if (bitsRead == 8) {
                                rawCodewords[resultOffset] = (byte) currentByte;
                                resultOffset++;
                                bitsRead = 0;
                                currentByte = 0;
                            }
                        }
                    }
                }
                // Each column pair reverses direction, giving the up-down zigzag.
                readingUp ^= 1;
            }
            // The data area must hold exactly the version's codeword count; leftover bits fewer
            // than eight are never stored.
            if (resultOffset != totalCodewords) {
                throw SharedException.create();
            }
            // The extracted count must equal the version read at the start; otherwise control
            // reaches throwIllegalArgument near the end.
            if (totalCodewords == version.totalCodewords) {
                // The EC block layout for the error correction level gives the EC codeword count
                // shared by all blocks and groups of blocks with equal data counts.
                CodeBlock ecBlocks = version.ecBlocks[IntEnums.ordinal(ecLevel)];
                EcBlockGroup[] groups = (EcBlockGroup[]) ecBlocks.content;
                byte ecCodewords = ecBlocks.size;
                int blockCount = 0;
                for (EcBlockGroup group : groups) {
                    blockCount += group.count;
                }
                CodeBlock[] blocks = new CodeBlock[blockCount];
                int blockIndex = 0;
                for (EcBlockGroup group : groups) {
                    int groupIndex = 0;
                    while (groupIndex < group.count) {
                        byte dataCodewords = group.dataCodewords;
                        // Each block holds its data codewords followed by its EC codewords.
                        byte[] blockCodewords = new byte[ecCodewords + dataCodewords];
                        blocks[blockIndex] = new CodeBlock(dataCodewords, blockCodewords);
                        groupIndex++;
                        blockIndex++;
                    }
                }
                // Blocks are ordered shorter first, and longerStart ends up as the index of the
                // first block one byte longer. For version 5 at level Q, two 15-data blocks and
                // two 16-data blocks, each with 18 EC bytes, give shorterLength 33 and longerStart
                // 2.
                int shorterLength = ((byte[]) blocks[0].content).length;
                int longerStart;
                for (longerStart = blockCount - 1; longerStart >= 0 && ((byte[]) blocks[longerStart].content).length != shorterLength; longerStart--) {}
                longerStart++;
                // position starts as the data count of the shorter blocks.
                int position = shorterLength - ecCodewords;
                int rawOffset = 0;
                // De-interleaves: the raw stream holds byte 0 of every block, then byte 1 of every
                // block, and so on. blockIndex equals blockCount here because the fill loop
                // counted every block.
                for (int dataIndex = 0; dataIndex < position; dataIndex++) {
                    int target = 0;
                    while (target < blockIndex) {
                        ((byte[]) blocks[target].content)[dataIndex] = rawCodewords[rawOffset];
                        target++;
                        rawOffset++;
                    }
                }
                // Only the longer blocks have one more data byte, taken next in block order.
                int longerIndex = longerStart;
                while (longerIndex < blockIndex) {
                    ((byte[]) blocks[longerIndex].content)[position] = rawCodewords[rawOffset];
                    longerIndex++;
                    rawOffset++;
                }
                int maxLength = ((byte[]) blocks[0].content).length;
                // EC bytes follow for all blocks; the longer blocks store theirs one slot later to
                // leave room for their extra data byte.
                for (; position < maxLength; position++) {
                    int target = 0;
                    while (target < blockIndex) {
                        int offset = target < longerStart ? position : position + 1;
                        ((byte[]) blocks[target].content)[offset] = rawCodewords[rawOffset];
                        target++;
                        rawOffset++;
                    }
                }
                int totalBytes = 0;
                for (int index = 0; index < blockCount; index++) {
                    totalBytes += blocks[index].size;
                }
                byte[] resultBytes = new byte[totalBytes];
                int resultIndex = 0;
                for (int index = 0; index < blockCount; index++) {
                    CodeBlock block = blocks[index];
                    byte[] blockBytes = (byte[]) block.content;
                    byte dataCount = block.size;
                    int length = blockBytes.length;
                    // The corrector works on unsigned int codewords and fixes them in place, given
                    // the count of EC codewords, length minus data count.
                    int[] codewordInts = new int[length];
                    for (int n = 0; n < length; n++) {
                        codewordInts[n] = blockBytes[n] & 0xff;
                    }
                    int corrected;
                    try {
                        ((TypedHolder) this.target).decodeErrors(codewordInts, blockBytes.length - dataCount);
                        corrected = 0;
                    } catch (ReedSolomonException ex) {
                        NoStackException checksumInstance = NoStackException.INSTANCE;
                        // An uncorrectable block becomes a checksum failure; in test runs a fresh
                        // exception is thrown, otherwise the shared preallocated instance.
                        throw ApplicationException.IS_TEST_RUN ? new NoStackException() : NoStackException.INSTANCE;
                    }
                    // Copies the corrected data codewords back; the EC bytes are not needed after
                    // correction.
                    for (; corrected < dataCount; corrected++) {
                        blockBytes[corrected] = (byte) codewordInts[corrected];
                    }
                    int copied = 0;
                    while (copied < dataCount) {
                        resultBytes[resultIndex] = blockBytes[copied];
                        copied++;
                        resultIndex++;
                    }
                }
                // Parses the corrected data as a bit stream of mode segments until a terminator is
                // reached.
                BitSource source = new BitSource(resultBytes);
                StringBuilder builder = new StringBuilder(50);
                ArrayList list = new ArrayList<>(1);
                // -1 marks that no structured-append header was seen; decodeFromDetector adds the
                // related metadata only when both values are zero or more.
                int sequence = -1;
                int parity = -1;
                boolean fc1InEffect = false;
                int fnc1First = 0;
                int fnc1Second = 0;
                CharacterSetECI eci = null;
                while (true) {
                    QrMode terminator = QrMode.TERMINATOR;
                    try {
                        QrMode mode;
                        // Fewer than four bits left are treated as an implied terminator.
                        if (source.available() < 4) {
                            mode = terminator;
                        } else {
                            int modeBits = source.readBits(4);
                            // Maps the 4-bit mode indicator to a mode; unlisted values such as 6
                            // or 10 throw IllegalArgumentException, which the catch below turns
                            // into a break, so the method reaches the format error after the loop.
                            switch (modeBits) {
                                case 0:
                                    mode = terminator;
                                    break;
                                case 1:
                                    mode = QrMode.NUMERIC;
                                    break;
                                case 2:
                                    mode = QrMode.ALPHANUMERIC;
                                    break;
                                case 3:
                                    mode = QrMode.STRUCTURED_APPEND;
                                    break;
                                case 4:
                                    mode = QrMode.BYTE;
                                    break;
                                case 5:
                                    mode = QrMode.FNC1_FIRST_POSITION;
                                    break;
                                case 7:
                                    mode = QrMode.ECI;
                                    break;
                                case 8:
                                    mode = QrMode.KANJI;
                                    break;
                                case 9:
                                    mode = QrMode.FNC1_SECOND_POSITION;
                                    break;
                                case 13:
                                    mode = QrMode.HANZI;
                                    break;
                                default:
                                    throw new IllegalArgumentException();
                            }
                        }
                        // The branches assume the QrMode declaration order: 0 terminator, 1
                        // numeric, 2 alphanumeric, 3 structured append, 4 byte, 5 ECI, 6 kanji, 7
                        // and 8 the FNC1 positions, 9 hanzi.
                        int ordinal = mode.ordinal();
                        if (ordinal == 3) {
                            // A structured-append header needs 16 bits: an 8-bit sequence byte
                            // then an 8-bit parity byte.
                            if (source.available() < 16) {
                                throw SharedException.create();
                            }
                            sequence = source.readBits(8);
                            parity = source.readBits(8);
                        } else if (ordinal == 5) {
                            // The ECI designator takes one, two or three bytes, chosen by leading
                            // bits 0, 10 or 110. For example 0x1A alone gives 26, and 0x80
                            // followed by 0x1A also gives 26.
                            int firstByte = source.readBits(8);
                            int eciValue;
                            if ((firstByte & 0x80) == 0) {
                                eciValue = firstByte & 0x7f;
                            } else if ((firstByte & 0xc0) == 128) {
                                eciValue = (firstByte & 0x3f) << 8 | source.readBits(8);
                            } else {
                                if ((firstByte & 0xe0) != 192) {
                                    throw SharedException.create();
                                }
                                eciValue = (firstByte & 0x1f) << 16 | source.readBits(16);
                            }
                            HashMap byValue = CharacterSetECI.BY_VALUE;
                            // Values from 0 to 899 are accepted, and the value must also map to a
                            // known character set or decoding fails.
                            if (eciValue < 0 || eciValue >= 900) {
                                throw SharedException.create();
                            }
                            eci = (CharacterSetECI) CharacterSetECI.BY_VALUE.get(eciValue);
                            if (eci == null) {
                                throw SharedException.create();
                            }
                        } else if (ordinal == 7) {
                            // The FNC1 flags change how alphanumeric segments are read and select
                            // the symbology modifier at the end.
                            fc1InEffect = true;
                            fnc1First = 1;
                        } else if (ordinal == 8) {
                            fc1InEffect = true;
                            fnc1Second = 1;
                        } else if (ordinal == 9) {
                            // A hanzi segment starts with a 4-bit subset; only subset 1 is
                            // decoded.
                            int subset = source.readBits(4);
                            int count = source.readBits(mode.getCharacterCountBits(version.number));
                            if (subset == 1) {
                                DecodedBitStreamParser.decodeHanziSegment(source, builder, count);
                            }
                        } else if (ordinal != 0) {
                            // The width of the character count field depends on the mode and the
                            // version number.
                            int count = source.readBits(mode.getCharacterCountBits(version.number));
                            int segmentOrdinal = mode.ordinal();
                            if (segmentOrdinal == 1) {
                                DecodedBitStreamParser.decodeNumericSegment(source, builder, count);
                            } else if (segmentOrdinal == 2) {
                                DecodedBitStreamParser.decodeAlphanumericSegment(source, builder, count, fc1InEffect);
                            } else if (segmentOrdinal == 4) {
                                DecodedBitStreamParser.decodeByteSegment(source, builder, count, eci, list, hints);
                            } else if (segmentOrdinal == 6) {
                                // Each kanji character takes 13 bits, so a count larger than the
                                // bits left is a format error.
                                if (count * 13 > source.available()) {
                                    throw SharedException.create();
                                }
                                byte[] buffer = new byte[count * 2];
                                int offset = 0;
                                for (; count > 0; count--) {
                                    int twoBytes = source.readBits(13);
                                    // Each 13-bit value v becomes (v / 192) << 8 | v % 192, then
                                    // moves into one of two double-byte ranges. For v = 193 that
                                    // is 257, below 7936, plus 33088 gives 33345, stored as bytes
                                    // 0x82 and 0x41.
                                    int assembled = twoBytes / 192 << 8 | twoBytes % 192;
                                    int encoded = assembled + (assembled < 7936 ? 33088 : 49472);
                                    buffer[offset] = (byte) (encoded >> 8);
                                    buffer[offset + 1] = (byte) encoded;
                                    offset += 2;
                                }
                                Charset kanjiCharset = CharsetDefaults.KANJI;
                                builder.append(new String(buffer, kanjiCharset));
                            } else {
                                throw SharedException.create();
                            }
                        }
                        // Every mode except the terminator loops back for the next segment; the
                        // terminator falls through to build the result.
                        if (mode != terminator) {
                            continue;
                        }
                    } catch (IllegalArgumentException ex) {
                        break;
                    }
                    // The modifier is 1, plus 1 when an ECI was seen, plus 2 for FNC1 in first
                    // position or else 4 for FNC1 in second position. For example ECI with FNC1
                    // second gives 6, and a plain symbol gives 1.
                    int symbologyModifier = eci != null ? fnc1First != 0 ? 4 : fnc1Second != 0 ? 6 : 2
                            : fnc1First != 0 ? 3 : fnc1Second != 0 ? 5 : 1;
                    String text = builder.toString();
                    // An empty byte segment list becomes null, so no BYTE_SEGMENTS metadata is
                    // added later.
                    if (list.isEmpty()) {
                        list = null;
                    }
                    String levelName;
                    // Turns the level constant back into its letter: 1 L, 2 M, 3 Q, 4 H.
                    if (ecLevel != 1) {
                        if (ecLevel != 2) {
                            if (ecLevel != 3) {
                                if (ecLevel != 4) {
                                    throw null;
                                }
                                levelName = "H";
                            } else {
                                levelName = "Q";
                            }
                        } else {
                            levelName = "M";
                        }
                    } else {
                        levelName = "L";
                    }
                    DecoderResult result = new DecoderResult();
                    result.text = text;
                    result.byteSegments = list;
                    result.ecLevel = levelName;
                    result.structuredAppendParity = parity;
                    result.structuredAppendSequenceNumber = sequence;
                    result.symbologyModifier = symbologyModifier;
                    return result;
                }
                throw SharedException.create();
            }
            MultiRoleHelper.throwIllegalArgument();
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Tries decode once and, if it fails with a format or checksum error, retries on the mirrored
     * symbol. A successful retry is tagged through result.other, which makes decodeFromDetector
     * swap the corner points. If both attempts fail, the first attempt's error is thrown, a format
     * error taking priority. Other exception types from the first attempt are not caught and end
     * the call at once.
     */
    public DecoderResult decodeWithRetry(BitMatrix bits, Map hints) {
        try {
            BitMatrixParser parser = new BitMatrixParser(bits);
            SharedException formatError = null;
            NoStackException checksumError = null;
            try {
                // lets the exceptions that decode throws undeclared be caught
                if (false) {
                    throw (SharedException) null;
                }
                if (false) {
                    throw (NoStackException) null;
                }
                return decode(parser, hints);
            } catch (SharedException ex) {
                formatError = ex;
            } catch (NoStackException ex) {
                checksumError = ex;
            }
            try {
                if (false) {
                    throw (SharedException) null;
                }
                if (false) {
                    throw (NoStackException) null;
                }
                // retry with the mirrored symbol
                parser.remask();
                // Clearing the cached version and format makes the parser read them again with
                // mirror set.
                parser.parsedVersion = null;
                parser.parsedFormatInfo = null;
                parser.mirror = true;
                parser.readVersion();
                parser.readFormatInformation();
                BitMatrix matrix = parser.bitMatrix;
                int next;
                // Transposes the square matrix in place by swapping each bit above the diagonal
                // with its partner below; pairs that already match need no flip.
                for (int x = 0; x < matrix.width; x = next) {
                    int y;
                    next = y = x + 1;
                    for (; y < matrix.height; y++) {
                        if (matrix.get(x, y) != matrix.get(y, x)) {
                            matrix.flip(y, x);
                            matrix.flip(x, y);
                        }
                    }
                }
                DecoderResult result = decode(parser, hints);
                // A non-null other value marks a mirrored decode; decodeFromDetector only tests it
                // for null.
                result.other = new PlanCodec((byte) 2);
                return result;
            } catch (SharedException | NoStackException ex) {
                if (formatError != null) {
                    throw formatError;
                }
                throw checksumError;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Produces a ScanResult from a binarized image, using the PURE_BARCODE hint to choose between
     * direct cropping and finder-pattern detection. Both paths build a square module grid and pass
     * it to the nested decoder. Location failures throw PreallocatedException, and a grid size
     * that fits no version throws SharedException.
     */
    public ScanResult decodeFromDetector(ProtocolHelper image, EnumMap hints) throws SharedException, PreallocatedException {
        // target must be a DispatchWrapper whose own target is a TypedHolder, as built by
        // the kind-21 constructor path. Its decodeWithRetry does the bit-stream decoding.
        DispatchWrapper decoder = (DispatchWrapper) target;
        int state = 0;
        DecoderResult decoderResult;
        PointBase[] points;
        // The pure path assumes the black pixels form only the symbol, unrotated, with no other
        // marks in the image.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE))
        {
            BitMatrix matrix = image.getBlackMatrix();
            int[] bits = matrix.bits;
            // Finds the first non-zero 32-bit word of the row-major packed bits, which holds the
            // top-most, left-most black pixel.
            int firstIndex = 0;
            int width;
            int rowSize;
            while (true) {
                width = matrix.width;
                rowSize = matrix.rowSize;
                if (firstIndex >= bits.length || bits[firstIndex] != 0) {
                    break;
                }
                firstIndex++;
            }
            int[] leftTop;
            if (firstIndex == bits.length) {
                leftTop = null;
            } else {
                // rowSize is words per row, so the word index gives the row and the word offset in
                // that row times 32 gives the first column.
                int y = firstIndex / rowSize;
                int x = firstIndex % rowSize * 32;
                int word = bits[firstIndex];
                int bit;
                // The lowest set bit is the leftmost pixel in the word, e.g. word 0b1000 gives bit
                // 3 and x + 3.
                for (bit = 0; word << 31 - bit == 0; bit++) {}
                leftTop = new int[]{x + bit, y};
            }
            int lastIndex;
            // The last non-zero word holds the bottom-right black pixel, found from its highest
            // set bit.
            for (lastIndex = bits.length - 1; lastIndex >= 0 && bits[lastIndex] == 0; lastIndex--) {}
            int[] rightBottom;
            if (lastIndex < 0) {
                rightBottom = null;
            } else {
                int y = lastIndex / rowSize;
                int x = lastIndex % rowSize * 32;
                int word = bits[lastIndex];
                int bit;
                for (bit = 31; word >>> bit == 0; bit--) {}
                rightBottom = new int[]{x + bit, y};
            }
            if (leftTop == null || rightBottom == null) {
                throw PreallocatedException.create();
            }
            int height = matrix.height;
            int x = leftTop[0];
            int y = leftTop[1];
            // Walks down the diagonal from the top-left pixel counting colour changes; the fifth
            // change leaves the finder pattern, whose diagonal crosses 7 modules.
            boolean inBlack = true;
            int transitions = 0;
            for (; x < width && y < height; x++, y++) {
                if (inBlack != matrix.get(x, y)) {
                    transitions++;
                    if (transitions == 5) {
                        break;
                    }
                    inBlack ^= true;
                }
            }
            // Reaching an edge before the fifth change means no finder pattern was crossed.
            if (x == width || y == height) {
                throw PreallocatedException.create();
            }
            int left = leftTop[0];
            // For example a finder pattern 28 pixels across gives a module size of 4.0.
            float moduleSize = (x - left) / 7.0F;
            int top = leftTop[1];
            int bottom = rightBottom[1];
            int right = rightBottom[0];
            if (left >= right || top >= bottom) {
                throw PreallocatedException.create();
            }
            // The symbol must be square; when width and height disagree, right is set from the
            // height and must still lie inside the image.
            int span = bottom - top;
            if (span != right - left) {
                right = left + span;
                if (right >= width) {
                    throw PreallocatedException.create();
                }
            }
            // Module counts round the pixel extent over the module size, e.g. 84 pixels at 4.0
            // gives 21, version 1.
            int matrixWidth = Math.round((right - left + 1) / moduleSize);
            int matrixHeight = Math.round((span + 1) / moduleSize);
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw PreallocatedException.create();
            }
            if (matrixHeight != matrixWidth) {
                throw PreallocatedException.create();
            }
            // Sampling starts half a module in so each sample hits a module centre.
            int nudge = (int) (moduleSize / 2.0F);
            int sampleTop = top + nudge;
            int sampleLeft = left + nudge;
            // If the last sample would pass the symbol's right edge, the start shifts back, but
            // never more than half a module.
            int overflowX = (int) ((matrixWidth - 1) * moduleSize) + sampleLeft - right;
            if (overflowX > 0) {
                if (overflowX > nudge) {
                    throw PreallocatedException.create();
                }
                sampleLeft -= overflowX;
            }
            int overflowY = (int) ((matrixHeight - 1) * moduleSize) + sampleTop - bottom;
            if (overflowY > 0) {
                if (overflowY > nudge) {
                    throw PreallocatedException.create();
                }
                sampleTop -= overflowY;
            }
            BitMatrix pureBits = new BitMatrix(matrixWidth, matrixHeight);
            for (int row = 0; row < matrixHeight; row++) {
                int sampleY = (int) (row * moduleSize) + sampleTop;
                for (int col = 0; col < matrixWidth; col++) {
                    if (matrix.get((int) (col * moduleSize) + sampleLeft, sampleY)) {
                        pureBits.set(col, row);
                    }
                }
            }
            // No points are reported for a pure barcode.
            decoderResult = decoder.decodeWithRetry(pureBits, hints);
            points = DispatchWrapper.EMPTY_POINTS;
        } else {
            BitMatrix matrix = image.getBlackMatrix();
            int height = matrix.height;
            ProtocolHelper detector = new ProtocolHelper(matrix, (byte) 23);
            ResultPointCollector callback;
            if (hints == null) {
                callback = null;
            } else {
                callback = (ResultPointCollector) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            }
            detector.extra = callback;
            FinderPatternFinder finder = new FinderPatternFinder(matrix, callback);
            ArrayList possibleCenters = (ArrayList) finder.container;
            // Rows are scanned every skip rows, about 3 per 388 rows of height and at least 3;
            // TRY_HARDER forces 3. A 1000-row image gives 7, a 300-row image gives 3.
            int tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER) ? 1 : 0;
            int width = matrix.width;
            int skip = height * 3 / 388;
            if (skip < 3 || tryHarder != 0) {
                skip = 3;
            }
            // Run lengths of the five runs black, white, black, white, black; even states are
            // black.
            int[] stateCount = new int[5];
            int row = skip - 1;
            boolean done = false;
            while (row < height && !done) {
                Arrays.fill(stateCount, 0);
                for (int col = 0; col < width; col++) {
                    if (matrix.get(col, row)) {
                        // A black pixel after a white run moves to the next black state.
                        if ((state & 1) == 1) {
                            state++;
                        }
                        stateCount[state]++;
                    } else if ((state & 1) == 0) {
                        // A white pixel after the fifth run ends a candidate; isFinderRatio checks
                        // the runs against the finder pattern's proportions before the finder
                        // confirms a centre.
                        if (state == 4) {
                            if (FinderPatternFinder.isFinderRatio(stateCount)) {
                                if (finder.handlePossibleCenter(row, col, stateCount)) {
                                    // Once the finder reports finished, scanning stops only if it
                                    // also reports consistent module sizes.
                                    if (finder.finished) {
                                        done = finder.hasConsistentModules();
                                    } else {
                                        int rowSkip;
                                        // With two candidates seen at least twice, the finder is
                                        // marked finished and the rows to skip are half of the
                                        // absolute x difference minus the absolute y difference
                                        // between them; otherwise no skip.
                                        findRowSkip: {
                                            if (possibleCenters.size() <= 1) {
                                                rowSkip = 0;
                                            } else {
                                                int size = possibleCenters.size();
                                                int index = 0;
                                                PointBase firstConfirmed = null;
                                                while (index < size) {
                                                    Object entry = possibleCenters.get(index);
                                                    index++;
                                                    FinderPoint center = (FinderPoint) entry;
                                                    if (center.count >= 2) {
                                                        if (firstConfirmed != null) {
                                                            finder.finished = true;
                                                            rowSkip = (int) (Math.abs(firstConfirmed.x - center.x) - Math.abs(firstConfirmed.y - center.y))
                                                                    / 2;
                                                            break findRowSkip;
                                                        }
                                                        firstConfirmed = center;
                                                    }
                                                }
                                                rowSkip = 0;
                                            }
                                        }
                                        int middle = stateCount[2];
                                        // A skip larger than the middle run jumps ahead, and
                                        // setting col to width - 1 ends scanning of the current
                                        // row.
                                        if (rowSkip > middle) {
                                            row += rowSkip - middle - 2;
                                            col = width - 1;
                                        }
                                    }
                                    // After a confirmed centre the run counts reset and later rows
                                    // advance by 2.
                                    Arrays.fill(stateCount, 0);
                                    state = 0;
                                    skip = 2;
                                    continue;
                                }
                                // A rejected candidate keeps its last black and white runs as the
                                // start of a new one, counting the current white pixel as 1.
                                stateCount[0] = stateCount[2];
                                stateCount[1] = stateCount[3];
                                stateCount[2] = stateCount[4];
                                stateCount[3] = 1;
                                stateCount[4] = 0;
                            } else {
                                stateCount[0] = stateCount[2];
                                stateCount[1] = stateCount[3];
                                stateCount[2] = stateCount[4];
                                stateCount[3] = 1;
                                stateCount[4] = 0;
                            }
                            state = 3;
                        } else {
                            state++;
                            stateCount[state]++;
                        }
                    } else {
                        stateCount[state]++;
                    }
                }
                // A pattern that reaches the right edge is checked once the row ends.
                if (FinderPatternFinder.isFinderRatio(stateCount) && finder.handlePossibleCenter(row, width, stateCount)) {
                    skip = stateCount[0];
                    if (finder.finished) {
                        done = finder.hasConsistentModules();
                    }
                }
                row += skip;
                state = 0;
            }
            // At least three candidates are needed before weakly seen ones are dropped.
            if (possibleCenters.size() < 3) {
                throw PreallocatedException.create();
            }
            // Candidates seen fewer than twice are discarded.
            Iterator iterator = possibleCenters.iterator();
            while (iterator.hasNext()) {
                if (((FinderPoint) iterator.next()).count < 2) {
                    iterator.remove();
                }
            }
            Collections.sort(possibleCenters, FinderPatternFinder.CENTER_COMPARATOR);
            FinderPoint[] bestPatterns = new FinderPoint[3];
            int first = 0;
            double bestScore = Double.MAX_VALUE;
            // Tries every triple, skipping a third pattern whose module size is above 1.4 times
            // the first's, and keeps the triple closest to an isosceles right triangle.
            while (first < possibleCenters.size() - 2) {
                FinderPoint patternA = (FinderPoint) possibleCenters.get(first);
                float minModuleSize = patternA.estimatedModuleSize;
                first++;
                int second = first;
                while (second < possibleCenters.size() - 1) {
                    FinderPoint patternB = (FinderPoint) possibleCenters.get(second);
                    double distAB = FinderPatternFinder.squaredDistance(patternA, patternB);
                    second++;
                    for (int third = second; third < possibleCenters.size(); third++) {
                        FinderPoint patternC = (FinderPoint) possibleCenters.get(third);
                        if (!(patternC.estimatedModuleSize > 1.4F * minModuleSize)) {
                            double distBC = FinderPatternFinder.squaredDistance(patternB, patternC);
                            double distAC = FinderPatternFinder.squaredDistance(patternA, patternC);
                            double shortest;
                            // Sorts the three squared distances so that shortest is smallest,
                            // distAC middle and distBC largest.
                            if (distAB < distBC) {
                                if (distBC > distAC) {
                                    if (!(distAB < distAC)) {
                                        shortest = distAC;
                                        distAC = distAB;
                                    } else {
                                        shortest = distAB;
                                    }
                                } else {
                                    double swap = distAC;
                                    distAC = distBC;
                                    distBC = swap;
                                    shortest = distAB;
                                }
                            } else if (distBC < distAC) {
                                if (distAB < distAC) {
                                    shortest = distBC;
                                    distBC = distAC;
                                    distAC = distAB;
                                } else {
                                    shortest = distBC;
                                    distBC = distAB;
                                }
                            } else {
                                shortest = distAC;
                                distAC = distBC;
                                distBC = distAB;
                            }
                            double difference = Math.abs(distBC - distAC * 2.0);
                            // The score is zero when the longest squared side equals twice each
                            // other one, e.g. 100, 100 and 200.
                            double score = Math.abs(distBC - shortest * 2.0) + difference;
                            if (score < bestScore) {
                                bestPatterns[0] = patternA;
                                bestPatterns[1] = patternB;
                                bestPatterns[2] = patternC;
                                bestScore = score;
                            }
                        }
                    }
                }
            }
            // No triple passed the module-size filter.
            if (bestScore == Double.MAX_VALUE) {
                throw PreallocatedException.create();
            }
            float distance01 = PointBase.distance(bestPatterns[0], bestPatterns[1]);
            float distance12 = PointBase.distance(bestPatterns[1], bestPatterns[2]);
            float distance02 = PointBase.distance(bestPatterns[0], bestPatterns[2]);
            FinderPoint topLeft;
            FinderPoint bottomLeft;
            FinderPoint topRight;
            // The top-left pattern is the one opposite the longest side.
            if (distance12 >= distance01 && distance12 >= distance02) {
                topLeft = bestPatterns[0];
                bottomLeft = bestPatterns[1];
                topRight = bestPatterns[2];
            } else if (distance02 >= distance12 && distance02 >= distance01) {
                topLeft = bestPatterns[1];
                bottomLeft = bestPatterns[0];
                topRight = bestPatterns[2];
            } else {
                topLeft = bestPatterns[2];
                bottomLeft = bestPatterns[0];
                topRight = bestPatterns[1];
            }
            float originX = topLeft.x;
            float originY = topLeft.y;
            float deltaX = topRight.x - originX;
            float cross = (bottomLeft.y - originY) * deltaX;
            float deltaY = topRight.y - originY;
            // A negative cross product means the other two points are in the opposite orientation,
            // so they are swapped.
            if (cross - (bottomLeft.x - originX) * deltaY < 0.0F) {
                FinderPoint swap = topRight;
                topRight = bottomLeft;
                bottomLeft = swap;
            }
            bestPatterns[0] = bottomLeft;
            bestPatterns[1] = topLeft;
            bestPatterns[2] = topRight;
            float moduleSizeRight = detector.measureDistance(topLeft, topRight);
            float topLeftX = topLeft.x;
            float topRightY = topRight.y;
            float topRightX = topRight.x;
            float moduleSizeBottom = detector.measureDistance(topLeft, bottomLeft);
            float bottomLeftY = bottomLeft.y;
            float bottomLeftX = bottomLeft.x;
            // Module size averages the estimates along the top and left edges; below one pixel
            // nothing can be sampled.
            float moduleSize = (moduleSizeBottom + moduleSizeRight) / 2.0F;
            if (moduleSize < 1.0F) {
                throw PreallocatedException.create();
            }
            float widthModules = PointBase.distance(topLeft, topRight) / moduleSize;
            int dimensionTop = (int) (widthModules + (widthModules < 0.0F ? -0.5F : 0.5F));
            float heightModules = PointBase.distance(topLeft, bottomLeft) / moduleSize;
            int averageDimension = ((int) (heightModules + (!(heightModules < 0.0F) ? 0.5F : -0.5F)) + dimensionTop) / 2;
            // Adds 7 to the module distance between finder centres and adjusts to 1 mod 4:
            // remainder 0 adds one more, remainder 2 one less, and remainder 3 fails. For example
            // 14 gives 21.
            int dimension = averageDimension + 7;
            int remainder = dimension & 3;
            if (remainder != 0) {
                if (remainder != 2) {
                    if (remainder == 3) {
                        throw PreallocatedException.create();
                    }
                } else {
                    dimension = averageDimension + 6;
                }
            } else {
                dimension = averageDimension + 8;
            }
            int[] decodeInfo = BitStream.VERSION_DECODE_INFO;
            if (dimension % 4 != 1) {
                throw SharedException.create();
            }
            BitStream version;
            try {
                // Version number is (dimension - 17) / 4; an invalid number becomes a format
                // error.
                version = BitStream.ofNumber((dimension - 17) / 4);
            } catch (IllegalArgumentException ex) {
                throw SharedException.create();
            }
            // Modules between the finder centres, equal to dimension - 7.
            int modulesBetween = version.number * 4 + 10;
            PointBase alignment;
            findAlignment: {
                // Version 1 has no alignment pattern. Otherwise the estimate sits 3 modules in
                // from the projected bottom-right corner, e.g. 1 - 3 / 18 for version 2, and the
                // search widens from 4 to 8 to 16 module sizes before giving up with null.
                if (version.alignmentPatternCenters.length > 0) {
                    float correction = 1.0F - 3.0F / modulesBetween;
                    int estimatedX = (int) StringUtils.interpolate(topRightX - topLeftX + bottomLeftX, topLeftX, correction, topLeftX);
                    int estimatedY = (int) StringUtils.interpolate(topRightY - originY + bottomLeftY, originY, correction, originY);
                    int allowance = 4;
                    while (allowance <= 16) {
                        float allowanceFactor = allowance;
                        try {
                            alignment = detector.detectAlignment(moduleSize, allowanceFactor, estimatedX, estimatedY);
                            break findAlignment;
                        } catch (PreallocatedException ex) {
                            allowance <<= 1;
                        }
                    }
                }
                alignment = null;
            }
            // 3.5 is a finder centre in module coordinates; the alignment centre lies 3 modules
            // further in than the far corner.
            float dimMinusThree = dimension - 3.5F;
            float bottomRightX;
            float sourceBottomRight;
            float bottomRightY;
            if (alignment != null) {
                bottomRightX = alignment.x;
                bottomRightY = alignment.y;
                sourceBottomRight = dimMinusThree - 3.0F;
            } else {
                bottomRightX = topRightX - topLeftX + bottomLeftX;
                bottomRightY = topRightY - originY + bottomLeftY;
                sourceBottomRight = dimMinusThree;
            }
            float pointTopLeftX = topLeft.x;
            float pointTopLeftY = topLeft.y;
            float pointTopRightX = topRight.x;
            float pointTopRightY = topRight.y;
            float pointBottomLeftX = bottomLeft.x;
            float pointBottomLeftY = bottomLeft.y;
            // Maps the ideal grid corners to the unit square.
            PerspectiveTransform square = PerspectiveTransform.squareToQuadrilateral(3.5F, 3.5F, dimMinusThree, 3.5F,
                    sourceBottomRight, sourceBottomRight, 3.5F, dimMinusThree);
            // adjoint of the square transform, i.e. quadrilateral to square
            float s22 = square.a22;
            float s33 = square.a33;
            float s32 = square.a32;
            float s23 = square.a23;
            float adj11 = s22 * s33 - s32 * s23;
            float s13 = square.a13;
            float s12 = square.a12;
            float adj21 = s32 * s13 - s12 * s33;
            float adj31 = s12 * s23 - s22 * s13;
            float s31 = square.a31;
            float s21 = square.a21;
            float adj12 = s31 * s23 - s21 * s33;
            float s11 = square.a11;
            float adj22 = s33 * s11 - s31 * s13;
            float adj32 = s13 * s21 - s23 * s11;
            float adj13 = s21 * s32 - s31 * s22;
            float adj23 = s31 * s12 - s32 * s11;
            float adj33 = s11 * s22 - s21 * s12;
            // The detected image corners; composing this with the adjoint above gives t, which
            // maps module-grid points to image pixels. Scaling a projective transform does not
            // change it, so the adjoint serves as its inverse.
            PerspectiveTransform quad = PerspectiveTransform.squareToQuadrilateral(pointTopLeftX, pointTopLeftY,
                    pointTopRightX, pointTopRightY, bottomRightX, bottomRightY, pointBottomLeftX, pointBottomLeftY);
            float q11 = quad.a11;
            float q12 = quad.a12;
            float q13 = quad.a13;
            float t11 = q13 * adj13 + (q12 * adj12 + q11 * adj11);
            float t12 = q13 * adj23 + (q12 * adj22 + q11 * adj21);
            float t13 = q13 * adj33 + (q12 * adj32 + q11 * adj31);
            float q21 = quad.a21;
            float q22 = quad.a22;
            float q23 = quad.a23;
            float t21 = q23 * adj13 + (q22 * adj12 + q21 * adj11);
            float t22 = q23 * adj23 + (q22 * adj22 + q21 * adj21);
            float t23 = q23 * adj33 + (q22 * adj32 + q21 * adj31);
            float q31 = quad.a31;
            float q32 = quad.a32;
            float q33 = quad.a33;
            float t31 = adj13 * q33 + (adj12 * q32 + adj11 * q31);
            float t32 = adj23 * q33 + (adj22 * q32 + adj21 * q31);
            float t33 = q33 * adj33 + (q32 * adj32 + q31 * adj31);
            if (dimension <= 0 || dimension <= 0) {
                throw PreallocatedException.create();
            }
            BitMatrix sampled = new BitMatrix(dimension, dimension);
            int pointsLength = dimension * 2;
            float[] samplePoints = new float[pointsLength];
            // Each row is built as module centres, col + 0.5 and row + 0.5, then projected by
            // dividing by the shared denominator.
            for (int sampleRow = 0; sampleRow < dimension; sampleRow++) {
                float rowValue = sampleRow + 0.5F;
                for (int index = 0; index < pointsLength; index += 2) {
                    samplePoints[index] = index / 2 + 0.5F;
                    samplePoints[index + 1] = rowValue;
                }
                int max = pointsLength - 1;
                for (int index = 0; index < max; index += 2) {
                    float pointX = samplePoints[index];
                    int next = index + 1;
                    float pointY = samplePoints[next];
                    float denominator = t32 * pointY + t31 * pointX + t33;
                    samplePoints[index] = (t12 * pointY + t11 * pointX + t13) / denominator;
                    samplePoints[next] = (pointY * t22 + pointX * t21 + t23) / denominator;
                }
                // nudge points that fall just outside the image back inside
                int nudged = 1;
                // Checks run inward from both ends only while points need clamping; points more
                // than one pixel outside fail, and points exactly one outside move to the edge.
                for (int offset = 0; offset < max && nudged != 0; offset += 2) {
                    int pointX = (int) samplePoints[offset];
                    int next = offset + 1;
                    int pointY = (int) samplePoints[next];
                    if (pointX < -1 || pointX > width || pointY < -1 || pointY > height) {
                        throw PreallocatedException.create();
                    }
                    if (pointX == -1) {
                        samplePoints[offset] = 0.0F;
                        nudged = 1;
                    } else if (pointX != width) {
                        nudged = 0;
                    } else {
                        samplePoints[offset] = width - 1;
                        nudged = 1;
                    }
                    if (pointY == -1) {
                        samplePoints[next] = 0.0F;
                    } else {
                        if (pointY != height) {
                            continue;
                        }
                        samplePoints[next] = height - 1;
                    }
                    nudged = 1;
                }
                int nudgedBack = 1;
                for (int offset = pointsLength - 2; offset >= 0 && nudgedBack != 0; offset -= 2) {
                    int pointX = (int) samplePoints[offset];
                    int next = offset + 1;
                    int pointY = (int) samplePoints[next];
                    if (pointX < -1 || pointX > width || pointY < -1 || pointY > height) {
                        throw PreallocatedException.create();
                    }
                    if (pointX == -1) {
                        samplePoints[offset] = 0.0F;
                        nudgedBack = 1;
                    } else if (pointX != width) {
                        nudgedBack = 0;
                    } else {
                        samplePoints[offset] = width - 1;
                        nudgedBack = 1;
                    }
                    if (pointY == -1) {
                        samplePoints[next] = 0.0F;
                    } else {
                        if (pointY != height) {
                            continue;
                        }
                        samplePoints[next] = height - 1;
                    }
                    nudgedBack = 1;
                }
                // Interior points were not checked by the clamping passes, so an out-of-range read
                // becomes a not-found failure.
                for (int index = 0; index < pointsLength; index += 2) {
                    try {
                        if (matrix.get((int) samplePoints[index], (int) samplePoints[index + 1])) {
                            sampled.set(index / 2, sampleRow);
                        }
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        throw PreallocatedException.create();
                    }
                }
            }
            // Points are listed bottom-left, top-left, top-right, then the alignment pattern when
            // one was found.
            points = alignment == null ? new PointBase[]{bottomLeft, topLeft, topRight}
                    : new PointBase[]{bottomLeft, topLeft, topRight, alignment};
            decoderResult = decoder.decodeWithRetry(sampled, hints);
        }
        int parity = decoderResult.structuredAppendParity;
        PlanCodec other = (PlanCodec) decoderResult.other;
        if (other != null) {
            // mirrored symbol: swap the bottom-left and top-right points
            if (points.length >= 3) {
                PointBase swap = points[0];
                points[0] = points[2];
                points[2] = swap;
            }
        }
        String text = decoderResult.text;
        ScanResult result = new ScanResult(text);
        List byteSegments = (List) decoderResult.byteSegments;
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = (String) decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        // Structured-append metadata is added only when both parity and sequence are zero or more.
        if (parity >= 0) {
            int sequence = decoderResult.structuredAppendSequenceNumber;
            if (sequence >= 0) {
                result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, sequence);
                result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, parity);
            }
        }
        // For example modifier 1 gives "]Q1".
        String symbology = "]Q" + decoderResult.symbologyModifier;
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, symbology);
        return result;
    }

    /**
     * Target must be an SQLCipher database; failures surface as unchecked ErrorException through
     * throwWrappedDbException.
     */
    public void execRaw(String query) {
        try {
            ((SQLiteDatabase) this.target).rawExecSQL(query);
        } catch (SQLiteException e) {
            throwWrappedDbException(e);
        }
    }

    /**
     * Picks the format from the content type and the URL path with its query string removed: zip
     * types or ".lottie" mean a zip archive, gzip types or ".tgs" gzipped JSON, anything else
     * plain JSON. With a cacheKey the stream is first written to a temp cache file and parsed from
     * there, and only a parsed value lets the file be renamed to its final name. Without one the
     * stream is parsed directly. A missing content type is treated as JSON.
     */
    public LottieResult fromInputStream(Context context, String url, InputStream stream, String contentType, String cacheKey)
            throws IOException {
        NetworkCache cache = (NetworkCache) this.target;
        if (contentType == null) {
            contentType = "application/json";
        }
        FileExtension extension;
        LottieResult result;
        if (!contentType.contains("application/zip") && !contentType.contains("application/x-zip")
                && !contentType.contains("application/x-zip-compressed") && !url.split("\\?")[0].endsWith(".lottie")) {
            if (!contentType.contains("application/gzip") && !contentType.contains("application/x-gzip")
                    && !url.split("\\?")[0].endsWith(".tgs")) {
                Logger.debug();
                extension = FileExtension.JSON;
                if (cacheKey != null) {
                    File file = cache.writeTempCacheFile(url, stream, extension);
                    result = LottieCompositionFactory.fromJsonInputStreamSync(new FileInputStream(file.getAbsolutePath()), url);
                } else {
                    result = LottieCompositionFactory.fromJsonInputStreamSync(stream, null);
                }
            } else {
                Logger.debug();
                extension = FileExtension.GZIP;
                if (cacheKey != null) {
                    File file = cache.writeTempCacheFile(url, stream, extension);
                    result = LottieCompositionFactory.fromJsonInputStreamSync(new GZIPInputStream(new FileInputStream(file)), url);
                } else {
                    result = LottieCompositionFactory.fromJsonInputStreamSync(new GZIPInputStream(stream), null);
                }
            }
        } else {
            Logger.debug();
            extension = FileExtension.ZIP;
            if (cacheKey != null) {
                File file = cache.writeTempCacheFile(url, stream, extension);
                result = LottieCompositionFactory.fromZipStreamSync(context, new ZipInputStream(new FileInputStream(file)), url);
            } else {
                result = LottieCompositionFactory.fromZipStreamSync(context, new ZipInputStream(stream), null);
            }
        }
        if (cacheKey != null && result.value != null) {
            // The temp file path is rebuilt from the URL and extension, and its final name is that
            // path with every ".temp" removed.
            String fileName = NetworkCache.filenameForUrl(url, extension, true);
            File file = new File(cache.parentDir(), fileName);
            String newPath = file.getAbsolutePath().replace(".temp", "");
            File newFile = new File(newPath);
            boolean renamed = file.renameTo(newFile);
            newFile.toString();
            Logger.debug();
            // A failed rename is only logged; the parsed result is still returned.
            if (!renamed) {
                Logger.warning("Unable to rename cache file " + file.getAbsolutePath() + " to " + newFile.getAbsolutePath() + ".");
            }
        }
        return result;
    }

    public ViewModel get(Class modelClass) {
        // The provider keys the model by "androidx.lifecycle.ViewModelProvider.DefaultKey:" and
        // the class name, and rejects local and anonymous classes.
        return ((ViewModelProvider) this.target).get(modelClass);
    }

    /**
     * Returns the first column of the first row, or null when there is no row or that value is SQL
     * NULL; the cursor is closed on every path.
     */
    public Long queryLong(String query, Object[] args) {
        try {
            try (Cursor cursor = ((SQLiteDatabase) target).rawQuery(query, args)) {
                if (!cursor.moveToFirst() || cursor.isNull(0)) {
                    return null;
                }
                return cursor.getLong(0);
            } catch (SQLiteException e) {
                throwWrappedDbException(e);
                throw null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Declares ErrorException for callers but delegates to the unchecked version, which throws the
     * same exception undeclared.
     */
    public Cursor2 rawQuery(String query, String[] selectionArgs) throws ErrorException {
        return rawQueryUnchecked(query, selectionArgs);
    }

    public Cursor2 rawQueryUnchecked(String query, String[] selectionArgs) {
        try {
            return new Cursor2(((SQLiteDatabase) this.target).rawQuery(query, selectionArgs), (byte) 0);
        } catch (SQLiteException e) {
            throwWrappedDbException(e);
            throw null;
        }
    }

    /**
     * Synchronized on this wrapper so concurrent releases do not corrupt the deque. References are
     * cleared before pooling so the pooled object keeps no old buffer or stream alive; target must
     * be the deque built for kind 9.
     */
    public synchronized void releaseBuffer(InputContent contentHelper)
    {
        contentHelper.buffer = null;
        contentHelper.stream = null;
        ((ArrayDeque) target).offer(contentHelper);
    }

    /**
     * Closing a submenu closes its whole root menu first, then the presenter callback gets the
     * original menu.
     */
    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (menu instanceof SubMenuBuilder) {
            ((SubMenuBuilder) menu).getRootMenu().close(false);
        }
        androidx.appcompat.view.menu.MenuPresenter.Callback callback = ((androidx.appcompat.view.menu.BaseMenuPresenter) target).getCallback();
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    /**
     * Kind 15 hands the text to the search fragment. Other kinds run the conversation search only
     * while the fragment is added and has a view: they set the no-result text, clear earlier
     * results and their loaded flags, then either search or reload when the text is empty. Returns
     * false in every case.
     */
    @Override
    public boolean onQueryChanged(String newText) {
        ConnectionState fragment;
        switch (kind) {
            case 15:
                ((SearchableFragment) ((Holder) target).value).onSearch(newText);
                return false;
            default:
                fragment = (ConnectionState) ((Holder) target).value;
                if (fragment.isAdded() && fragment.rootView != null) {
                    TextView noResultView = fragment.noResultTextView;
                    if (noResultView != null) {
                        noResultView.setText(String.format(fragment.getString(R.string.conversations_view_no_result_found), newText));
                    }

                    fragment.foundConversations.clear();
                    fragment.foundContacts.clear();
                    fragment.foundGroups.clear();
                    fragment.contactsLoaded = false;
                    fragment.groupsLoaded = false;
                    if (!newText.isEmpty()) {
                        ChatService chatService = fragment.chatService;
                        // The key and state are set on the service's executor, where its other
                        // steps run. -193 is ~0xC0, which clears bits 6 and 7 of state before the refresh.
                        chatService.execute(() -> {
                            chatService.key = BaseService.escape(newText);
                            chatService.searchText = BaseService.normalize(newText);
                            chatService.state &= -193;
                            chatService.runStateMachine();
                        });
                    } else {
                        fragment.reload();
                    }
                }
                return false;
        }
    }

    /**
     * Sends exactly one onResult per response. Kind 11 expects 201 with a Location header and
     * parses the id after its last '/', so "/items/42" gives 42. Kind 12 expects 200 with a body
     * holding one JSON object. Other kinds expect 200 with a list of exactly two items and return
     * them as a pair, or SERVER_ERROR for any other count. Parse failures give LIBRARY_ERROR, and
     * other status codes are mapped by errorFromStatus.
     */
    @Override
    public void onData(HttpResponse response) {
        ErrorCode libraryError = ErrorCode.LIBRARY_ERROR;
        ErrorCode success = ErrorCode.SUCCESS;
        switch (kind) {
            case 11:
                {
                    RequestResultCallback capabilityListener = (RequestResultCallback) this.target;
                    String location = HttpResponse.header(response, "Location");
                    int code = response.code;
                    if (code == 201 && location != null) {
                        int index = location.lastIndexOf(47) + 1;
                        try {
                            capabilityListener.onResult(success, Long.valueOf(location.substring(index)));
                        } catch (Exception ex) {
                            capabilityListener.onResult(libraryError, null);
                        }
                    } else {
                        capabilityListener.onResult(RequestUtils.errorFromStatus(code), null);
                    }
                    return;
                }
            case 12:
                {
                    RequestResultCallback certificationListener = (RequestResultCallback) this.target;
                    ResponseBody body = response.body;
                    int code = response.code;
                    if (code == 200 && body != null) {
                        try {
                            String content = body.string();
                            certificationListener.onResult(success, KredClient.kredFromJson(new JSONObject(content)));
                        } catch (Exception ex) {
                            certificationListener.onResult(libraryError, null);
                        }
                    } else {
                        certificationListener.onResult(RequestUtils.errorFromStatus(code), null);
                    }
                    return;
                }
            default:
                {
                    RequestResultCallback callback = (RequestResultCallback) this.target;
                    ResponseBody body = response.body;
                    int code = response.code;
                    if (code == 200 && body != null) {
                        try {
                            ArrayList certificateList = KredClient.kredsFromJson(body.string());
                            if (certificateList.size() == 2) {
                                callback.onResult(success, new Pair<>((KredNote) certificateList.get(0),
                                        (KredNote) certificateList.get(1)));
                            } else {
                                callback.onResult(ErrorCode.SERVER_ERROR, null);
                            }
                        } catch (Exception ex) {
                            callback.onResult(libraryError, null);
                        }
                    } else {
                        callback.onResult(RequestUtils.errorFromStatus(code), null);
                    }
                    return;
                }
        }
    }

    /**
     * Does nothing when no provider client was acquired. Checks run in order and the first match
     * ends the call, so a client that is AutoCloseable is closed and never released twice.
     * Exceptions are rethrown unchecked.
     */
    @Override
    public void close()
    {
        try {
            ContentProviderClient client = (ContentProviderClient) this.target;
            if (client != null) {
                if (client instanceof AutoCloseable) {
                    ((AutoCloseable) client).close();
                    return;
                }
                if (client instanceof ExecutorService) {
                    ExecutorUtils.shutdownAndAwait((ExecutorService) client);
                    return;
                }
                client.release();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Builds a new owner on each call from the holder's database and dispatcher.
     */
    @Override
    public Object create() {
        DependencyHolder holder = (DependencyHolder) this.target;
        return new ObjectOwner((AppDatabase) holder.database, (TaskDispatcher) holder.dispatcher);
    }

    /**
     * Java evaluates the left operand first, so the first byte read becomes the high byte: bytes
     * 0x12 then 0x34 give 0x1234. End of stream on either read throws EOFException.
     */
    @Override
    public int readInt() throws IOException
    {
        return readShort() << 8 | readShort();
    }

    /**
     * Kind 10 treats positions below itemCount + 4, plus 2 when an extra item exists, as list
     * entries and opens that entry's contact; later positions index sections and refresh every
     * member of a section whose group details hold a value. With itemCount 5 and an extra item,
     * position 12 gives section 12 - (9 + 2) = 1. Other kinds load the conversation at that
     * position while the fragment is attached. Out-of-range positions do nothing.
     */
    @Override
    public void onPageSelected(int position) {
        switch (kind) {
            case 10:
                {
                    ListPanel panel = (ListPanel) target;
                    ArrayList sections = panel.sections;
                    ListModel model = panel.model;
                    int itemCount = model.itemCount;
                    ExtraItem extraItem = model.extraItem;
                    int extraCount = 2;
                    int memberIndex = 0;
                    if (position < itemCount + 4 + (extraItem == null ? 0 : 2)) {
                        ArrayList entries = model.entries;
                        ListItem listItem;
                        if (position >= 0 && position < entries.size()) {
                            listItem = ((ListEntry) entries.get(position)).item;
                        } else {
                            listItem = null;
                        }
                        if (listItem != null) {
                            HostActivity activity = panel.activity;
                            if (activity != null) {
                                DrawerLayout drawerLayout = (DrawerLayout) activity.findViewById(R.id.main_activity_drawer_layout);
                                panel.controller.open(listItem.contact, new DispatchCallback(panel, listItem, drawerLayout, (byte) 8));
                            }
                        }
                    } else {
                        itemCount += 4;
                        int sectionIndex = position - (itemCount + (extraItem == null ? 0 : extraCount));
                        if (sectionIndex >= 0 && sectionIndex < sections.size()) {
                            Section section = (Section) sections.get(sectionIndex);
                            if (section != null) {
                                ArrayList members = section.members;
                                GroupDetails details = section.group.details;
                                if (details != null && details.getValue() != null) {
                                    for (; memberIndex < members.size(); memberIndex++) {
                                        Participant participant = (Participant) members.get(memberIndex);
                                        panel.controller.refresh(participant);
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    ConnectionState fragment = (ConnectionState) target;
                    ArrayList conversations = fragment.conversations;
                    if (position >= 0 && position < conversations.size()) {
                        ContactHolder holder = (ContactHolder) conversations.get(position);
                        if (fragment.isAdded() && fragment.rootView != null) {
                            fragment.chatService.getConversation(holder.entry.contact, new FetchCallback(fragment, holder));
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void onPeerUpdated(Profile peer) {}

    /**
     * Forwards to the owning context as a SERIALIZER_EXCEPTION error.
     */
    @Override
    public void onSerializerError(Serializer serializer, ValueEncoder2 value) {
        ((EvrorenContext) ((Holder2) target).owner).onError(ErrorReason.SERIALIZER_EXCEPTION, serializer, value);
    }

    /**
     * Kind 20 builds a new service result from the wrapped context on each call. Other kinds
     * return the provided context's package name, and a null name is reported through
     * throwNullPointer.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 20:
                {
                    Context context = (Context) ((DelegateAdapter) this.target).target;
                    DefaultClock defaultClock = new DefaultClock();
                    PlanCodec codec = new PlanCodec((byte) 22);
                    return new ServiceResult(context, defaultClock, codec, (byte) 18, false);
                }
            default:
                {
                    String packageName = ((Context) ((Provider3) this.target).get()).getPackageName();
                    if (packageName == null) {
                        MultiRoleHelper.throwNullPointer("Cannot return null from a non-@Nullable @Provides method");
                        packageName = null;
                    }
                    return packageName;
                }
        }
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Logs, marks the snapshot holder as failed, and reports every exception as DATABASE_ERROR.
     */
    @Override
    public ErrorCode onException(Exception e) {
        Log.e("BackupSnapshot", "Database snapshot exception:", e);
        ((Holder2) target).failed = true;
        return ErrorCode.DATABASE_ERROR;
    }

    /**
     * Opens the timeout picker over the conversation: the picker starts on the current timeout,
     * the overlay is hidden, the picker is added to the layout and opened, and the bars take the
     * overlay colour blended with black.
     */
    @Override
    public void onReset() {
        ConversationActivity activity = (ConversationActivity) this.target;
        int defaultState = ConversationActivity.DEFAULT_STATE;
        ViewGroup group = (ViewGroup) activity.findViewById(R.id.conversation_activity_layout);
        MenuSelectValueView view = new MenuSelectValueView(activity, null);
        view.setActivity(activity);
        view.setSelectedValue((int) activity.selectedTimeout);
        view.setObserver(new ServiceResult(activity, group, view, (byte) 5));
        activity.overlayView.setVisibility(View.GONE);
        group.addView(view);
        view.open(MenuSelectValueView.TYPE_TIMEOUT, -1);
        activity.setBarColors(ColorHelper.blend(Theme.overlayColor, Color.BLACK), Color.rgb(72, 72, 72));
    }

    /**
     * Forwards the failed notification and value to the owning context.
     */
    @Override
    public void onSendError(Notification notification, ValueEncoder2 value) {
        ((EvrorenContext) ((Holder2) target).owner).handleSendError(notification, value);
    }

    @Override
    public boolean acceptsQuery(String query)
    {
        return false;
    }

    @Override
    public void notifyAvatarChanged(ImageRowId contactId, UUID avatarId) {}

    /**
     * Returns null when no client was acquired or the remote call fails, so callers must handle
     * null; the selection is fixed to "query = ?".
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String[] selectionArgs)
    {
        ContentProviderClient client = (ContentProviderClient) target;
        if (client == null) {
            return null;
        }
        try {
            return client.query(uri, projection, "query = ?", selectionArgs, null, null);
        } catch (RemoteException e) {
            Log.w("FontsProvider", "Unable to query the content provider", e);
            return null;
        }
    }

    /**
     * Only kind 10 reacts: a valid index starts the external-call screen with the contact id as a
     * string extra.
     */
    @Override
    public void openItem(int selectedId) {
        switch (kind) {
            case 10:
                {
                    ListPanel listPanel = (ListPanel) target;
                    ArrayList entries = listPanel.model.entries;
                    ListItem listItem;
                    if (selectedId >= 0 && selectedId < entries.size()) {
                        listItem = ((ListEntry) entries.get(selectedId)).item;
                    } else {
                        listItem = null;
                    }
                    if (listItem != null) {
                        Intent intent = new Intent();
                        intent.putExtra("org.evroren.device.android.twinme.CallReceiverId", listItem.contact.getId().toString());
                        listPanel.launch(intent, InvitationExternalCallActivity.class);
                    }
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public ServerConnectionState getConnectionState()
    {
        return ((EvrorenContext) ((Holder2) target).owner).getConnectionState();
    }

    /**
     * Every kind reports the mapped error with a null result.
     */
    @Override
    public void onError(IOException exception) {
        switch (kind) {
            case 11:
                ((RequestResultCallback) this.target).onResult(RequestUtils.errorFromException(exception), null);
                return;
            case 12:
                ((RequestResultCallback) this.target).onResult(RequestUtils.errorFromException(exception), null);
                return;
            default:
                ((RequestResultCallback) this.target).onResult(RequestUtils.errorFromException(exception), null);
                return;
        }
    }

    /**
     * Returns one byte as 0 to 255, despite the short type; end of stream throws EOFException.
     */
    @Override
    public short readShort() throws IOException
    {
        int value = ((InputStream) this.target).read();
        if (value != -1) {
            return (short) value;
        }
        throw new java.io.EOFException();
    }

    @Override
    public int getMode() {
        return 7;
    }

    /**
     * Negative n skips nothing. InputStream.skip may skip fewer bytes than asked or none, so the
     * loop repeats, and when it makes no progress one byte is read to tell a stall from end of
     * stream. Returns the bytes actually skipped, e.g. 6 when asked for 10 with 6 left.
     */
    @Override
    public long skip(long n) throws IOException
    {
        InputStream stream = (InputStream) this.target;
        if (n < 0) {
            return 0;
        } else {
            long skipped = 0;
            long toSkip = n;
            while (toSkip > 0) {
                skipped = stream.skip(toSkip);
                if (skipped <= 0) {
                    if (stream.read() == -1) {
                        break;
                    } else {
                        skipped = 1;
                    }
                }
                toSkip -= skipped;
            }
            return n - toSkip;
        }
    }

    /**
     * Returns a new fetcher on each call for the asset at path; build passes this wrapper as the
     * factory for kind 6.
     */
    @Override
    public DataFetcher buildFetcher(AssetManager assets, String path) {
        return new StreamAssetPathFetcher(assets, path);
    }

    @Override
    public int getVersion() {
        return 4;
    }

    /**
     * The last path segment of uri is used as the video id in the thumbnail lookup; target must be
     * a ContentResolver.
     */
    @Override
    public Cursor query(Uri uri) {
        String[] selectionArgs = {uri.getLastPathSegment()};
        return ((ContentResolver) target)
                .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, THUMBNAIL_PROJECTION, "kind = 1 AND video_id = ?", selectionArgs, null);
    }

    /**
     * Repeats reads because one read may return fewer bytes than asked. Returns the count read,
     * which is less than length only at end of stream; EOFException is thrown only when nothing
     * was read. A length of 0 returns 0 without reading.
     */
    @Override
    public int readBytes(int length, byte[] buffer) throws IOException
    {
        int total = 0;
        int read = 0;
        for (; total < length; total += read) {
            read = ((InputStream) target).read(buffer, total, length - total);
            if (read == -1) {
                break;
            }
        }
        if (total == 0 && read == -1) {
            throw new java.io.EOFException();
        }
        return total;
    }

    /**
     * All three fields are set before applyTimeout is called.
     */
    @Override
    public void onStateChanged(int timeout, boolean timeoutEnabled, boolean timeoutConfirmed) {
        ConversationActivity activity = (ConversationActivity) this.target;
        activity.timeoutEnabled = timeoutEnabled;
        activity.timeoutConfirmed = timeoutConfirmed;
        activity.selectedTimeout = timeout;
        activity.applyTimeout();
    }

    /**
     * Updates the record in place and always reports success.
     */
    @Override
    public boolean readRecordInto(MemberConversation record, DatabaseCursor cursor, int baseIndex)
    {
        fillFromCursor(record, cursor, baseIndex);
        return true;
    }

    /**
     * General form: the caller must pass a target matching what the methods used with this kind
     * cast to.
     */
    public DispatchWrapper(Object target, byte kind)
    {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 with the cache as target, the shape fromInputStream expects.
     */
    public DispatchWrapper(NetworkCache cache, LottieNetworkFetcher fetcher)
    {
        this.kind = 0;
        this.target = cache;
    }

    /**
     * The listener becomes the target that onData and onError report to; kind picks the response
     * format in onData.
     */
    public DispatchWrapper(Object requestUtils, RequestResultCallback listener, byte kind)
    {
        this.kind = kind;
        this.target = listener;
    }

    /**
     * Adapts the factory so each model creation forwards to createModel, with empty creation
     * extras; get reads models through this provider.
     */
    public DispatchWrapper(ViewModelStore store, ViewModelFactory factory)
    {
        this.kind = 3;
        CreationExtras.Empty extras = CreationExtras.Empty.INSTANCE;
        ViewModelProvider impl = new ViewModelProvider(store, new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                return (T) factory.createModel(modelClass);
            }
        }, extras);
        this.target = impl;
    }

    /**
     * Kind 25 wraps an emoji text helper for the given view.
     */
    public DispatchWrapper(TextView view)
    {
        this.kind = 25;
        this.target = new EmojiTextHelper(view);
    }

    /**
     * Kind 24 wraps a helper built over the edit text.
     */
    public DispatchWrapper(EditText text)
    {
        this.kind = 24;
        this.target = new ProtocolHelper(text, (byte) 25);
    }

    public DispatchWrapper(Context context, Uri uri)
    {
        this.kind = 29;
        // The unstable client is null when no provider matches uri; query and close both check for
        // that.
        this.target = context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as RuntimeException, so the compiler accepts checked
        // throwables; the cast is erased and the original throwable propagates unchanged. Callers
        // write "throw sneakyThrow(x)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
