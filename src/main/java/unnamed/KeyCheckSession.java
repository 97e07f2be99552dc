package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The key check of a call: both peers read out words in turn, the caller checking the even ones
 * and its peer the odd ones. It keeps the word being checked, the peer's results and the final
 * result, null until it is known.
 */
public final class KeyCheckSession {
    public final List<String> words;
    public final boolean caller;
    public final ArrayList<WordCheckResult> peerResults = new ArrayList<>();
    public int index;
    public Boolean result;

    public KeyCheckSession(List<String> words, boolean caller) {
        this.words = words;
        this.caller = caller;
    }

    /**
     * The word to read now, or null once every word was read.
     */
    public synchronized CheckWord getCurrentWord() {
        if (this.index >= this.words.size()) {
            return null;
        }
        return new CheckWord(this.index, this.words.get(this.index), this.caller == (this.index % 2 == 0));
    }

    public synchronized void nextWord() {
        if (this.index < this.words.size()) {
            this.index++;
        }
    }

    public synchronized void addPeerResult(WordCheckResult result) {
        this.peerResults.add(result);
    }

    /**
     * Every word was read.
     */
    public synchronized boolean isDone() {
        return this.index >= this.words.size();
    }

    /**
     * Every word was read and the result is known.
     */
    public synchronized boolean isComplete() {
        return this.index >= this.words.size() && this.result != null;
    }
}
