package unnamed;

/**
 * One word of a key check, with its place in the phrase and whether this side checks it.
 */
public final class CheckWord {
    public final int index;
    public final String word;
    public final boolean localChecker;

    public CheckWord(int index, String word, boolean localChecker) {
        this.index = index;
        this.word = word;
        this.localChecker = localChecker;
    }
}
