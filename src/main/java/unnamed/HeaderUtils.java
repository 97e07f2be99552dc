package unnamed;

/** Facts about HTTP headers. */
public final class HeaderUtils {

    private HeaderUtils() {
    }

    /** Headers whose values carry credentials and are not to be shown. */
    public static boolean isSensitiveHeader(String name) {
        return name.equalsIgnoreCase("Authorization") || name.equalsIgnoreCase("Cookie")
                || name.equalsIgnoreCase("Proxy-Authorization") || name.equalsIgnoreCase("Set-Cookie");
    }
}
