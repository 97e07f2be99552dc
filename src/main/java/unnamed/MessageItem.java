package unnamed;

/**
 * A word of the backup's password at its place in the list; the word is null until it is typed.
 */
public final class MessageItem {
    public String word;
    public final String text;
    public final int index;

    public MessageItem(String word, int index) {
        this.word = word;
        this.text = word;
        this.index = index;
    }
}
