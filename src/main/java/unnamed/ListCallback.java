/*
 * Receives a list once it is ready.
 */
package unnamed;

import java.util.List;

public interface ListCallback {
    void onListReady(List result);
}
