package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

import mobi.skred.app.R;

import unnamed.DescriptorId;

/**
 * The row that tells which earlier item this one replies to.
 */
public class ReplyItem extends ItemDescriptor {

    public ReplyItem(@NonNull ItemDescriptor item) {

        super(Kind.REPLY, item.descriptor, item.getReplyToDescriptor());
    }

    /**
     * The id of the item replied to, null when it is not known.
     */
    public DescriptorId getReplyToDescriptorId() {

        return getReplyToDescriptor() == null ? null : getReplyToDescriptor().descriptorId;
    }

    @Override
    public String getText(@NonNull Context context) {

        String date = DateUtils.formatDateTime(context, getReplyTimestamp(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
        return context.getString(R.string.info_item_reply, date);
    }
}
