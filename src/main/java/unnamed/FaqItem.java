package unnamed;

/**
 * One question of the help screen: its kind, the question and its answer.
 */
public class FaqItem {
    public final int type;
    public final String question;
    public final String answer;

    public FaqItem(int type, String question, String answer) {
        this.type = type;
        this.question = question;
        this.answer = answer;
    }
}
