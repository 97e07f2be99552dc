package unnamed;

import java.util.HashMap;

/**
 * Groups a cache map, an item buffer, an active flag that starts false, and a restore state.
 */
public final class StateHolder {
    public final HashMap cache = new HashMap();
    public final ItemBuffer buffer = new ItemBuffer();
    public boolean active = false;
    public RestoreState state;
}
