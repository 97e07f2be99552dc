/*
 * Holds a typing action code and prints it as START for 1, STOP for 2 and the text null for any
 * other value.
 */
package unnamed;

import java.util.UUID;

public final class TypingAction {
    public static final UUID SCHEMA_ID = UUID.fromString("4d23a645-233b-4d8f-a9aa-2b15b37e2ba3");
    public final int action;

    public TypingAction(int action) {
        this.action = action;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Typing: action=");
        int i = this.action;
        sb.append(i != 1 ? i != 2 ? "null" : "STOP" : "START");
        sb.append("\n");
        return sb.toString();
    }
}
