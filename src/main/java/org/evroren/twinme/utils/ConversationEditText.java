package org.evroren.twinme.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import unnamed.KeyBoardInputCallbackListener;
import unnamed.TaggedCallback;
import unnamed.fg;
import unnamed.qe3;
import unnamed.rs0;

/**
 * Text field that advertises image content types to the keyboard when an input connection is
 * created.
 */
public class ConversationEditText  extends fg {

    public static final int defaultFlags = 0;

    /**
     * Sent to the input method through editorInfo; types not listed here are not advertised.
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
        // A null connection means the view is not editable, so it is returned as is and not
        // wrapped.
        if (inputConnection == null) {

            return null;
        }

        rs0.b(editorInfo, acceptedMimeTypes);

        return qe3.f(inputConnection, editorInfo, new TaggedCallback(this, (byte) 2));
    }

    /**
     * Accepts null, matching the nullable field.
     */
    public void setKeyBoardInputCallbackListener(KeyBoardInputCallbackListener keyBoardInputCallback) {

        this.keyBoardInputCallback = keyBoardInputCallback;
    }
}
