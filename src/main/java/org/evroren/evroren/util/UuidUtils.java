package org.evroren.evroren.util;

import java.util.UUID;

/** Reads UUIDs from strings of intents, links and errors: null or malformed text gives null. */
public final class UuidUtils {

    private UuidUtils() {
    }

    public static UUID parse(String value) {
        if (value == null) return null;
        try {
            return UUID.fromString(value);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static UUID toUUID(String value) {

        return parse(value);
    }

    public static UUID fromString(String value) {

        return parse(value);
    }
}
