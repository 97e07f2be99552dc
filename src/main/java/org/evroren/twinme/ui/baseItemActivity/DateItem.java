/*
 * A date row with no descriptor that keeps its own timestamp and reports it as the created time,
 * which ItemAdapter's date row reads to show the day and the time. Its own text puts date, year
 * and time into one string.
 */
package org.evroren.twinme.ui.baseItemActivity;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;

/**
 * The row with the date and time at which the item was created.
 */
public class DateItem extends ItemDescriptor {

    private final long timestamp;

    public DateItem(long timestamp) {

        super(Kind.DATE, null, null);
        this.timestamp = timestamp;
    }

    @Override
    public long getCreatedTimestamp() {

        return this.timestamp;
    }

    @Override
    public String getText(@NonNull Context context) {

        return DateUtils.formatDateTime(context, this.timestamp, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }
}
