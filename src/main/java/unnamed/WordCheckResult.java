package unnamed;

/**
 * What a side of a call found when checking one word of the key check phrase.
 */
public final class WordCheckResult {
    public final int wordIndex;
    public final boolean ok;

    public WordCheckResult(int wordIndex, boolean ok) {
        this.wordIndex = wordIndex;
        this.ok = ok;
    }

    @Override
    public String toString() {
        return "WordCheckResult[wordIndex=" + wordIndex + ", ok=" + ok + "]";
    }
}
