/*
 * Callback taking a raw KeyEvent, plus a no-argument notice of a handled key-down.
 */
package unnamed;

import android.view.KeyEvent;

public interface KeyEventListener2 {
    void onKeyEvent(KeyEvent event);
	void onKeyDownHandled();
}
