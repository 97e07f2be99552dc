package unnamed;

/**
 * Formats the status code of a subscription for logs; the codes have no names in the app, so the
 * number is printed.
 */
public final class StatusFormatter {

    private StatusFormatter() {
    }

    public static String statusName(int status) {
        return Integer.toString(status);
    }
}
