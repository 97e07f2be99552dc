package unnamed;

/** Told when a link in a text is clicked; true when it was handled. */
public interface ActionCallback {

    boolean onLinkClick(String url);

    boolean onLink(String url);
}
