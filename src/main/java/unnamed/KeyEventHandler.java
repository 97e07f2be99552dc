package unnamed;

import android.view.KeyEvent;

/**
 * The window's own dispatch of a key event; true when it was handled.
 */
public interface KeyEventHandler {
    boolean onKeyEvent(KeyEvent event);
}
