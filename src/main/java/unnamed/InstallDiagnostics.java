package unnamed;

/**
 * Hears how the install of the app's baseline profile went: a result code with its data, and
 * that the profile was compressed.
 */
public interface InstallDiagnostics {

    void onResultReceived(int resultCode, Object data);

    void logCompressed();
}
