package unnamed;

/**
 * Hears that a colour menu changed, as when it was expanded or collapsed.
 */
public interface MenuListener {

    void onMenuChanged(ColorMenuView menu);
}
