/*
 * Callback interface handing a ServerConnection to onChanged; extends ActivityCallback.
 */
package unnamed;

public interface ChangeListener extends ActivityCallback {
    void onChanged(ServerConnection connection);
}
