package unnamed;

/**
 * The details of a status: a named value, its range, size and time.
 */
public final class StatusDetails {

    public final String name;
    public final String value;
    public final long start;
    public final long end;
    public final long size;
    public final long time;

    public StatusDetails(String name, String value, long start, long end, long size, long time) {
        this.name = name;
        this.value = value;
        this.start = start;
        this.end = end;
        this.size = size;
        this.time = time;
    }
}
