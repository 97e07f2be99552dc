/*
 * Removes a "|" margin from a multi-line string. The text is split into lines, and a first or last
 * line made only of whitespace is dropped. On every other line, leading whitespace followed by "|"
 * is cut off, while lines lacking that prefix are kept as they are. The kept lines are joined with
 * "\n".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PrefixStripper extends ArgumentChecks {
    public static String stripMarginPrefix(String text) {
        // The margin prefix must contain a non-whitespace character; reaching the first such
        // character does all the work and returns from inside the loop.
        for (int i = 0; i < "|".length(); i++) {
            char prefixChar = "|".charAt(i);
            if (!Character.isWhitespace(prefixChar) && !Character.isSpaceChar(prefixChar)) {
                LineIterator lineIterator = new LineIterator(text);
                List lines;
                if (!lineIterator.hasNext()) {
                    lines = EmptyCollections.EMPTY_LIST;
                } else {
                    Object first = lineIterator.next();
                    if (!lineIterator.hasNext()) {
                        lines = ListUtils.listOf(first);
                    } else {
                        ArrayList collected = new ArrayList<>();
                        collected.add(first);
                        while (lineIterator.hasNext()) {
                            collected.add(lineIterator.next());
                        }
                        lines = collected;
                    }
                }
                int length = text.length();
                // lastIndex marks the other line that may be dropped as blank; with a single line,
                // it equals 0.
                int lastIndex = lines.size() - 1;
                ArrayList result = new ArrayList<>();
                Iterator iterator = lines.iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    int nextIndex = index + 1;
                    // index counts up from 0 and can only go negative by int overflow.
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    String line = (String) item;
                    stripped: {
                        // A blank first or last line is dropped.
                        if (index == 0 || index == lastIndex) {
                            int position = 0;
                            while (true) {
                                if (position >= line.length()) {
                                    // A null line marks it for dropping, and the labeled break
                                    // skips prefix stripping.
                                    line = null;
                                    break stripped;
                                }
                                char c = line.charAt(position);
                                if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                                    break;
                                }
                                position++;
                            }
                        }
                        int lineLength = line.length();
                        int start = 0;
                        while (true) {
                            if (start >= lineLength) {
                                // -1 means the line is all whitespace, so there is no prefix to
                                // find.
                                start = -1;
                                break;
                            }
                            char c = line.charAt(start);
                            if (!Character.isWhitespace(c) && !Character.isSpaceChar(c)) {
                                break;
                            }
                            start++;
                        }
                        String trimmed;
                        // Example: "   |foo" has start 3, the "|" found there gives trimmed "foo",
                        // while "  foo" fails the check and keeps its indentation.
                        if (start == -1 || !StringUtils.startsWith(line, start, false, "|")) {
                            trimmed = null;
                        } else {
                            trimmed = line.substring("|".length() + start);
                        }
                        if (trimmed != null) {
                            line = trimmed;
                        }
                    }
                    if (line != null) {
                        result.add(line);
                    }
                    index = nextIndex;
                }
                StringBuilder builder = new StringBuilder(length);
                JoinUtils.joinTo(result, builder, "\n", "", "", "...", null);
                return builder.toString();
            }
        }
        Errors.illegalArgument("marginPrefix must be non-blank string.");
        return null;
    }
}
