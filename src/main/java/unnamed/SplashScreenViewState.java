package unnamed;

/**
 * What is known about the platform splash screen view of an activity.
 */
public final class SplashScreenViewState {

    // Whether the splash screen's root view applied the system window insets itself.
    public boolean insetsApplied;
}
