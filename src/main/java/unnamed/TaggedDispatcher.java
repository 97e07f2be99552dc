/*
 * Bundles many unrelated behaviours into one class, chosen by the token byte each constructor
 * sets. They cover QR segment lists and their bit sizes, ZIP central-directory and end-record
 * writing, glyph sequence matching and glyph-span deletion, image type and multi-picture probing,
 * upload job scheduling with JobScheduler, an object pool, menu-provider removal, and the
 * confirm-dialog and pop-up-menu callbacks of several activities. The image probing reads a byte
 * buffer, a rewindable stream or a file descriptor. The three Object fields target, loadingLabel
 * and frame hold different types for each token, and every method casts them to the types its
 * branch expects. A method must therefore be called only on an instance whose constructor filled
 * those fields with matching types, or a cast fails at run time; switches with a default branch
 * apply that branch's casts to any unlisted token.
 */
package unnamed;

import java.util.Objects;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.PersistableBundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.util.Pools;
import androidx.core.view.MenuProvider;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.util.ByteBufferUtil;
import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.logging.Logging;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.util.PriorityMapping;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Adler32;

import mobi.skred.app.R;

import org.evroren.twinme.ui.EditProfileActivity;
import org.evroren.twinme.ui.LastCallsActivity;
import org.evroren.twinme.ui.contacts.EnterInvitationCodeActivity;
import org.evroren.twinme.ui.contacts.InvitationCodeActivity;
import org.evroren.twinme.ui.conversationFilesActivity.FullscreenMediaActivity;
import org.evroren.twinme.ui.exportActivity.ExportActivity;
import org.evroren.twinme.ui.inAppSubscriptionActivity.InAppSubscriptionActivity;
import org.evroren.twinme.ui.profiles.MenuPhotoView;
import org.evroren.twinme.ui.settingsActivity.FAQActivity;
import org.evroren.twinme.ui.settingsActivity.HelpActivity;
import org.evroren.twinme.ui.settingsActivity.MenuSelectValueView;
import org.evroren.twinme.ui.settingsActivity.MessagesSettingsActivity;
import org.evroren.twinme.ui.spaces.EditSpaceActivity;

public final class TaggedDispatcher implements ConfirmViewObserver, PhotoMenuObserver, ValueMenuObserver, ObjectPool, ContentInfo {

    /**
     * Selects the branch taken by the switch-based methods; some constructors fix it (6, 13, 16,
     * 17, 25, 26, 28, 29) and the generic ones take it from the caller, and being final it never
     * changes afterwards.
     */
    public final byte token;

    /**
     * First general slot whose type depends on the token: for example the QR segment list for
     * token 28, the dialog or menu view for the UI callbacks, the Context for scheduling, and the
     * ArrayPool for token 17.
     */
    public final Object target;

    /**
     * Second slot: for example the chosen QR version for token 28, the container ViewGroup for the
     * view callbacks, the header parser list for tokens 15 and 17, the ArrayPool for token 16, and
     * the head list node for token 29.
     */
    public final Object loadingLabel;

    /**
     * Third slot and the only non-final one: the owning activity for dialog and menu callbacks,
     * the SchedulerConfig for scheduling, the 4-byte scratch buffer for ZIP writing, the pool for
     * acquire and release, and the QR encoder for token 28.
     */
    public Object frame;

    /**
     * The EncodedSegment chain runs backwards from the last edge, and each segment is inserted at
     * index 0, which leaves the list in forward order. The chosen version ends up in loadingLabel
     * and the encoder in frame.
     */
    public TaggedDispatcher(QrSegmentOptimizer encoder, BitStream version, EncodedSegment solution) {
        this.token = 28;
        this.frame = encoder;
        target = new ArrayList<>();
        ArrayList nodes = (ArrayList) target;
        // length sums the character counts of consecutive edges walked backwards until a segment
        // is emitted, so a run of same-mode edges becomes one segment.
        int length = 0;
        boolean containsEci = false;
        EncodedSegment current = solution;
        while (current != null) {
            int charsetEncoderIndex = current.mode;
            length += current.length;
            EncodedSegment previous = current.parent;
            QrMode mode = current.type;
            // An ECI header is needed for a first edge in BYTE mode whose encoder index is not 0,
            // or wherever the encoder index differs from the preceding edge's. For example, edges
            // BYTE(0) then BYTE(2) force an ECI before the second run even though the mode is
            // unchanged.
            boolean needsEci = mode == QrMode.BYTE && previous == null && charsetEncoderIndex != 0
                    || previous != null && charsetEncoderIndex != previous.mode;
            if (needsEci) {
                containsEci = true;
            }
            // A segment closes at the first edge, at a mode change, or where an ECI is needed;
            // because the walk is backwards, current.start is then the start of the run that
            // length has summed.
            if (previous == null || previous.type != mode || needsEci) {
                nodes.add(0, new QrSegment(encoder, mode, current.start, charsetEncoderIndex, length));
                length = 0;
            }
            // Inserted after the data segment at index 0, so the ECI lands in front of it; it
            // carries current.mode as its encoder index and a character length of 0.
            if (needsEci) {
                nodes.add(0, new QrSegment(encoder, QrMode.ECI, current.start, current.mode, 0));
            }
            current = previous;
        }
        // When encoder.optimized is set, a leading ECI with encoder index 0 is added if any ECI
        // occurs but the list does not already start with one. The solution must be non-null here,
        // since nodes.get(0) needs at least one segment.
        boolean isGs1 = encoder.optimized;
        int ecLevel = encoder.version;
        if (isGs1) {
            QrSegment first = (QrSegment) nodes.get(0);
            if (first != null && first.mode != QrMode.ECI && containsEci) {
                nodes.add(0, new QrSegment(encoder, QrMode.ECI, 0, 0, 0));
            }
            first = (QrSegment) nodes.get(0);
            // FNC1_FIRST_POSITION goes to index 1 when the list starts with an ECI, so that ECI
            // stays first, and to index 0 otherwise.
            nodes.add(first.mode == QrMode.ECI ? 1 : 0, new QrSegment(encoder, QrMode.FNC1_FIRST_POSITION, 0, 0, 0));
        }
        // Version range of the size class (small, medium, large) of the given version
        int versionNumber = version.number;
        int lowest = 1;
        int highest = 26;
        // QR character-count field widths change between versions 9 and 10 and between 26 and 27,
        // so the search below stays inside the size class of the given version. Inside that class
        // the bit size from getSize stays valid. Example: version 12 gives the range 10 to 26.
        int sizeOrdinal = versionNumber <= 9 ? 0 : versionNumber <= 26 ? 1 : 2;
        if (sizeOrdinal != 0) {
            if (sizeOrdinal != 1) {
                lowest = 27;
                highest = 40;
            } else {
                lowest = 10;
            }
        } else {
            highest = 9;
        }
        // Computed once with the starting version's count-field widths, which hold for every
        // version the two loops try.
        int size = getSize(version);
        // Grow until the data fits, then shrink to the smallest version that still fits
        for (; versionNumber < highest && !QrCapacity.willFit(size, BitStream.ofNumber(versionNumber), ecLevel); versionNumber++) {}
        for (; versionNumber > lowest && QrCapacity.willFit(size, BitStream.ofNumber(versionNumber - 1), ecLevel); versionNumber--) {}
        loadingLabel = BitStream.ofNumber(versionNumber);
    }

    private final void onMenuOpened() {
    }

    private final void onTimeoutPreview(SpaceTimeoutInfo option) {
    }

    private final void onMenuHidden() {
    }

    private final void onMenuReset() {
    }

    /**
     * Writes the classic end-of-central-directory record: signature, two zero disk numbers, the
     * entry count twice (this disk and total), the directory size, the directory offset and a
     * comment length. Counts above 65535 go out as 65535 and an offset above 4294967295 as
     * 4294967295, the saturated values that point readers to the Zip64 records.
     */
    public static void writeEndOfCentralDirectory(ZipArchiveModel model, int centralDirectorySize, long centralDirectoryOffset,
                                                  ByteArrayOutputStream stream, LittleEndianWriter writer) throws IOException {
        // Eight-byte scratch for putLong; only its first four bytes are written, so the offset
        // fills a four-byte field.
        byte[] longBuffer = new byte[8];
        // End of central directory signature (0x06054b50)
        writer.writeInt(stream, 101010256);
        writer.writeShort(stream, 0);
        writer.writeShort(stream, 0);
        long entryCount = model.centralDirectory.fileHeaders.size();
        writer.writeShort(stream, (int) (entryCount > 65535L ? 65535L : entryCount));
        writer.writeShort(stream, (int) (entryCount > 65535L ? 65535L : entryCount));
        writer.writeInt(stream, centralDirectorySize);
        if (centralDirectoryOffset > 4294967295L) {
            LittleEndianWriter.putLong(4294967295L, longBuffer);
            stream.write(longBuffer, 0, 4);
        } else {
            LittleEndianWriter.putLong(centralDirectoryOffset, longBuffer);
            stream.write(longBuffer, 0, 4);
        }
        if (!TextUtils.isEmpty("")) {
            byte[] comment = "".getBytes(StandardCharsets.UTF_8);
            writer.writeShort(stream, comment.length);
            stream.write(comment);
            return;
        }
        writer.writeShort(stream, 0);
    }

