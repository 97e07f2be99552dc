/*
 * Holds a source window, item list, stats holder and tag in final fields set once by the
 * constructor. The list reference is stored as passed, with no copy made.
 */
package unnamed;

import java.util.Collections;

import java.util.ArrayList;
import java.util.List;

public final class ImmutableRecord {

    public static final int DEFAULT_FLAGS = 0;
    public final TimeWindow source;
    public final List items;
    public final StatsHolder parser;
    public final String tag;

    static {
        Collections.unmodifiableList(new ArrayList<>());
    }

    public ImmutableRecord(TimeWindow source, List items, StatsHolder parser, String tag) {
        this.source = source;
        this.items = items;
        this.parser = parser;
        this.tag = tag;
    }
}
