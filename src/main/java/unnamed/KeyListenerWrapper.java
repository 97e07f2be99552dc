/*
 * Wraps a KeyListener to intercept delete keys. onKeyDown first offers delete and forward-delete
 * to TaggedDispatcher.handleDeleteKey, and the wrapped listener sees the key only when that call
 * declines it. Every other callback, and the input type, pass straight to the delegate, so the
 * wrapper changes nothing but delete handling.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class KeyListenerWrapper implements KeyListener {
    public final KeyListener delegate;

    public KeyListenerWrapper(KeyListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable content, int states) {
        delegate.clearMetaKeyState(view, content, states);
    }

    @Override
    public final int getInputType() {
        return delegate.getInputType();
    }

    /**
     * KEYCODE_DEL tries deleting a span before the cursor with flag false, and KEYCODE_FORWARD_DEL with flag true.
     * On success the meta state is adjusted and the event is consumed. Otherwise the delegate
     * handles it.
     */
    @Override
    public final boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                if (TaggedDispatcher.handleDeleteKey(text, event, true)) {
                    // Resets transient meta states, such as a one-shot shift, the way a normal key
                    // press would, because the delegate never receives this key.
                    MetaKeyKeyListener.adjustMetaAfterKeypress(text);
                    return true;
                }
            }
        } else if (TaggedDispatcher.handleDeleteKey(text, event, false)) {
            MetaKeyKeyListener.adjustMetaAfterKeypress(text);
            return true;
        }
        // A delete key that handleDeleteKey declined also falls through to here.
        if (delegate.onKeyDown(view, text, keyCode, event)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return delegate.onKeyOther(view, text, event);
    }

    @Override
    public final boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return delegate.onKeyUp(view, text, keyCode, event);
    }
}
