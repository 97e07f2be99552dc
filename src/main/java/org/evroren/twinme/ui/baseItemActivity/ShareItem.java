/*
 * Builds the share action row for an item, keeping the item's descriptor but no reply, with a
 * fixed localized title.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

/**
 * The action that shares the item's content.
 */
public class ShareItem extends ItemDescriptor {

    public ShareItem(@NonNull ItemDescriptor item) {

        super(Kind.SHARE, item.descriptor, null);
    }

    @Override
    public String getText(@NonNull Context context) {

        return context.getString(R.string.conversation_activity_menu_item_view_share_title);
    }
}
