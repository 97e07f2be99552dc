/*
 * The peer's clear mark. Until setResetConversationName gives a name, its text is ClearItem's
 * plain clear message; once a name is set, the text names who cleared the conversation.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mobi.skred.app.R;

import unnamed.ClearDescriptor;

/**
 * The mark left when the other side cleared the conversation, with the name of who did it.
 */
public class ClearDetailItem extends ClearItem {

    @Nullable
    private String resetConversationName;

    public ClearDetailItem(@NonNull ClearDescriptor descriptor) {

        super(Kind.PEER_CLEAR, descriptor);
    }

    public void setResetConversationName(@Nullable String resetConversationName) {

        this.resetConversationName = resetConversationName;
    }

    @Override
    public String getText(@NonNull Context context) {

        // A null name, whether never set or set back to null, falls back to the unnamed message. A
        // non-null name fills the format argument of the string.
        if (this.resetConversationName == null) {
            return super.getText(context);
        }
        return context.getString(R.string.info_item_clear_message_by, this.resetConversationName);
    }
}
