/*
 * Builds and fills one schedule row with a title, a date pill and a time pill. The constructor
 * scales sizes and margins by Theme factors and gives each pill a rounded background. bind sets
 * the click handlers, picks the start or end label, and writes the formatted date and time; the
 * date pill is shown only when a date action is given.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import mobi.skred.app.R;

public final class ScheduleItemViewHolder extends RoundedCardHolder {
    public final TextView titleView;
    /**
     * Computed once when the class loads, so a later change to Theme.verticalScale won't resize
     * rows. For example, scale 1.5 gives 180 px.
     */
    public static final int itemHeight = (int)(120 * Theme.verticalScale);
    public final View dateView;
    public final TextView dateTextView;
    public final View timeView;
    public final TextView timeTextView;

    public ScheduleItemViewHolder(View view) {
        super(view, R.id.contact_capabilities_activity_schedule_item_container_view, 0);
        android.view.ViewGroup.LayoutParams layoutparams = view.getLayoutParams();
        layoutparams.height = itemHeight;
        view.setLayoutParams(layoutparams);
        super.setCardColor(Theme.itemBackgroundColor);
        titleView = (TextView)view.findViewById(R.id.contact_capabilities_activity_schedule_item_title_view);
        Theme.applyFont(titleView, Theme.itemTitleFont);
        titleView.setTextColor(Theme.primaryTextColor);
        ((android.view.ViewGroup.MarginLayoutParams)titleView.getLayoutParams()).leftMargin = (int)(30 * Theme.horizontalScale);
        ((android.view.ViewGroup.MarginLayoutParams)titleView.getLayoutParams()).rightMargin = (int)(76 * Theme.horizontalScale);
        dateView = view.findViewById(R.id.contact_capabilities_activity_schedule_item_date_view);
        dateView.getLayoutParams().width = Theme.dateViewWidth;
        dateView.getLayoutParams().height = (int)(80 * Theme.verticalScale);
        ((android.view.ViewGroup.MarginLayoutParams)dateView.getLayoutParams()).rightMargin = Theme.dateViewMargin;
        float af[] = new float[8];
        // A corner radius of 11 dp is converted with the system density and used for all eight
        // values, x and y for four corners. For example, density 2 gives 22 px.
        float f = Resources.getSystem().getDisplayMetrics().density * 11F;
        af[0] = f;
        af[1] = f;
        af[2] = f;
        af[3] = f;
        af[4] = f;
        af[5] = f;
        af[6] = f;
        af[7] = f;
        // With no inner rectangle the shape is a solid rounded fill.
        ShapeDrawable shapedrawable = new ShapeDrawable(new RoundRectShape(af, null, null));
        shapedrawable.getPaint().setColor(Theme.valueBackgroundColor);
        dateView.setBackground(shapedrawable);
        dateTextView = (TextView)view.findViewById(R.id.contact_capabilities_activity_schedule_item_date_text_view);
        Theme.applyFont(dateTextView, Theme.itemValueFont);
        dateTextView.setTextColor(Theme.primaryTextColor);
        ((android.view.ViewGroup.MarginLayoutParams)dateTextView.getLayoutParams()).rightMargin = ((android.view.ViewGroup.MarginLayoutParams)dateTextView.getLayoutParams()).leftMargin = Theme.valueTextMargin;
        timeView = view.findViewById(R.id.contact_capabilities_activity_schedule_item_time_view);
        timeView.getLayoutParams().width = Theme.timeViewWidth;
        timeView.getLayoutParams().height = (int)(80 * Theme.verticalScale);
        // A new drawable is built for the time pill so it does not share a drawable instance with
        // the date pill; the radius array is reused.
        shapedrawable = new ShapeDrawable(new RoundRectShape(af, null, null));
        shapedrawable.getPaint().setColor(Theme.valueBackgroundColor);
        timeView.setBackground(shapedrawable);
        timeTextView = (TextView)view.findViewById(R.id.contact_capabilities_activity_schedule_item_time_text_view);
        Theme.applyFont(timeTextView, Theme.itemValueFont);
        timeTextView.setTextColor(Theme.primaryTextColor);
        ((android.view.ViewGroup.MarginLayoutParams)timeTextView.getLayoutParams()).rightMargin = ((android.view.ViewGroup.MarginLayoutParams)timeTextView.getLayoutParams()).leftMargin = Theme.valueTextMargin;
        ((android.view.ViewGroup.MarginLayoutParams)timeView.getLayoutParams()).rightMargin = (int)(30 * Theme.horizontalScale);
    }

    public final void bind(BaseCallActivity context, int index, CalendarDate calendardate, ScheduleTimeValue scheduletimevalue, Runnable runnable, Runnable runnable1) {
        // A null date action removes the listener and hides the date pill entirely, taking it out
        // of the layout.
        if (runnable != null) {
            dateView.setOnClickListener(new RunnableClickListener(runnable, (byte) 3));
            dateView.setVisibility(View.VISIBLE);
        } else {
            dateView.setOnClickListener(null);
            dateView.setVisibility(View.GONE);
        }
        // The time pill is given a listener without a null check on runnable1.
        timeView.setOnClickListener(new RunnableClickListener(runnable1, (byte) 4));
        // Index 1 selects the start label, and every other index gets the end label.
        if (index == 1) {
            titleView.setText(context.getString(R.string.show_call_view_settings_start));
        } else {
            titleView.setText(context.getString(R.string.show_call_view_settings_end));
        }
        // The date text changes only when both date and time are present; otherwise the TextView
        // keeps whatever text it already had.
        if (calendardate != null && scheduletimevalue != null) {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.set(Calendar.YEAR, calendardate.year);
            // CalendarDate months are 1-based here while Calendar.MONTH is 0-based, so month 3
            // becomes 2.
            calendar.set(Calendar.MONTH, calendardate.month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, calendardate.day);
            calendar.set(Calendar.HOUR_OF_DAY, scheduletimevalue.hour);
            calendar.set(Calendar.MINUTE, scheduletimevalue.minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // The pattern gives a two-digit day, a short month name and a four-digit year, in the
            // default locale.
            String date = (new SimpleDateFormat("dd MMM yyyy", Locale.getDefault())).format(calendar.getTime());
            dateTextView.setText(date);
        }
        if (scheduletimevalue != null) {
            timeTextView.setText(scheduletimevalue.toString());
        }
        // The card colour is reset on every bind, which overrides any colour set on this holder
        // since the last bind.
        super.setCardColor(Theme.itemBackgroundColor);
    }
}
