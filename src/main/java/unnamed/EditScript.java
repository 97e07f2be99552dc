/*
 * Turns a list of matched spans between an old and a new sequence into list-update events. The
 * constructor records, for each old and new position, its partner position and a status packed
 * into one int, first for positions inside spans and then by pairing leftover positions as moves.
 * apply then walks the spans from last to first, replaying removals, insertions, moves and changes
 * through a BatchingCallback that merges adjacent events, while the sequence is told of each
 * changed pair. Walking backwards keeps earlier positions valid as the list size changes.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class EditScript {

    // Status kept in the low bits of each entry; the matching position is stored above them.
    private static final int UNCHANGED       = 1;
    private static final int CHANGED         = 2;
    private static final int MOVED_CHANGED   = 4;
    private static final int MOVED_UNCHANGED = 8;
    private static final int MOVED_MASK      = MOVED_CHANGED | MOVED_UNCHANGED;
    private static final int STATUS_MASK     = 0xf;
    /**
     * An entry is (partner << 4) | status, e.g. new position 5 unchanged is 81; any match sets a
     * status bit, so 0 always means unmatched.
     */
    private static final int STATUS_SHIFT    = 4;

    // Event types of the batching callback.
    private static final int EVENT_INSERT = 1;
    private static final int EVENT_REMOVE = 2;

    public final ArrayList edits;
    public final int       oldLength;
    public final int       newLength;
    public final int       newToOld[];
    public final int       oldToNew[];
    public final MiscUtils     sequence;
    public final boolean   ready;

    public EditScript(MiscUtils sequence, ArrayList edits, int oldToNew[], int newToOld[]) {
        this.edits = edits;
        this.oldToNew = oldToNew;
        this.newToOld = newToOld;

        // The arrays are passed in and must hold oldLength and newLength entries; clearing them is
        // required because 0 is read as unmatched.
        Arrays.fill(oldToNew, 0);
        Arrays.fill(newToOld, 0);

        this.sequence = sequence;
        this.oldLength = sequence.getCapacity();
        this.newLength = sequence.getLength();
        this.ready = true;

        // The spans must start at (0, 0) and end with an empty span at both lengths.
        EditSpan firstBlock = edits.isEmpty() ? null : (EditSpan) edits.get((0));
        // An empty span at (0, 0) is added when missing so the gap before the first real span is
        // scanned like any other.
        if (firstBlock == null || firstBlock.oldPos != 0 || firstBlock.newPos != 0)
            edits.add((0), new EditSpan(0, 0, 0));

        // The closing empty span makes the gap after the last real span get scanned too.
        edits.add(new EditSpan(oldLength, newLength, 0));

        for (int spanIndex = 0, size = edits.size(); spanIndex < size; spanIndex++) {
            EditSpan es = (EditSpan) edits.get(spanIndex);

            for (int i = 0; i < es.length; ++i) {
                int oldPosition = es.oldPos + i;
                int newPosition = es.newPos + i;

                // isRangeValid decides whether a matched pair is unchanged or changed.
                int edit = sequence.isRangeValid(oldPosition, newPosition) ? UNCHANGED : CHANGED;

                oldToNew[oldPosition] = (newPosition << STATUS_SHIFT) | edit;
                newToOld[newPosition] = (oldPosition << STATUS_SHIFT) | edit;
            }
        }

        if (ready) {
            // Pair each unmatched old position with the first unmatched new position of the same item.
            int oldPos = 0;
            // oldPos walks only the gaps between spans: it runs up to each span's start and then
            // jumps past its end.
            for (int spanIndex = 0, size = edits.size(); spanIndex < size; spanIndex++) {
                EditSpan es = (EditSpan) edits.get(spanIndex);

                while (oldPos < es.oldPos) {
                    if (oldToNew[oldPos] == 0) {
                        int newPos = 0;
                        search:
                        for (int otherIndex = 0, otherSize = edits.size(); otherIndex < otherSize; otherIndex++) {
                            EditSpan other = (EditSpan) edits.get(otherIndex);

                            while (newPos < other.newPos) {
                                // A leftover old position pairs with the first unmatched new
                                // position in a gap for which isIndexValid holds; the pair becomes
                                // MOVED_UNCHANGED or MOVED_CHANGED by the same content check.
                                if (newToOld[newPos] == 0 && sequence.isIndexValid(oldPos, newPos)) {
                                    int edit = sequence.isRangeValid(oldPos, newPos) ? MOVED_UNCHANGED : MOVED_CHANGED;

                                    oldToNew[oldPos] = (newPos << STATUS_SHIFT) | edit;
                                    newToOld[newPos] = edit | (oldPos << STATUS_SHIFT);
                                    break search;
                                }
                                newPos++;
                            }
                            // New positions inside a span are already matched, so the scan resumes
                            // after it.
                            newPos = other.newPos + other.length;
                        }
                    }
                    oldPos++;
                }
                oldPos = es.oldPos + es.length;
            }
        }
    }

    /**
     * Removes the first queued move with this index and direction and shifts the offset of every
     * move queued after it down by one for a removal or up by one for an insertion; returns null
     * and changes nothing when there is no match.
     */
    public static PendingMove popMatching(ArrayDeque queue, int position, boolean data) {
        PendingMove result = null;

        Iterator i = queue.iterator();
        while (i.hasNext()) {
            PendingMove m = (PendingMove) i.next();
            if (m.index == position  && m.isDelete == data) {
                i.remove();
                result = m;
                break;
            }
        }

        while (i.hasNext()) {
            PendingMove m = (PendingMove) i.next();
            if (data)
                m.offset--;
            else
                m.offset++;
        }

        return result;
    }

    public final void apply(CacheFileHelper callback) {
        BatchingCallback batching = new BatchingCallback(callback);
        ArrayDeque pendingMoves = new ArrayDeque<>();
        ArrayList candidates = edits;
        // currentSize tracks the list size as events are replayed, starting from the old length.
        int currentSize = oldLength;
        int currentOldPos = oldLength;
        int currentNewPos = newLength;

        for (int currentEditID = candidates.size() - 1; currentEditID >= 0; --currentEditID) {
            EditSpan m = (EditSpan) candidates.get(currentEditID);
            int endOldRange = m.oldPos + m.length;
            int endNewRange = m.newPos + m.length;

            while (currentOldPos > endOldRange) {
                --currentOldPos;
                int status = oldToNew[currentOldPos];

                if ((status & MOVED_MASK) != 0) {
                    int position = status >> STATUS_SHIFT;
                    // A moved old item looks for the queued insertion at its new position; without
                    // one it is queued as a removal with its distance from the end, e.g. size 10
                    // and position 7 give offset 2.
                    PendingMove pop = popMatching(pendingMoves, position, false);

                    if (pop != null) {
                        // The distance from the end is turned back into an index: size 10 and
                        // offset 2 give 7.
                        int offset = currentSize - pop.offset - 1;
                        batching.moved(currentOldPos, offset);
                        if ((status & MOVED_CHANGED) != 0) {
                            sequence.onRangeChanged(currentOldPos, position);
                            batching.changed(offset, 1, null);
                        }
                    } else
                        pendingMoves.add(new PendingMove(currentOldPos, currentSize - currentOldPos - 1, true));
                } else {
                    // Removal, merged with the pending one when adjacent.
                    int start = batching.eventStart;
                    // A removal at 4 extends a pending removal starting at 4 or 5, and the run
                    // then starts at 4.
                    if (batching.eventType == EVENT_REMOVE && start >= currentOldPos && start <= currentOldPos + 1) {
                        batching.eventCount++;
                        batching.eventStart = currentOldPos;
                    } else {
                        batching.dispatchLast();
                        batching.eventStart = currentOldPos;
                        batching.eventCount = 1;
                        batching.eventType = EVENT_REMOVE;
                    }
                    --currentSize;
                }
            }

            while (currentNewPos > endNewRange) {
                --currentNewPos;
                int status = newToOld[currentNewPos];

                if ((status & MOVED_MASK) != 0) {
                    int position = status >> STATUS_SHIFT;
                    PendingMove pop = popMatching(pendingMoves, position, true);

                    if (pop == null) {
                        // A queued destination stores how many items lie from currentOldPos to the
                        // end of the list.
                        pendingMoves.add(new PendingMove(currentNewPos, currentSize - currentOldPos, false));
                    } else {
                        int posOldDuringSave = currentSize - pop.offset - 1;
                        batching.moved(posOldDuringSave, currentOldPos);
                        if ((status & MOVED_CHANGED) != 0) {
                            sequence.onRangeChanged(position, currentNewPos);
                            batching.changed(currentOldPos, 1, null);
                        }
                    }
                } else {
                    // Insertion, merged with the pending one when it touches it.
                    int start = batching.eventStart;
                    // An insertion at currentOldPos joins the pending run when it falls anywhere
                    // from its start to one past its end.
                    if (batching.eventType == EVENT_INSERT && currentOldPos >= start && currentOldPos <= start + batching.eventCount) {
                        batching.eventCount++;
                        batching.eventStart = Math.min(currentOldPos, start);
                    } else {
                        batching.dispatchLast();
                        batching.eventStart = currentOldPos;
                        batching.eventCount = 1;
                        batching.eventType = EVENT_INSERT;
                    }
                    ++currentSize;
                }
            }

            int oldPosition = m.oldPos;
            int newPosition = m.newPos;

            for (int i = 0; i < m.length; ++i) {
                // Within a span only pairs marked CHANGED produce events; moves were handled in
                // the gaps.
                if ((oldToNew[oldPosition] & STATUS_MASK) == CHANGED) {
                    sequence.onRangeChanged(oldPosition, newPosition);
                    batching.changed(oldPosition, 1, null);
                }

                ++oldPosition;
                ++newPosition;
            }

            // The cursors move to this span's start, so the gaps of the next, earlier span end
            // here.
            currentNewPos = m.newPos;
            currentOldPos = m.oldPos;
        }

        // The last batched event is still pending and must be flushed.
        batching.dispatchLast();
    }
}