    /**
     * Writes the Zip64 end-of-central-directory record in ZIP format order: signature, record
     * size, the two version fields, two zero disk numbers, then entries on this disk, total
     * entries, directory size and directory offset as eight-byte values. The values come from
     * createZip64EndRecord.
     */
    public static void writeZip64EndOfCentralDirectory(Zip64EndRecord record, ByteArrayOutputStream stream,
                                                       LittleEndianWriter writer) throws IOException {
        writer.writeInt(stream, (int) HeaderSignatures.valueOf(record.signature));
        writer.writeLong(stream, record.recordSize);
        writer.writeShort(stream, record.versionMadeBy);
        writer.writeShort(stream, record.versionNeeded);
        writer.writeInt(stream, 0);
        writer.writeInt(stream, 0);
        writer.writeLong(stream, record.entriesOnDisk);
        writer.writeLong(stream, record.totalEntries);
        writer.writeLong(stream, record.centralDirectorySize);
        writer.writeLong(stream, record.centralDirectoryOffset);
    }

    /**
     * Fills a Zip64 end record from the archive model. The version fields copy those of the first
     * file header and keep their defaults for an empty list; both entry counts equal the number of
     * headers, so the list must be non-null because its size is read for them.
     */
    public static Zip64EndRecord createZip64EndRecord(ZipArchiveModel model, int centralDirectorySize, long centralDirectoryOffset) {
        Zip64EndRecord record = new Zip64EndRecord();
        record.signature = 10;
        // 44 counts the bytes after the signature and size fields: the record
        // writeZip64EndOfCentralDirectory emits is 4+8+2+2+4+4+8+8+8+8 = 56 bytes, minus those 12.
        record.recordSize = 44;
        CentralDirectoryData centralDirectory = model.centralDirectory;
        ArrayList fileHeaders = centralDirectory.fileHeaders;
        ArrayList headers = centralDirectory.fileHeaders;
        if (headers != null && headers.size() > 0) {
            ZipFileHeader header = (ZipFileHeader) fileHeaders.get(0);
            record.versionMadeBy = header.versionMadeBy;
            record.versionNeeded = header.versionNeeded;
        }
        record.totalEntries = record.entriesOnDisk = fileHeaders.size();
        record.centralDirectorySize = centralDirectorySize;
        record.centralDirectoryOffset = centralDirectoryOffset;
        return record;
    }

