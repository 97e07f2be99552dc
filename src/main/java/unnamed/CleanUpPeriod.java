package unnamed;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

import mobi.skred.app.R;

/**
 * What a clean-up removes: everything (kind 1), what is older than a period (kind 2, the period
 * chosen by value) or what precedes a date (kind 3).
 */
public final class CleanUpPeriod {

    private static final long DAY = 24L * 60 * 60 * 1000;
    // The periods offered for "older than", in days.
    private static final long[] PERIOD_DAYS = {1, 7, 30, 90, 180, 365};
    private static final int[] PERIOD_TITLES = {R.string.cleanup_view_period_day, R.string.cleanup_view_period_week, R.string.cleanup_view_period_month, R.string.cleanup_view_period_three_months, R.string.cleanup_view_period_six_months, R.string.cleanup_view_period_year};

    public int value;
    public int secondIndex = 2;
    public Date startDate = new Date();

    public CleanUpPeriod(int value) {
        this.value = value;
    }

    /** What is older than this time is cleaned up. */
    public long getLimitDate() {
        switch (this.secondIndex) {
            case 1:
                return System.currentTimeMillis();
            case 3:
                return this.startDate.getTime();
            default:
                return System.currentTimeMillis() - PERIOD_DAYS[this.value] * DAY;
        }
    }

    public long getTimestamp() {
        return getLimitDate();
    }

    /** The chosen period or date, as the value of the screen's row; nothing for everything. */
    public String getValueText(Context context) {
        switch (this.secondIndex) {
            case 1:
                return "";
            case 3:
                return DateFormat.getDateFormat(context).format(this.startDate);
            default:
                return context.getString(PERIOD_TITLES[this.value]);
        }
    }

    /** The row text of this period in the expiration menu: the same as its value text. */
    public String getLabel(Context context) {
        return getValueText(context);
    }
}
