package unnamed;

/**
 * The main screen's fragment as the observer of the restriction banner.
 */
public final class MainRestrictionObserver implements RestrictionObserver {
    public final BindingHolder fragment;

    public MainRestrictionObserver(BindingHolder fragment) {
        this.fragment = fragment;
    }
}