    /**
     * Deletes a whole GlyphSpan with one key press when the cursor is collapsed and no modifier is
     * held. A span goes if a forward delete sits at its start, a backspace at its end, or the
     * cursor strictly inside it; a span over 4 to 6 with the cursor at 6 is removed by backspace
     * but not by forward delete. The first matching span wins and true means the key was consumed;
     * false leaves the key to normal handling.
     */
    public static boolean handleDeleteKey(Editable editable, KeyEvent event, boolean forwardDelete) {
        if (KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            // A selection range or an absent cursor (-1) is left to the default key handling.
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                GlyphSpan[] spans = editable.getSpans(selectionStart, selectionEnd, GlyphSpan.class);
                if (spans != null && spans.length > 0) {
                    for (GlyphSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        if (forwardDelete && spanStart == selectionStart || !forwardDelete && spanEnd == selectionStart
                                || selectionStart > spanStart && selectionStart < spanEnd) {
                            editable.delete(spanStart, spanEnd);
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Widens a surrounding-text deletion so any GlyphSpan touching the range is removed whole. The
     * range spans beforeLength and afterLength around a collapsed cursor, counted in UTF-16 chars
     * or, with inCodePoints, in code points. It returns true only when a glyph span was found and
     * the widened range deleted; otherwise nothing is deleted and it returns false. That covers a
     * null editable, negative lengths, a selection range and a range with no span.
     */
    public static boolean handleDeleteSurroundingText(NoteInputConnection connection, Editable editable, int beforeLength,
                                                      int afterLength, boolean inCodePoints) {
        if (editable != null && beforeLength >= 0 && afterLength >= 0) {
            int selectionStart = Selection.getSelectionStart(editable);
            int selectionEnd = Selection.getSelectionEnd(editable);
            if (selectionStart != -1 && selectionEnd != -1 && selectionStart == selectionEnd) {
                int start;
                int end;
                // In code-point mode a surrogate pair counts as one unit: for "a" followed by one
                // pair with the cursor at 3, beforeLength 1 steps over the low surrogate at 2 and
                // the high surrogate at 1, giving start 1.
                if (inCodePoints) {
                    // Walk backwards over the requested number of code points (-1 on a broken surrogate pair)
                    start = selectionStart;
                    int remaining = Math.max(beforeLength, 0);
                    int length = editable.length();
                    if (start < 0 || length < start || remaining < 0) {
                        start = -1;
                    } else {
                        boolean waitingHighSurrogate = false;
                        while (remaining != 0) {
                            start--;
                            if (start < 0) {
                                // Running past the start of the text clamps to 0, unless the walk
                                // stopped between the two halves of a pair.
                                start = waitingHighSurrogate ? -1 : 0;
                                break;
                            }
                            char ch = editable.charAt(start);
                            if (waitingHighSurrogate) {
                                if (!Character.isHighSurrogate(ch)) {
                                    start = -1;
                                    break;
                                }
                                remaining--;
                                waitingHighSurrogate = false;
                                continue;
                            }
                            if (!Character.isSurrogate(ch)) {
                                remaining--;
                                continue;
                            }
                            // A high surrogate met directly while walking back has no low half
                            // inside the range, so the walk fails with -1.
                            if (Character.isHighSurrogate(ch)) {
                                start = -1;
                                break;
                            }
                            // A low surrogate is counted only once its high half is found on the
                            // next step back.
                            waitingHighSurrogate = true;
                        }
                    }
                    // Walk forwards over the requested number of code points (-1 on a broken surrogate pair)
                    end = selectionEnd;
                    int remainingAfter = Math.max(afterLength, 0);
                    int textLength = editable.length();
                    if (end < 0 || textLength < end || remainingAfter < 0) {
                        end = -1;
                    } else {
                        boolean waitingLowSurrogate = false;
                        while (remainingAfter != 0) {
                            if (end >= textLength) {
                                // Reaching the end of the text clamps to its length, unless the
                                // low half of a high surrogate is still due.
                                end = waitingLowSurrogate ? -1 : textLength;
                                break;
                            }
                            char ch = editable.charAt(end);
                            if (waitingLowSurrogate) {
                                if (!Character.isLowSurrogate(ch)) {
                                    end = -1;
                                    break;
                                }
                                remainingAfter--;
                                end++;
                                waitingLowSurrogate = false;
                                continue;
                            }
                            if (!Character.isSurrogate(ch)) {
                                remainingAfter--;
                                end++;
                                continue;
                            }
                            // A lone low surrogate here would mean the range ends in the middle of
                            // a pair.
                            if (Character.isLowSurrogate(ch)) {
                                end = -1;
                                break;
                            }
                            // A high surrogate is stepped over; the next char must be its low half
                            // before the count drops.
                            end++;
                            waitingLowSurrogate = true;
                        }
                    }
                    // A broken pair on either side ends the call with false and nothing deleted.
                    if (start == -1 || end == -1) {
                        return false;
                    }
                } else {
                    // In char mode the range is only clamped to the text: cursor 2 with
                    // beforeLength 5 gives start 0.
                    start = Math.max(selectionStart - beforeLength, 0);
                    end = Math.min(selectionEnd + afterLength, editable.length());
                }
                // Each span that getSpans returns for the range pulls start down to its start and
                // end up to its end, so a span only partly inside the range is deleted whole.
                GlyphSpan[] spans = editable.getSpans(start, end, GlyphSpan.class);
                if (spans != null && spans.length > 0) {
                    for (GlyphSpan span : spans) {
                        int spanStart = editable.getSpanStart(span);
                        int spanEnd = editable.getSpanEnd(span);
                        start = Math.min(spanStart, start);
                        end = Math.max(spanEnd, end);
                    }
                    // The union is clamped to the text again, and the delete is placed between
                    // beginBatchEdit and endBatchEdit on the connection.
                    int deleteStart = Math.max(start, 0);
                    int deleteEnd = Math.min(end, editable.length());
                    connection.beginBatchEdit();
                    editable.delete(deleteStart, deleteEnd);
                    connection.endBatchEdit();
                    return true;
                }
            }
        }
        return false;
    }

    private final void onViewDetached() {
    }

    /**
     * Scans sequence from start to end for glyph sequences in the trie rooted at the repo in
     * loadingLabel and hands each match to callback. A match ends when the next code point has no
     * child in the trie; a single-code-point match counts only in emoji presentation. Scanning
     * stops at end, after maxGlyphCount matches, or when handleGlyph returns false, and the result
     * is callback.getResult().
     */
    public Object process(CharSequence sequence, int start, int end, int maxGlyphCount, boolean processAll,
                          GlyphCallback callback) {
        GlyphStateMachine machine = new GlyphStateMachine(((GlyphMetadataRepo) loadingLabel).rootNode);
        int current = start;
        int codePoint = Character.codePointAt(sequence, current);
        int glyphCount = 0;
        boolean keepProcessing = true;
        outer:
        while (true) {
            int sequenceStart = current;
            // sequenceStart marks where the current candidate began; each pass of the outer loop
            // sets it to current.
            while (current < end && glyphCount < maxGlyphCount && keepProcessing) {
                GlyphNode next = machine.currentNode.children.get(codePoint);
                // 1: advance both ends, 2: advance the end only, 3: a glyph sequence was found
                int action;
                // Outside a sequence, a code point with a trie child starts one at depth 1;
                // otherwise the machine resets and the scan moves on by one code point.
                if (machine.state != 2) {
                    if (next == null) {
                        machine.reset();
                        action = 1;
                    } else {
                        machine.state = 2;
                        machine.currentNode = next;
                        machine.currentDepth = 1;
                        action = 2;
                    }
                } else if (next != null) {
                    machine.currentNode = next;
                    machine.currentDepth++;
                    action = 2;
                } else if (codePoint == 65038) {
                    // text variation selector
                    machine.reset();
                    action = 1;
                } else if (codePoint != 65039) {
                    GlyphNode node = machine.currentNode;
                    if (node.metadata != null) {
                        // At depth 1 a lone code point with metadata matches only in emoji
                        // presentation; a deeper node with metadata always matches.
                        if (machine.currentDepth == 1) {
                            if (!machine.isEmojiPresentation()) {
                                machine.reset();
                                action = 1;
                            } else {
                                machine.flushNode = machine.currentNode;
                                machine.reset();
                                action = 3;
                            }
                        } else {
                            machine.flushNode = node;
                            machine.reset();
                            action = 3;
                        }
                    } else {
                        machine.reset();
                        action = 1;
                    }
                } else {
                    // emoji variation selector
                    action = 2;
                }
                machine.lastCodePoint = codePoint;
                if (action != 1) {
                    if (action != 2) {
                        if (action != 3) {
                            continue;
                        }
                        // Without processAll, a sequence the font already draws as one glyph is
                        // skipped. continue outer sets sequenceStart to current, so the code point
                        // that ended the match is examined again as the start of the next
                        // sequence.
                        if (!processAll && hasGlyph(sequence, sequenceStart, current, machine.flushNode.metadata)) {
                            continue outer;
                        }
                        // The callback's return value decides whether scanning continues, and the
                        // count rises only for matches actually handed over.
                        keepProcessing = callback.handleGlyph(sequence, sequenceStart, current, machine.flushNode.metadata);
                        glyphCount++;
                        continue outer;
                    }
                    // Action 2 consumes the code point; codePoint is refreshed only while inside
                    // the range, so it keeps its last value at the end.
                    current = Character.charCount(codePoint) + current;
                    if (current < end) {
                        codePoint = Character.codePointAt(sequence, current);
                    }
                    continue;
                }
                // Action 1 restarts one code point after sequenceStart, not after current, so a
                // failed longer attempt does not swallow the code points after its first. Example:
                // with a trie holding A B C where A B alone has no metadata, input A B D fails at
                // D and rescanning begins at B.
                current = Character.charCount(Character.codePointAt(sequence, sequenceStart)) + sequenceStart;
                if (current < end) {
                    codePoint = Character.codePointAt(sequence, current);
                }
                continue outer;
            }
            // A sequence still open when the loop ends is flushed under the same match rules;
            // handleGlyph's return value is not read here.
            if (machine.state == 2 && machine.currentNode.metadata != null
                    && (machine.currentDepth > 1 || machine.isEmojiPresentation()) && glyphCount < maxGlyphCount
                    && keepProcessing
                    && (processAll || !hasGlyph(sequence, sequenceStart, current, machine.currentNode.metadata))) {
                callback.handleGlyph(sequence, sequenceStart, current, machine.currentNode.metadata);
            }
            return callback.getResult();
        }
    }

    /**
     * Removes the provider from the list in loadingLabel, detaches its lifecycle observer if the
     * map in frame held a binding for it, and then runs the Runnable in target. The binding's
     * observer field is cleared after removal. The Runnable runs even when the provider was never
     * registered.
     */
    public void removeMenuProvider(MenuProvider provider) {
        ((CopyOnWriteArrayList) loadingLabel).remove(provider);
        LifecycleBinding binding = (LifecycleBinding) ((HashMap) frame).remove(provider);
        if (binding != null) {
            binding.lifecycle.removeObserver(binding.observer);
            binding.observer = null;
        }
        ((Runnable) target).run();
    }

    /**
     * Stores the chosen ephemeral-message timeout for the messages settings screen and pushes the
     * settings through an UpdateSettingsTask on the context's executor. Progress is shown before
     * the task starts and hidden in its completion callback whatever the error code. Token 2
     * ignores the selection.
     */
    @Override
    public void onTimeoutSelected(SpaceTimeoutInfo option) {
        switch (this.token) {
            case 2:
                break;
            default:
                {
                    ((MenuSelectValueView) target).closeMenu();
                    MessagesSettingsActivity activity = (MessagesSettingsActivity) this.frame;
                    activity.userSettings.setString("TimeoutEphemeralMessage", "" + option.value);
                    AbstractService service = activity.settingsService;
                    UserSettings settings = activity.userSettings;
                    service.showProgress();
                    TwinmeContext serviceContext = service.serviceContext;
                    UpdateSettingsTask task = new UpdateSettingsTask(serviceContext, settings,
                            (errorCode, result) -> service.hideProgress());
                    serviceContext.executor.execute(new DispatchRunnable3(task, (byte) 20));
                    break;
                }
        }
    }

    /**
     * Schedules an upload job with JobScheduler, reading the SchedulerConfig from frame, the
     * Context from target and the EventStore from loadingLabel. The job id is an Adler32 checksum
     * of package name, backend name, priority and extras, so the same context always maps to the
     * same id. Unless force is set, a pending job with that id and an attempt number at least as
     * high makes this a no-op. The job's bundle carries attempt number, backend, priority and
     * extras.
     */
    public void schedule(TransportContext uploadContext, int attemptNumber, boolean force) {
        SchedulerConfig config = (SchedulerConfig) this.frame;
        Context appContext = (Context) target;
        ComponentName serviceComponent = new ComponentName(appContext, JobInfoSchedulerService.class);
        JobScheduler jobScheduler = (JobScheduler) appContext.getSystemService("jobscheduler");
        // The job id is a checksum of the package, backend, priority and extras
        Adler32 checksum = new Adler32();
        checksum.update(appContext.getPackageName().getBytes(Charset.forName("UTF-8")));
        String backendName = uploadContext.getBackendName();
        checksum.update(backendName.getBytes(Charset.forName("UTF-8")));
        ByteBuffer buffer = ByteBuffer.allocate(4);
        Priority priority = uploadContext.getPriority();
        // The priority's int enters the checksum as four big-endian bytes, ByteBuffer's default
        // order.
        checksum.update(buffer.putInt(PriorityMapping.toInt(priority)).array());
        byte[] extras = uploadContext.getExtras();
        if (extras != null) {
            checksum.update(extras);
        }
        // getValue holds a 32-bit checksum in a long; the cast keeps its low 32 bits, so checksums
        // above Integer.MAX_VALUE become negative ids.
        int jobId = (int) checksum.getValue();
        if (!force) {
            Iterator<JobInfo> iterator = jobScheduler.getAllPendingJobs().iterator();
            while (iterator.hasNext()) {
                JobInfo info = iterator.next();
                int pendingAttempt = info.getExtras().getInt("attemptNumber");
                if (info.getId() == jobId) {
                    // A pending job with the same id but an older attempt is not skipped;
                    // scheduling below replaces it, since JobScheduler updates a job that reuses
                    // an id.
                    if (pendingAttempt >= attemptNumber) {
                        Logging.d("JobInfoScheduler", "Upload for context %s is already scheduled. Returning...", uploadContext);
                        return;
                    }
                    break;
                }
            }
        }
        // With no row for this backend and priority the next request time is taken as 0.
        Cursor cursor = ((EventStore) loadingLabel).getDatabase()
                .rawQuery("SELECT next_request_ms FROM transport_contexts WHERE backend_name = ? and priority = ?",
                new String[]{backendName, String.valueOf(PriorityMapping.toInt(priority))});
        Long nextRequest;
        try {
            if (cursor.moveToNext()) {
                nextRequest = cursor.getLong(0);
            } else {
                nextRequest = 0L;
            }
        } finally {
            cursor.close();
        }
        long nextRequestMs = nextRequest;
        JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceComponent);
        builder.setMinimumLatency(config.getScheduleDelay(priority, nextRequestMs, attemptNumber));
        Set flags = config.getFlags(priority);
        // Network type 2 is JobInfo.NETWORK_TYPE_UNMETERED and 1 is NETWORK_TYPE_ANY.
        if (flags.contains(SchedulerConfig.Flag.NETWORK_UNMETERED)) {
            builder.setRequiredNetworkType(2);
        } else {
            builder.setRequiredNetworkType(1);
        }
        if (flags.contains(SchedulerConfig.Flag.DEVICE_CHARGING)) {
            builder.setRequiresCharging(true);
        }
        if (flags.contains(SchedulerConfig.Flag.DEVICE_IDLE)) {
            builder.setRequiresDeviceIdle(true);
        }
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt("attemptNumber", attemptNumber);
        bundle.putString("backendName", backendName);
        bundle.putInt("priority", PriorityMapping.toInt(priority));
        // Extras are stored as a Base64 string with the DEFAULT flag because a PersistableBundle
        // cannot hold a byte array.
        if (extras != null) {
            bundle.putString("extras", Base64.encodeToString(extras, 0));
        }
        builder.setExtras(bundle);
        Object[] args = {uploadContext, jobId, config.getScheduleDelay(priority, nextRequestMs, attemptNumber), nextRequest, attemptNumber};
        String tag = "TRuntime.JobInfoScheduler";
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format("Scheduling upload for context %s with jobId=%d in %dms(Backend next call timestamp %d). Attempt %d",
                    args));
        }
        jobScheduler.schedule(builder.build());
    }

    /**
     * Writes one central directory file header per entry of model.centralDirectory in list order;
     * an empty or null list writes nothing. An entry needs Zip64 when its compressed size,
     * uncompressed size or local header offset reaches 4294967295. Then those 32-bit fields hold
     * 4294967295, the disk number start holds 65535, a Zip64 extra field carries the real values
     * and model.zip64 is set. A null header and any failure while writing surface as
     * ZipWriteException.
     */
    public void writeCentralDirectory(ZipArchiveModel model, ByteArrayOutputStream stream, LittleEndianWriter writer) throws ZipWriteException {
        CentralDirectoryData centralDirectory = model.centralDirectory;
        ArrayList fileHeaders = centralDirectory.fileHeaders;
        if (fileHeaders != null && fileHeaders.size() > 0) {
            ArrayList headers = centralDirectory.fileHeaders;
            int size = headers.size();
            int i = 0;
            while (i < size) {
                Object item = headers.get(i);
                i++;
                ZipFileHeader header = (ZipFileHeader) item;
                // Scratch buffers created by the token-13 constructor (frame 4 bytes, loadingLabel
                // 8 bytes) and reused for every header and field.
                byte[] shortBuffer = (byte[]) this.frame;
                byte[] longBuffer = (byte[]) this.loadingLabel;
                if (header == null) {
                    throw new ZipWriteException("input parameters is null, cannot write local file header");
                }
                try {
                    byte[] internalAttributes = {0, 0};
                    // The test uses strict less-than, so a value of exactly 4294967295 already
                    // needs Zip64, since that value is the marker itself.
                    boolean zip64 = !(header.compressedSize < 4294967295L && header.uncompressedSize < 4294967295L
                            && header.localHeaderOffset < 4294967295L);
                    writer.writeInt(stream, (int) HeaderSignatures.valueOf(header.signature));
                    writer.writeShort(stream, header.versionMadeBy);
                    writer.writeShort(stream, header.versionNeeded);
                    // generalPurposeFlag is written as its raw bytes rather than through the
                    // writer.
                    stream.write(header.generalPurposeFlag);
                    writer.writeShort(stream, CompressionCodes.codeOf(header.compressionMethod));
                    // Time and CRC pass through the 8-byte buffer and only its first four bytes
                    // are written.
                    LittleEndianWriter.putLong(header.lastModifiedTime, longBuffer);
                    stream.write(longBuffer, 0, 4);
                    LittleEndianWriter.putLong(header.crc, longBuffer);
                    stream.write(longBuffer, 0, 4);
                    if (zip64) {
                        LittleEndianWriter.putLong(4294967295L, longBuffer);
                        stream.write(longBuffer, 0, 4);
                        stream.write(longBuffer, 0, 4);
                        model.zip64 = true;
                    } else {
                        LittleEndianWriter.putLong(header.compressedSize, longBuffer);
                        stream.write(longBuffer, 0, 4);
                        LittleEndianWriter.putLong(header.uncompressedSize, longBuffer);
                        stream.write(longBuffer, 0, 4);
                    }
                    byte[] fileName = new byte[0];
                    if (!TextUtils.isEmpty(header.fileName)) {
                        fileName = header.fileName.getBytes(StandardCharsets.UTF_8);
                    }
                    // After the name length come extra length, comment length, disk number start,
                    // internal attributes, external attributes and local header offset, then the
                    // name, the extra field and the comment.
                    writer.writeShort(stream, fileName.length);
                    byte[] offsetBytes = new byte[4];
                    if (zip64) {
                        LittleEndianWriter.putLong(4294967295L, longBuffer);
                        System.arraycopy(longBuffer, 0, offsetBytes, 0, 4);
                    } else {
                        LittleEndianWriter.putLong(header.localHeaderOffset, longBuffer);
                        System.arraycopy(longBuffer, 0, offsetBytes, 0, 4);
                    }
                    // 32 is the size of the Zip64 extra field written below: 2 bytes of id, 2 of
                    // size and 28 of data.
                    writer.writeShort(stream, zip64 ? 32 : 0);
                    byte[] comment = new byte[0];
                    writer.writeShort(stream, comment.length);
                    // 65535 goes through putShort and the 4-byte scratch, of which the first two
                    // bytes are written.
                    if (zip64) {
                        LittleEndianWriter.putShort(65535, shortBuffer);
                        stream.write(shortBuffer, 0, 2);
                    } else {
                        writer.writeShort(stream, 0);
                    }
                    stream.write(internalAttributes);
                    stream.write(header.externalFileAttributes);
                    stream.write(offsetBytes);
                    if (fileName.length > 0) {
                        stream.write(fileName);
                    }
                    if (zip64) {
                        // Zip64 extended information extra field
                        model.zip64 = true;
                        // Header id 1 with data size 28: three eight-byte values (uncompressed
                        // size, compressed size, local header offset) plus a four-byte disk number
                        // of 0.
                        writer.writeShort(stream, 1);
                        writer.writeShort(stream, 28);
                        writer.writeLong(stream, header.uncompressedSize);
                        writer.writeLong(stream, header.compressedSize);
                        writer.writeLong(stream, header.localHeaderOffset);
                        writer.writeInt(stream, 0);
                    }
                    if (comment.length > 0) {
                        stream.write(comment);
                    }
                } catch (Exception e) {
                    // Wrapping keeps every failure while writing a header to the single declared
                    // exception type.
                    throw new ZipWriteException(e);
                }
            }
        }
    }

    /**
     * Handles the confirm button of the dialog for this token; target is the dialog view and frame
     * its activity. Most tokens only dismiss. The others act and then dismiss, except token 21,
     * which dismisses first.
     */
    @Override
    public void onConfirmClick() {
        Object view = target;
        switch (this.token) {
            case 0:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 1:
                ((InfoConfirmView) view).dismiss();
                return;
            // Token 4 confirms deleting a space. First each other non-secret space is updated
            // through the service with an id from newRequestId, and activated when it is not the
            // default space. Then the deletion of the edited space is requested and the dialog
            // dismissed.
            case 4:
                {
                    EditSpaceActivity activity = (EditSpaceActivity) this.frame;
                    EditSpaceService spaceService = activity.spaceService;
                    Space space = activity.space;
                    ArrayList spaces = spaceService.spaces;
                    int size = spaces.size();
                    for (int i = 0; i < size; i++) {
                        Space item = (Space) spaces.get(i);
                        if (!item.getSettings().isSecret && !item.id.equals(space.id)) {
                            long requestId = spaceService.newRequestId(256);
                            spaceService.showProgress();
                            TwinmeContext serviceContext = spaceService.serviceContext;
                            serviceContext.updateSpace(requestId, item);
                            if (!item.isDefault()) {
                                serviceContext.activateSpace(item);
                            }
                        }
                    }
                    AbstractService service = activity.spaceService;
                    Space deletedSpace = activity.space;
                    long requestId = service.newRequestId(64);
                    service.showProgress();
                    service.serviceContext.deleteSpace(requestId, deletedSpace);
                    ((DeleteSpaceConfirmView) view).dismiss();
                    return;
                }
            case 8:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 9:
                {
                    Intent intent = new Intent();
                    ExportActivity activity = (ExportActivity) this.frame;
                    intent.setClass(activity.getApplicationContext(), InAppSubscriptionActivity.class);
                    activity.startActivity(intent);
                    ((PremiumFeatureConfirmView) view).dismiss();
                    return;
                }
            case 10:
                ((FaqConfirmView) view).dismiss();
                return;
            // Token 12 deletes the media item shown full screen. With no current item or no
            // conversation service nothing is deleted, but the dialog is still dismissed. Local
            // and non-local items use different newRequestId arguments and DescriptorActionTask
            // variants.
            case 12:
                {
                    FullscreenMediaActivity activity = (FullscreenMediaActivity) this.frame;
                    int designVersion = FullscreenMediaActivity.DESIGN_VERSION;
                    ConversationItem item = activity.getCurrentItem();
                    if (item != null) {
                        DescriptorId descriptorId = item.descriptorId;
                        if (activity.conversation != null) {
                            boolean local = item.isLocal();
                            BaseService service = activity.conversation;
                            if (local) {
                                long requestId = service.newRequestId(512);
                                TwinmeContext serviceContext = service.serviceContext;
                                serviceContext.executor.execute(new DescriptorActionTask(serviceContext, requestId, descriptorId, (byte) 4));
                            } else {
                                long requestId = service.newRequestId(256);
                                TwinmeContext serviceContext = service.serviceContext;
                                serviceContext.executor.execute(new DescriptorActionTask(serviceContext, requestId, descriptorId, (byte) 3));
                            }
                        }
                    }
                    ((DeleteConfirmView) view).dismiss();
                    return;
                }
            case 14:
                ((InfoConfirmView) view).dismiss();
                return;
            case 18:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 20:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 21:
                {
                    ((DeleteConfirmView) view).dismiss();
                    InvitationCodeActivity activity = (InvitationCodeActivity) this.frame;
                    ArrayList codes = activity.mInvitations;
                    TimestampedEntry pendingCode = activity.mCurrentInvitationCode;
                    if (pendingCode != null) {
                        // Confirm puts the pending invitation code back at the front of the list.
                        // Cancel and dismiss delete it through the service instead. In every path
                        // mCurrentInvitationCode is cleared, so it is handled once.
                        codes.add(0, pendingCode);
                        activity.mAdapter.updateItems(codes);
                        activity.mCurrentInvitationCode = null;
                    }
                    return;
                }
            // Token 23 clears the whole call history: visible items are emptied and resetting is
            // set first, the reset menu item, if it has an action view, is disabled and drawn at
            // half opacity, and then each call is deleted through the call service.
            case 23:
                {
                    LastCallsActivity activity = (LastCallsActivity) this.frame;
                    ArrayList calls = activity.calls;
                    activity.items.clear();
                    activity.resetting = true;
                    Menu menu = activity.menu;
                    if (menu != null) {
                        MenuItem item = menu.findItem(R.id.reset_calls_action);
                        if (item.getActionView() != null) {
                            item.setEnabled(false);
                            item.getActionView().setAlpha(0.5F);
                        }
                    }
                    for (int i = 0; i < calls.size(); i++) {
                        CallDescriptor call = (CallDescriptor) calls.get(i);
                        activity.callService.deleteCall(call);
                    }
                    ((DeleteConfirmView) view).dismiss();
                    return;
                }
            // Any unlisted token is handled as the premium-feature dialog of the call history
            // screen and opens the subscription screen.
            default:
                {
                    Intent intent = new Intent();
                    LastCallsActivity activity = (LastCallsActivity) this.frame;
                    intent.setClass(activity.getApplicationContext(), InAppSubscriptionActivity.class);
                    activity.startActivity(intent);
                    ((PremiumFeatureConfirmView) view).dismiss();
                    return;
                }
        }
    }

    /**
     * Takes an instance from the pool in frame or, when the pool returns none, creates one with
     * the factory in target and logs the creation at VERBOSE. A PoolableObject is marked not
     * released so its state verifier sees it in use until release.
     */
    @Override
    public Object acquire() {
        Object instance = ((Pools.Pool) frame).acquire();
        if (instance == null) {
            instance = ((ObjectFactory) target).create();
            if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                Log.v("FactoryPools", "Created new " + String.valueOf(instance.getClass()));
            }
        }
        if (instance instanceof PoolableObject) {
            ((PoolableObject) instance).getStateVerifier().isReleased = false;
        }
        return instance;
    }

    /**
     * Cancel dismisses the dialog for every token. Tokens 8 and 20 also clear application flags 6
     * and 7, and token 21 deletes the pending invitation code.
     */
    @Override
    public void onCancelClick() {
        Object view = target;
        switch (this.token) {
            case 0:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 1:
                ((InfoConfirmView) view).dismiss();
                return;
            case 4:
                ((DeleteSpaceConfirmView) view).dismiss();
                return;
            case 8:
                ((DefaultConfirmView) view).dismiss();
                ((EnterInvitationCodeActivity) this.frame).application.setFlag(6, false);
                return;
            case 9:
                ((PremiumFeatureConfirmView) view).dismiss();
                return;
            case 10:
                ((FaqConfirmView) view).dismiss();
                return;
            case 12:
                ((DeleteConfirmView) view).dismiss();
                return;
            case 14:
                ((InfoConfirmView) view).dismiss();
                return;
            case 18:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 20:
                ((DefaultConfirmView) view).dismiss();
                ((InvitationCodeActivity) this.frame).application.setFlag(7, false);
                return;
            case 21:
                {
                    ((DeleteConfirmView) view).dismiss();
                    InvitationCodeActivity activity = (InvitationCodeActivity) this.frame;
                    TimestampedEntry pendingCode = activity.mCurrentInvitationCode;
                    if (pendingCode != null) {
                        // Unlike confirm, the pending code is not put back into mInvitations; it
                        // is deleted through the presenter and the adapter is refreshed with the
                        // list as it stands.
                        activity.mPresenter.deleteInvitationCode(pendingCode.owner);
                        activity.mAdapter.updateItems(activity.mInvitations);
                        activity.mCurrentInvitationCode = null;
                    }
                    return;
                }
            case 23:
                ((DeleteConfirmView) view).dismiss();
                return;
            default:
                ((PremiumFeatureConfirmView) view).dismiss();
                return;
        }
    }

    /**
     * ContentInfo view of an instance holding a ClipDescription in loadingLabel, a content Uri in
     * target and a link Uri in frame.
     */
    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) loadingLabel;
    }

    /**
     * Same as cancel, except that tokens 8 and 20 only dismiss and do not touch the application
     * flags.
     */
    @Override
    public void onDismissClick() {
        Object view = target;
        switch (this.token) {
            case 0:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 1:
                ((InfoConfirmView) view).dismiss();
                return;
            case 4:
                ((DeleteSpaceConfirmView) view).dismiss();
                return;
            case 8:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 9:
                ((PremiumFeatureConfirmView) view).dismiss();
                return;
            case 10:
                ((FaqConfirmView) view).dismiss();
                return;
            case 12:
                ((DeleteConfirmView) view).dismiss();
                return;
            case 14:
                ((InfoConfirmView) view).dismiss();
                return;
            case 18:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 20:
                ((DefaultConfirmView) view).dismiss();
                return;
            case 21:
                {
                    ((DeleteConfirmView) view).dismiss();
                    InvitationCodeActivity activity = (InvitationCodeActivity) this.frame;
                    TimestampedEntry pendingCode = activity.mCurrentInvitationCode;
                    if (pendingCode != null) {
                        activity.mPresenter.deleteInvitationCode(pendingCode.owner);
                        activity.mAdapter.updateItems(activity.mInvitations);
                        activity.mCurrentInvitationCode = null;
                    }
                    return;
                }
            case 23:
                ((DeleteConfirmView) view).dismiss();
                return;
            default:
                ((PremiumFeatureConfirmView) view).dismiss();
                return;
        }
    }

    /**
     * Removes the photo menu from the container in loadingLabel. Token 3 resets the system bar
     * colour of the profile editor; any other token sets the navigation bar colour of the space
     * editor.
     */
    @Override
    public void onPhotoMenuClosed() {
        Object view = target;
        Object container = this.loadingLabel;
        switch (this.token) {
            case 3:
                {
                    ((ViewGroup) container).removeView((MenuPhotoView) view);
                    TwinmeActivity activity = (EditProfileActivity) this.frame;
                    int color = Theme.BACKGROUND_COLOR;
                    int designVersion = EditProfileActivity.DESIGN_VERSION;
                    activity.setSystemBarColor(color);
                    return;
                }
            default:
                ((ViewGroup) container).removeView((MenuPhotoView) view);
                ((EditSpaceActivity) this.frame).getWindow().setNavigationBarColor(Theme.BACKGROUND_COLOR);
                return;
        }
    }

    /**
     * Marks a PoolableObject released, clears it with the resetter in loadingLabel, then returns
     * the pool's answer, which is false when the pool does not keep the instance.
     */
    @Override
    public boolean release(Object instance) {
        if (instance instanceof PoolableObject) {
            ((PoolableObject) instance).getStateVerifier().isReleased = true;
        }
        ((ObjectResetter) loadingLabel).reset(instance);
        return ((Pools.Pool) frame).release(instance);
    }

    /**
     * Removes the value menu from the container in loadingLabel. Token 2 resets the profile
     * editor's system bar colour; any other token restores the window colours of the messages
     * settings screen.
     */
    @Override
    public void onValueMenuClosed() {
        Object view = target;
        Object container = this.loadingLabel;
        switch (this.token) {
            case 2:
                {
                    ((ViewGroup) container).removeView((MenuSelectValueView) view);
                    TwinmeActivity activity = (EditProfileActivity) this.frame;
                    int color = Theme.BACKGROUND_COLOR;
                    int designVersion = EditProfileActivity.DESIGN_VERSION;
                    activity.setSystemBarColor(color);
                    return;
                }
            default:
                ((ViewGroup) container).removeView((MenuSelectValueView) view);
                ((MessagesSettingsActivity) this.frame).restoreWindowColors();
                return;
        }
    }

    /**
     * Closes the photo menu and opens the picker with true, false; the gallery handler passes
     * false, true. Token 3 uses the profile editor's picker and any other token the space
     * editor's.
     */
    @Override
    public void onCameraClick() {
        Object view = target;
        switch (this.token) {
            case 3:
                ((MenuPhotoView) view).closeMenu();
                ((EditProfileActivity) frame).photoPicker.openPicker(true, false);
                return;
            default:
                ((MenuPhotoView) view).closeMenu();
                ((EditSpaceActivity) frame).photoPicker.openPicker(true, false);
                return;
        }
    }

    @Override
    public Uri getContentUri() {
        return (Uri) target;
    }

    @Override
    public void requestPermission() {
    }

    /**
     * Applies a choice from the value menu. Token 2 stores it as the profile update mode and
     * refreshes the profile settings. Otherwise the messages settings screen stores it by
     * menuType, 3 as the display option and 1 as the send option, and notifies only the first
     * adapter row of type 12 or 9. Other menu types just close the menu.
     */
    @Override
    public void onValueSelected(int value) {
        Object view = target;
        switch (this.token) {
            case 2:
                {
                    ((MenuSelectValueView) view).closeMenu();
                    AppSettings.Choice entry = AppSettings.profileUpdateMode;
                    entry.setValue(value);
                    EditProfileActivity activity = (EditProfileActivity) this.frame;
                    int designVersion = EditProfileActivity.DESIGN_VERSION;
                    activity.refreshSettings();
                    return;
                }
            default:
                {
                    ((MenuSelectValueView) view).closeMenu();
                    MessagesSettingsActivity activity = (MessagesSettingsActivity) this.frame;
                    int menuType = activity.menuType;
                    if (menuType == 3) {
                        AppSettings.Choice entry = AppSettings.messageDisplayOption;
                        entry.setValue(value);
                        SettingsAdapter adapter = activity.settingsAdapter;
                        ArrayList items = (ArrayList) adapter.items;
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            SettingItem item = (SettingItem) items.get(i);
                            if (item.type == 12) {
                                adapter.notifyItemChanged(items.indexOf(item));
                                return;
                            }
                        }
                        return;
                    }
                    if (menuType == 1) {
                        AppSettings.Choice entry = AppSettings.messageSendOption;
                        entry.setValue(value);
                        SettingsAdapter adapter = activity.settingsAdapter;
                        ArrayList items = (ArrayList) adapter.items;
                        int size = items.size();
                        for (int i = 0; i < size; i++) {
                            SettingItem item = (SettingItem) items.get(i);
                            if (item.type == 9) {
                                adapter.notifyItemChanged(items.indexOf(item));
                                return;
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public Uri getLinkUri() {
        return (Uri) frame;
    }

    @Override
    public Object getInputContentInfo() {
        return null;
    }

    /**
     * Decodes from the token's source: token 15 rewinds the ByteBuffer in target, token 16 resets
     * the buffered stream in the TypedHolder in target, and any other token rewinds the file
     * descriptor in frame. Each path starts from the beginning of the data, even after header
     * probing has read part of it.
     */
    public Bitmap decodeBitmap(BitmapFactory.Options options) throws java.io.IOException {
        Object source = target;
        switch (this.token) {
            case 15:
                {
                    ByteBuffer buffer = ByteBufferUtil.rewind((ByteBuffer) source);
                    return BitmapDecodeHelper.decodeStream(ByteBufferUtil.toStream(buffer), options, this);
                }
            case 16:
                {
                    RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) ((TypedHolder) source).target;
                    stream.reset();
                    return BitmapDecodeHelper.decodeStream(stream, options, this);
                }
            default:
                return BitmapDecodeHelper.decodeFileDescriptor(((ParcelFileDescriptorRewinder) frame).rewindAndGet().getFileDescriptor(), options, this);
        }
    }

    @Override
    public void releasePermission() {
    }

    /**
     * Runs when a dialog's closing animation ends: the view in target is removed from the
     * container in loadingLabel and the activity in frame restores its window or bar colours, with
     * extra steps for some tokens.
     */
    @Override
    public void onCloseViewAnimationEnd(boolean fromConfirmAction) {
        Object view = target;
        Object container = this.loadingLabel;
        switch (this.token) {
            // Token 0 also focuses the name field and asks the input method to show the keyboard.
            case 0:
                {
                    ((ViewGroup) container).removeView((DefaultConfirmView) view);
                    EditProfileActivity activity = (EditProfileActivity) this.frame;
                    activity.nameView.requestFocus();
                    ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(activity.nameView, InputMethodManager.SHOW_IMPLICIT);
                    activity.getWindow().setNavigationBarColor(Theme.BACKGROUND_COLOR);
                    return;
                }
            case 1:
                ((ViewGroup) container).removeView((InfoConfirmView) view);
                ((EditProfileActivity) this.frame).restoreWindowColors();
                return;
            case 4:
                {
                    ((ViewGroup) container).removeView((DeleteSpaceConfirmView) view);
                    TwinmeActivity activity = (EditSpaceActivity) this.frame;
                    int designVersion = EditSpaceActivity.DESIGN_VERSION;
                    activity.restoreSystemBars();
                    return;
                }
            case 8:
                {
                    ((ViewGroup) container).removeView((DefaultConfirmView) view);
                    EnterInvitationCodeActivity activity = (EnterInvitationCodeActivity) this.frame;
                    activity.restoreWindowColors();
                    activity.mFirstCodeEditText.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService("input_method");
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput(activity.mFirstCodeEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                    return;
                }
            case 9:
                ((ViewGroup) container).removeView((PremiumFeatureConfirmView) view);
                ((ExportActivity) this.frame).restoreWindowColors();
                return;
            case 10:
                ((ViewGroup) container).removeView((FaqConfirmView) view);
                ((FAQActivity) this.frame).restoreWindowColors();
                return;
            case 12:
                ((ViewGroup) container).removeView((DeleteConfirmView) view);
                return;
            case 14:
                ((ViewGroup) container).removeView((InfoConfirmView) view);
                ((HelpActivity) this.frame).restoreWindowColors();
                return;
            case 18:
                {
                    ((ViewGroup) container).removeView((DefaultConfirmView) view);
                    InAppSubscriptionActivity activity = (InAppSubscriptionActivity) this.frame;
                    activity.restoreWindowColors();
                    // Only after a confirmed dialog is the subscription state rebuilt from the
                    // stored subscription code: label emptied, status 16, bits 0x30 cleared, then
                    // refreshed before observers are notified.
                    if (fromConfirmAction) {
                        SubscriptionState state = activity.subscriptionState;
                        state.code = AppSettings.subscriptionCode.getString();
                        state.label = "";
                        state.status = 16;
                        state.flags &= ~0x30;
                        state.refresh();
                        state.notifyChanged();
                    }
                    return;
                }
            case 20:
                ((ViewGroup) container).removeView((DefaultConfirmView) view);
                ((InvitationCodeActivity) this.frame).restoreWindowColors();
                return;
            case 21:
                ((ViewGroup) container).removeView((DeleteConfirmView) view);
                ((InvitationCodeActivity) this.frame).restoreWindowColors();
                return;
            case 23:
                ((ViewGroup) container).removeView((DeleteConfirmView) view);
                ((LastCallsActivity) this.frame).restoreWindowColors();
                return;
            default:
                ((ViewGroup) container).removeView((PremiumFeatureConfirmView) view);
                ((LastCallsActivity) this.frame).restoreWindowColors();
                return;
        }
    }

    @Override
    public void onGalleryClick() {
        Object view = target;
        switch (this.token) {
            case 3:
                ((MenuPhotoView) view).closeMenu();
                ((EditProfileActivity) frame).photoPicker.openPicker(false, true);
                return;
            default:
                ((MenuPhotoView) view).closeMenu();
                ((EditSpaceActivity) frame).photoPicker.openPicker(false, true);
                return;
        }
    }

    /**
     * Token 28 prints the QR segments joined by commas with no spaces. Token 29 prints the name in
     * target followed by the values of the linked list, as in Name{a, b}. Other tokens fall back
     * to Object.toString.
     */
    @Override
    public String toString() {
        Object value = target;
        switch (this.token) {
            case 28:
                {
                    StringBuilder builder = new StringBuilder();
                    ArrayList nodes = (ArrayList) value;
                    int size = nodes.size();
                    QrSegment previous = null;
                    for (int i = 0; i < size; i++) {
                        QrSegment segment = (QrSegment) nodes.get(i);
                        if (previous != null) {
                            builder.append(",");
                        }
                        builder.append(segment.toString());
                        previous = segment;
                    }
                    return builder.toString();
                }
            case 29:
                {
                    StringBuilder builder = new StringBuilder(32);
                    builder.append((String) value);
                    builder.append('{');
                    // The head node in loadingLabel holds no value, so printing starts at its
                    // successor.
                    LinkedValue holder = (LinkedValue) ((LinkedValue) this.loadingLabel).next;
                    String separator = "";
                    while (holder != null) {
                        Object holderValue = holder.value;
                        builder.append(separator);
                        // Arrays print by content: deepToString of a one-element wrapper gives
                        // "[[1, 2]]" for an int array of 1 and 2, and dropping the outer brackets
                        // leaves "[1, 2]".
                        if (holderValue != null && holderValue.getClass().isArray()) {
                            String arrayString = Arrays.deepToString(new Object[]{holderValue});
                            builder.append(arrayString, 1, arrayString.length() - 1);
                        } else {
                            builder.append(holderValue);
                        }
                        holder = (LinkedValue) holder.next;
                        separator = ", ";
                    }
                    return builder.append('}').toString();
                }
            default:
                return super.toString();
        }
    }

    /**
     * Finds the image type with the header parsers over the token's source. Tokens 15 and 16 hand
     * the rewound buffer or reset stream to HeaderParserUtils.
     */
    public ImageHeaderParser.ImageType getImageType() throws IOException {
        Object source = target;
        Object parsers = this.loadingLabel;
        switch (this.token) {
            case 15:
                return HeaderParserUtils.getTypeFromBuffer((ArrayList) parsers, ByteBufferUtil.rewind((ByteBuffer) source));
            case 16:
                {
                    ArrayList headerParsers = (ArrayList) this.frame;
                    RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) ((TypedHolder) source).target;
                    stream.reset();
                    return HeaderParserUtils.getTypeFromStream(headerParsers, stream, (ArrayPool) parsers);
                }
            // For a file descriptor each parser gets a new buffered stream over the rewound
            // descriptor; the first type other than UNKNOWN wins, and UNKNOWN is returned when no
            // parser matches.
            default:
                {
                    ArrayList headerParsers = (ArrayList) parsers;
                    ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) this.frame;
                    ArrayPool pool = (ArrayPool) source;
                    int size = headerParsers.size();
                    for (int i = 0; i < size; i++) {
                        HeaderParser parser = (HeaderParser) headerParsers.get(i);
                        RecyclableBufferedInputStream stream = null;
                        ImageHeaderParser.ImageType type;
                        try {
                            stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                            type = parser.getImageType(stream);
                        } finally {
                            if (stream != null) {
                                stream.release();
                            }
                            // Rewinding in finally leaves the descriptor at its start for the next
                            // parser or for decoding, even if the parser threw.
                            rewinder.rewindAndGet();
                        }
                        if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                            return type;
                        }
                    }
                    return ImageHeaderParser.ImageType.UNKNOWN;
                }
        }
    }

    /**
     * Total bits of the segment list at the given version: each segment costs a 4-bit mode
     * indicator, its character-count field and its data bits. Example: 7 numeric digits where the
     * count field is 10 bits cost 4 + 10 + 2 × 10 + 4 = 38 bits.
     */
    public int getSize(BitStream version) {
        ArrayList nodes = (ArrayList) target;
        int size = nodes.size();
        int total = 0;
        for (int i = 0; i < size; i++) {
            QrSegment segment = (QrSegment) nodes.get(i);
            int characterLength = segment.characterLength;
            QrMode mode = segment.mode;
            int countBits = mode.getCharacterCountBits(version.number);
            int segmentSize = countBits + 4;
            switch (mode.ordinal()) {
                case 1:
                    {
                        // numeric: 10 bits per 3 digits
                        int rest = characterLength % 3;
                        // A leftover single digit costs 4 bits and a leftover pair 7.
                        segmentSize += characterLength / 3 * 10 + (rest == 1 ? 4 : rest == 2 ? 7 : 0);
                        break;
                    }
                case 2:
                    // alphanumeric: 11 bits per 2 characters
                    segmentSize += characterLength / 2 * 11 + (characterLength % 2 == 1 ? 6 : 0);
                    break;
                // Byte mode counts getCharacterCountIndicator rather than characterLength, at 8
                // bits each.
                case 4:
                    // byte
                    segmentSize += segment.getCharacterCountIndicator() * 8;
                    break;
                // ECI replaces the base cost with countBits + 12 rather than adding data bits to
                // it.
                case 5:
                    // ECI
                    segmentSize = countBits + 12;
                    break;
                case 6:
                    // kanji
                    segmentSize += characterLength * 13;
                    break;
                // Modes not listed cost only the mode indicator and the count field.
                default:
                    break;
            }
            total += segmentSize;
        }
        return total;
    }

    /**
     * Tells whether the text from start to end renders as one glyph with the checker's paint,
     * caching the answer in metadata.glyphState so each entry is measured once. The bit with value
     * 4 is kept when the cache bits are written. Example: a state of 4 that measures as present
     * becomes 6, and a state of 0 that measures as absent becomes 1.
     */
    public boolean hasGlyph(CharSequence sequence, int start, int end, GlyphMetadata metadata) {
        // The two low bits cache the check: 0 unknown, 1 missing, 2 present
        if ((metadata.glyphState & 3) == 0) {
            // frame must be the GlyphChecker given to the token-6 constructor.
            GlyphChecker checker = (GlyphChecker) this.frame;
            ResultCursor table = metadata.getMetadataItem().getTable();
            int offset = table.offset(8);
            if (offset != 0) {
                table.data.getShort(offset + table.position);
            }
            // The StringBuilder is kept per thread and reused, cleared before each copy of the
            // chars.
            ThreadLocal holder = GlyphChecker.builderHolder;
            if (holder.get() == null) {
                holder.set(new StringBuilder());
            }
            StringBuilder builder = (StringBuilder) holder.get();
            builder.setLength(0);
            for (; start < end; start++) {
                builder.append(sequence.charAt(start));
            }
            boolean hasGlyph = checker.paint.hasGlyph(builder.toString());
            int exclusionFlag = metadata.glyphState & 4;
            metadata.glyphState = hasGlyph ? exclusionFlag | 2 : exclusionFlag | 1;
        }
        return (metadata.glyphState & 3) == 2;
    }

    /**
     * Reports whether any header parser finds multi-picture data in the token's source, stopping
     * at the first true. The source is put back to its start after every parser, even when the
     * parser throws.
     */
    public boolean hasMultiPictureData() throws IOException {
        Object source = target;
        Object parsers = this.loadingLabel;
        switch (this.token) {
            case 15:
                {
                    ArrayList headerParsers = (ArrayList) parsers;
                    ByteBuffer buffer = ByteBufferUtil.rewind((ByteBuffer) source);
                    ArrayPool pool = (ArrayPool) this.frame;
                    // Without a buffer the answer is false.
                    if (buffer != null) {
                        int size = headerParsers.size();
                        for (int i = 0; i < size; i++) {
                            HeaderParser parser = (HeaderParser) headerParsers.get(i);
                            boolean found;
                            try {
                                found = parser.hasMultiPictureDataInBuffer(buffer, pool);
                            } finally {
                                ((Buffer) buffer).position(0);
                            }
                            if (found) {
                                return true;
                            }
                        }
                        return false;
                    }
                    return false;
                }
            case 16:
                {
                    ArrayList headerParsers = (ArrayList) this.frame;
                    RecyclableBufferedInputStream stream = (RecyclableBufferedInputStream) ((TypedHolder) source).target;
                    stream.reset();
                    ArrayPool pool = (ArrayPool) parsers;
                    // Marking 5242880 bytes (5 MiB) lets each parser read up to that much and
                    // still be reset to the start for the next parser.
                    stream.mark(5242880);
                    int size = headerParsers.size();
                    for (int i = 0; i < size; i++) {
                        HeaderParser parser = (HeaderParser) headerParsers.get(i);
                        boolean found;
                        try {
                            found = parser.hasMultiPictureData(stream, pool);
                        } finally {
                            stream.reset();
                        }
                        if (found) {
                            return true;
                        }
                    }
                    return false;
                }
            default:
                {
                    ArrayList headerParsers = (ArrayList) parsers;
                    ParcelFileDescriptorRewinder rewinder = (ParcelFileDescriptorRewinder) this.frame;
                    ArrayPool pool = (ArrayPool) source;
                    int size = headerParsers.size();
                    for (int i = 0; i < size; i++) {
                        HeaderParser parser = (HeaderParser) headerParsers.get(i);
                        RecyclableBufferedInputStream stream = null;
                        boolean found;
                        try {
                            stream = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), pool);
                            found = parser.hasMultiPictureData(stream, pool);
                        } finally {
                            if (stream != null) {
                                stream.release();
                            }
                            rewinder.rewindAndGet();
                        }
                        if (found) {
                            return true;
                        }
                    }
                    return false;
                }
        }
    }

    /**
     * Generic constructor taking target, loadingLabel, frame and token in that order; the trailing
     * byte is not stored and only selects this overload.
     */
    public TaggedDispatcher(Object target, Object loadingLabel, Object frame, byte token, byte b2) {
        this.token = token;
        this.target = target;
        this.loadingLabel = loadingLabel;
        this.frame = frame;
    }

    /**
     * Generic constructor taking frame, loadingLabel, target and token; the boolean is not stored.
     * Mixing up these overloads puts values in the wrong slots and makes later casts fail.
     */
    public TaggedDispatcher(Object frame, Object loadingLabel, Object target, byte token, boolean flag) {
        this.token = token;
        this.frame = frame;
        this.loadingLabel = loadingLabel;
        this.target = target;
    }

    /**
     * Token 25: for each mask a TrimAnimation over the mask path keyframes goes into target and an
     * opacity animation into loadingLabel, so both lists line up with masks by index.
     */
    public TaggedDispatcher(List masks) {
        this.token = 25;
        this.frame = masks;
        target = new ArrayList<>(masks.size());
        loadingLabel = new ArrayList<>(masks.size());
        for (int i = 0; i < masks.size(); i++) {
            ArrayList shapeAnimations = (ArrayList) target;
            AnimatableShape maskPath = ((MaskSpec) masks.get(i)).maskPath;
            shapeAnimations.add(new TrimAnimation(maskPath.keyframes));
            AnimatableInt opacity = ((MaskSpec) masks.get(i)).opacity;
            ((ArrayList) loadingLabel).add(opacity.createAnimation());
        }
    }

    /**
     * Token 13: a LittleEndianWriter in target and the 8-byte and 4-byte scratch buffers that
     * writeCentralDirectory reads.
     */
    public TaggedDispatcher() {
        this.token = 13;
        target = new LittleEndianWriter();
        loadingLabel = new byte[8];
        frame = new byte[4];
    }

    /**
     * Token 26: an empty provider list, an empty provider-to-binding map, and the Runnable that
     * removeMenuProvider runs after each removal.
     */
    public TaggedDispatcher(Runnable onInvalidate) {
        this.token = 26;
        loadingLabel = new CopyOnWriteArrayList<>();
        frame = new HashMap<>();
        target = onInvalidate;
    }

    /**
     * Token 6: repo, span factory and checker fill the slots before the exclusions are processed,
     * because process reads the repo from loadingLabel. Each code-point array becomes a string
     * matched with processAll set and a limit of one, so the callback receives the first match
     * even if the font already draws it.
     */
    public TaggedDispatcher(GlyphMetadataRepo repo, GlyphSpanFactory spanFactory, GlyphChecker checker, Set exclusions) {
        this.token = 6;
        target = spanFactory;
        this.loadingLabel = repo;
        this.frame = checker;
        if (!exclusions.isEmpty()) {
            for (int[] codePoints : (Set<int[]>) exclusions) {
                String text = new String(codePoints, 0, codePoints.length);
                ExclusionCallback callback = new ExclusionCallback(text, (byte) 0);
                process(text, 0, text.length(), 1, true, callback);
            }
        }
    }

    /**
     * Token 29: loadingLabel is the empty head of the value list, frame starts at that same node,
     * and target is the name printed first.
     */
    public TaggedDispatcher(String className) {
        this.token = 29;
        loadingLabel = new LinkedValue((byte) 20, false);
        frame = loadingLabel;
        target = className;
    }

    /**
     * Token 16: the pool must be non-null and becomes loadingLabel, the parser list goes to frame,
     * and the stream is wrapped with the pool in a TypedHolder; this slot layout differs from
     * tokens 15 and 17.
     */
    public TaggedDispatcher(InputStream source, ArrayList parsers, ArrayPool pool) {
        this.token = 16;
        Objects.requireNonNull(pool, "Argument must not be null");
        this.loadingLabel = pool;
        this.frame = parsers;
        target = new TypedHolder(source, pool);
    }

    /**
     * Token 17: pool in target, parser list in loadingLabel and a ParcelFileDescriptorRewinder
     * over the descriptor in frame, the layout read by the default branches of the image methods.
     */
    public TaggedDispatcher(ParcelFileDescriptor descriptor, ArrayList parsers, ArrayPool pool) {
        this.token = 17;
        Objects.requireNonNull(pool, "Argument must not be null");
        target = pool;
        this.loadingLabel = parsers;
        frame = new ParcelFileDescriptorRewinder(descriptor);
    }

    /**
     * Generic constructor taking frame, target, loadingLabel and token in that order, with no
     * extra argument.
     */
    public TaggedDispatcher(Object frame, Object target, Object loadingLabel, byte token) {
        this.token = token;
        this.frame = frame;
        this.target = target;
        this.loadingLabel = loadingLabel;
    }
}
