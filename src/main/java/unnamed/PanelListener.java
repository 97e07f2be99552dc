package unnamed;

/**
 * Told when the user asks a panel to open the application's system settings (to grant a
 * permission).
 */
public interface PanelListener {

    void openSettings();
}
