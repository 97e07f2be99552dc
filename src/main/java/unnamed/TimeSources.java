package unnamed;

/**
 * Gives the current time in milliseconds; SYSTEM reads the wall clock.
 */
public interface TimeSources {

    TimeSources SYSTEM = System::currentTimeMillis;

    long now();
}
