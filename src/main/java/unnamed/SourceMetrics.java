package unnamed;

import java.util.List;

/**
 * The events that a log source lost, grouped by the reason they were dropped.
 */
public final class SourceMetrics {
    /** The field number of the dropped events in the uploaded metrics. */
    public static final int CONSTANT_VALUE = 2;

    public final String logSource;
    public final List droppedEvents;

    public SourceMetrics(String logSource, List droppedEvents) {
        this.logSource = logSource;
        this.droppedEvents = droppedEvents;
    }
}
