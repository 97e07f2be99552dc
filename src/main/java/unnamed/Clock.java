package unnamed;

/** Tells the time in milliseconds. */
public interface Clock {

    long now();

    default long getTime() {
        return now();
    }
}
