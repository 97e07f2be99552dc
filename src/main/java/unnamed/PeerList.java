package unnamed;

import java.util.ArrayList;

/**
 * The members of a group as the connection manager returns them: one descriptor per peer, each
 * with its members.
 */
public final class PeerList {
    public final ArrayList entries;

    public PeerList(ArrayList entries) {
        this.entries = entries;
    }
}
