/*
 * Splits text into an unmodifiable list of strings using a pluggable strategy built from a single
 * char or a separator string; the trimmer is always the empty matcher.
 */
package unnamed;

import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

public final class Splitter {
    public final SplitStrategy strategy;
    public final CharMatcher trimmer;

    public Splitter(SplitStrategy splitStrategy) {
        CharMatcher emptyMatcher = EmptyMatcher.INSTANCE;
        this.strategy = splitStrategy;
        this.trimmer = emptyMatcher;
    }

    public static Splitter onChar(char c) {
        SingleCharMatcher singleCharMatcher = new SingleCharMatcher(c, (byte) 0);
        return new Splitter(new DelegateAdapter(singleCharMatcher, (byte) 20));
    }

    public static Splitter onString(String str) {
        // An empty separator is rejected, and a one-character separator is sent to onChar, so only
        // longer strings use StringStrategy.
        ArgumentChecks.checkArgument(str.length() != 0, "The separator may not be the empty string.");
        if (str.length() == 1) {
            return onChar(str.charAt(0));
        }
        StringStrategy stringStrategy = new StringStrategy();
        stringStrategy.separator = str;
        return new Splitter(stringStrategy);
    }

    public final List split(CharSequence charSequence) {
        // getClass dereferences the input, so a null argument fails here, before the strategy is
        // asked to split.
        charSequence.getClass();
        SplitIterator it = (SplitIterator) this.strategy.split(this, charSequence);
        ArrayList arrayList = new ArrayList();
        while (it.hasNext()) {
            arrayList.add((String) it.next());
        }
        return Collections.unmodifiableList(arrayList);
    }
}
