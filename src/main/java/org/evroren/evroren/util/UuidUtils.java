package org.evroren.evroren.util;

import java.util.UUID;

import unnamed.FileUtils;

/** Reads UUIDs from strings of intents, links and errors: null or malformed text gives null. */
public final class UuidUtils {

    private UuidUtils() {
    }

    public static UUID parse(String value) {

        return FileUtils.parseUuid(value);
    }

    public static UUID toUUID(String value) {

        return FileUtils.parseUuid(value);
    }

    public static UUID fromString(String value) {

        return FileUtils.parseUuid(value);
    }
}
