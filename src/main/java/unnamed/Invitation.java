package unnamed;

/**
 * An invitation being accepted; its link is handed on when the first profile is created.
 */
public class Invitation {
    public String link;
}
