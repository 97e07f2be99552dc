package unnamed;

/**
 * What a screen hosting a call panel is asked to do: close, or open the application settings.
 */
public interface ActivityHost {

    void onClose();

    void openAppSettings();
}
