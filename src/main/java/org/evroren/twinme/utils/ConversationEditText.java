/*
 * Extends an edit text so that the soft keyboard is told it may commit PNG, JPEG and GIF content
 * as well as text. Each time an input connection is created, onCreateInputConnection advertises
 * those MIME types on the EditorInfo. It then wraps the connection so that content commits reach a
 * TaggedCallback built on this view. The listener is stored separately through
 * setKeyBoardInputCallbackListener.
 */
package org.evroren.twinme.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;

import unnamed.KeyBoardInputCallbackListener;
import unnamed.TaggedCallback;

public class ConversationEditText  extends AppCompatEditText {

    public static final int defaultFlags = 0;

    /**
     * These types are written into the EditorInfo on every call to onCreateInputConnection.
     */
    public final String[] acceptedMimeTypes = {"image/png", "image/jpeg", "image/gif"};

    @Nullable
    public KeyBoardInputCallbackListener keyBoardInputCallback;

    public ConversationEditText(Context context) {

        super(context, null);
    }


    public ConversationEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @UiThread
    @Override
    public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {

        final InputConnection inputConnection = super.onCreateInputConnection(editorInfo);
        // When the base class offers no connection, nothing is advertised or wrapped, and null is
        // passed on.
        if (inputConnection == null) {

            return null;
        }

        EditorInfoCompat.setContentMimeTypes(editorInfo, acceptedMimeTypes);

        // The compat wrapper routes the keyboard's commitContent calls to the callback, which is
        // given this view and the tag byte.
        return InputConnectionCompat.createWrapper(inputConnection, editorInfo, new TaggedCallback(this, (byte) 2));
    }

    public void setKeyBoardInputCallbackListener(KeyBoardInputCallbackListener keyBoardInputCallback) {

        this.keyBoardInputCallback = keyBoardInputCallback;
    }
}
