package unnamed;

/**
 * Observer of a menu view, told when its closing animation has ended.
 */
public interface MenuObserver {

    void onMenuCloseAnimationEnd();
}
