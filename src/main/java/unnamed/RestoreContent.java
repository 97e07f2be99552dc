package unnamed;

import java.util.HashMap;

/**
 * What a backup holds, by schema id: the ids of the twincodes and the ids of the objects restored
 * from it.
 */
public final class RestoreContent {
    public final HashMap twincodes = new HashMap();
    public final HashMap objectIds = new HashMap();
}
