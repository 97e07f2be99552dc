/*
 * EditText that runs an optional observer after the base class handles a paste or
 * paste-as-plain-text menu item, so the owner sees the pasted text already in the field.
 */
package org.evroren.twinme.ui.contacts;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import androidx.appcompat.widget.AppCompatEditText;
import unnamed.TrackListener;

public class PasteEditText extends AppCompatEditText {

    @Nullable
    public Runnable pasteObserver;

    public PasteEditText(Context context) {
        super(context, null);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTextContextMenuItem(int id) {

        boolean handled = super.onTextContextMenuItem(id);

        // Other menu items, such as copy or cut, never trigger the observer.
        if ((id == android.R.id.paste || id == android.R.id.pasteAsPlainText) && pasteObserver != null) {
            pasteObserver.run();
        }

        // Reports the item as handled only when the base call handled it.
        return handled;
    }

    public void setPasteObserver(@Nullable TrackListener pasteObserver) {

        // A TrackListener is adapted to its onPaste method; null clears the observer.
        this.pasteObserver = pasteObserver == null ? null : pasteObserver::onPaste;
    }

    public void setPasteObserver(@Nullable Runnable pasteObserver) {

        this.pasteObserver = pasteObserver;
    }
}
