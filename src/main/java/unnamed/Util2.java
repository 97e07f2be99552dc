/*
 * Helpers for a segmented byte buffer: readLine takes one line that ends at a known newline index,
 * and select matches the buffer's leading bytes against a trie of options. HEX_DIGITS holds the
 * lowercase hexadecimal digits as bytes.
 */
package unnamed;

import java.io.EOFException;

public abstract class Util2 {

    public static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes(CharsetDefaults.DEFAULT);

    public static final String readLine(long newline, SegmentBuffer buffer) throws EOFException {

        String str;
        byte b = (byte) 13;
        // newline is the index of the line feed, and a carriage return (13) just before it is
        // dropped as well. E.g. for "ab\r\n" newline is 3 and byte 2 is 13, so 2 bytes are read as
        // "ab" and 2 more skipped. A newline of 0 skips the check, so index -1 is never read.
        if (newline <= 0 || buffer.getByte(newline - 1) != b) {
            str = buffer.readString(newline, CharsetDefaults.DEFAULT);
            buffer.skip(1L);
        } else {
            str = buffer.readString(newline - 1, CharsetDefaults.DEFAULT);
            buffer.skip(2L);
        }
        return str;
    }

    /**
     * Returns the index of the option matching the buffer's prefix, -1 when none does, or -2 when
     * selectTruncated is set and the bytes run out mid-match; no bytes are consumed.
     */
    public static final int select(SegmentBuffer buffer, Options options, boolean selectTruncated) {

        ByteSegment head = buffer.head;
        if (head == null) {
            if (!selectTruncated) {
                return -1;
            }
            return -2;
        }
        byte[] data = head.data;
        int pos = head.pos;
        int limit = head.limit;
        int[] trie = options.trie;
        ByteSegment segment = head;
        int prefixIndex = -1;
        int triePos = 0;
        navigate:
        while (true) {
            // Each node starts with a header pair: a count, negative for a literal run and
            // positive for a branch set, and the index of an option ending at this node, or -1.
            int scanOrSelect = trie[triePos];
            int possiblePrefixIndex = trie[triePos + 1];
            triePos += 2;
            if (possiblePrefixIndex != -1) {
                // The deepest complete option seen so far is kept and returned on a mismatch.
                prefixIndex = possiblePrefixIndex;
            }
            // A null segment means the bytes were used up on the way to this node.
            if (segment == null) {
                break;
            }
            int nextPos;
            int nextStep;
            if (scanOrSelect < 0) {
                // Every byte of the run must match in order
                int trieLimit = scanOrSelect * -1 + triePos;
                while (true) {
                    nextPos = pos + 1;
                    int value = data[pos] & 0xff;
                    int nextTriePos = triePos + 1;
                    if (value != trie[triePos]) {
                        return prefixIndex;
                    }
                    boolean scanComplete = nextTriePos == trieLimit;
                    if (nextPos == limit) {
                        segment = segment.next;
                        nextPos = segment.pos;
                        data = segment.data;
                        limit = segment.limit;
                        // Segments form a ring, so coming back to head means no bytes remain; if
                        // the run is not finished, that is a truncated match.
                        if (segment == head) {
                            if (!scanComplete) {
                                break navigate;
                            }
                            segment = null;
                        }
                    }
                    if (scanComplete) {
                        nextStep = trie[nextTriePos];
                        break;
                    }
                    pos = nextPos;
                    triePos = nextTriePos;
                }
            } else {
                // The next byte selects one of several branches
                nextPos = pos + 1;
                int value = data[pos] & 0xff;
                // Branch bytes and their next steps sit in two parallel blocks of scanOrSelect
                // entries; e.g. with trie [2, -1, 'a', 'b', 0, 1] and next byte 'b', the match is
                // at the second slot and trie[5] = 1 is returned.
                int selectLimit = triePos + scanOrSelect;
                while (true) {
                    if (triePos == selectLimit) {
                        return prefixIndex;
                    }
                    if (value == trie[triePos]) {
                        nextStep = trie[triePos + scanOrSelect];
                        if (nextPos == limit) {
                            segment = segment.next;
                            nextPos = segment.pos;
                            data = segment.data;
                            limit = segment.limit;
                            if (segment == head) {
                                segment = null;
                            }
                        }
                        break;
                    }
                    triePos++;
                }
            }
            // A non-negative step is an option index; a negative one is the negated trie position
            // of the next node.
            if (nextStep >= 0) {
                return nextStep;
            }
            triePos = -nextStep;
            pos = nextPos;
        }
        if (selectTruncated) {
            return -2;
        }
        return prefixIndex;
    }
}
