package unnamed;

/**
 * The view that shows a list: a loaded list is handed to it on its own thread.
 */
public interface ListComponent {

    boolean post(Runnable action);
}
