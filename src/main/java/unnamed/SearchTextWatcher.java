package unnamed;

/** SearchTextWatcher. */
public class SearchTextWatcher {
}
