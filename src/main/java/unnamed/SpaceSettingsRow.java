/*
 * Holds an integer code and a message, both fixed at construction.
 */
package unnamed;

public final class SpaceSettingsRow {

    public final int code;
    public final String message;

    public SpaceSettingsRow(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
