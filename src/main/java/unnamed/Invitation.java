package unnamed;

import java.util.UUID;

/**
 * An invitation being accepted; its link is handed on when the first profile is created.
 */
public class Invitation {
    public String link;
    // The invitation's id among the engine's objects.
    public UUID id;
}
