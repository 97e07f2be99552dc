/*
 * Passes each key event to the target's handleKeyEvent and returns its result unchanged.
 */
package unnamed;

import android.view.KeyEvent;

public final class KeyEventListener implements OnKeyEventListener {
    public final KeyHandler target;

    public KeyEventListener(KeyHandler target) {
        this.target = target;
    }

    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        return this.target.handleKeyEvent(keyEvent);
    }
}
