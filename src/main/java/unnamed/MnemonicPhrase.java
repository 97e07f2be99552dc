package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The words both sides of a call read aloud to check their keys, made from the hash of the keys.
 */
public final class MnemonicPhrase {
    public final List<String> words;
    public final boolean checked;

    /**
     * A phrase needs at least one word, and no word may be empty.
     */
    public MnemonicPhrase(List words, boolean checked) {
        if (words == null || words.isEmpty()) {
            throw new IllegalArgumentException("no words");
        }
        List<String> copy = new ArrayList<>();
        for (Object word : words) {
            if (word == null || word.toString().trim().isEmpty()) {
                throw new IllegalArgumentException("empty word");
            }
            copy.add(word.toString());
        }
        this.words = Collections.unmodifiableList(copy);
        this.checked = checked;
    }
}
