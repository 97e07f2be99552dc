/*
 * The copy action row holds the copied item's descriptor rather than one of its own. ItemAdapter
 * shows it as an action row and sends its taps to onCopyItem.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

/**
 * The action that copies the item's content.
 */
public class CopyItem extends ItemDescriptor {

    public CopyItem(@NonNull ItemDescriptor item) {

        super(Kind.COPY, item.descriptor, null);
    }

    @Override
    public String getText(@NonNull Context context) {

        return context.getString(R.string.info_item_copy);
    }
}
