package unnamed;

/** ActivityHolder. */
public class ActivityHolder {
}
