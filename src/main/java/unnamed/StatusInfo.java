package unnamed;

/**
 * A status: its state and kind, its details, name and description, and when it was created, updated and expires.
 */
public final class StatusInfo {

    public final int state;
    public final int kind;
    public final StatusDetails details;
    public final String name;
    public final String description;
    public final long createdAt;
    public final long updatedAt;
    public final long expiresAt;

    public StatusInfo(int state, int kind, StatusDetails details, String name, String description, long createdAt, long updatedAt, long expiresAt) {
        this.state = state;
        this.kind = kind;
        this.details = details;
        this.name = name;
        this.description = description;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.expiresAt = expiresAt;
    }
}
