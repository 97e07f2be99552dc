package unnamed;

import java.util.ArrayList;

/**
 * A plan as PlanCodec reads it: its clock and id, the descriptors it lists, an optional link, its
 * pid, its speed and its kind.
 */
public final class PlanRecord {
    public final long clock;
    public final long id;
    public final ArrayList list;
    public final DescriptorId link;
    public final long pid;
    public final long speed;
    public final int kind;

    public PlanRecord(long clock, long id, ArrayList list, DescriptorId link, long pid, long speed, int kind) {
        this.clock = clock;
        this.id = id;
        this.list = list;
        this.link = link;
        this.pid = pid;
        this.speed = speed;
        this.kind = kind;
    }
}
