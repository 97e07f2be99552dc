package unnamed;

/**
 * The state a message row shows for a conversation item's status: the status itself when it is one of the eight states, else 0 (no state shown).
 */
public final class StatusUtils {

    private StatusUtils() {
    }

    public static int toIndex(int status) {
        return status >= 0 && status <= 7 ? status : 0;
    }
}
