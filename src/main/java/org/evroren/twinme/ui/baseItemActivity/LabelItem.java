package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * A section title about the item, such as its content or its status.
 */
public class LabelItem extends ItemDescriptor {

    @NonNull
    private final String label;

    public LabelItem(@NonNull ItemDescriptor item, @NonNull String label) {

        super(Kind.LABEL, item.descriptor, null);
        this.label = label;
    }

    @Override
    public String getText(@NonNull Context context) {

        return this.label;
    }
}
