/*
 * Holds the state of a scheduling form: a Monday-first row of weekday toggles, a start and end
 * date and time, and the ExternalCallSettingLabel rows shown for the current weekCount.
 * setWeekCount changes that value, seeds default times when they are first needed, and rebuilds
 * the rows. initDefaultTimes and updateEndTime keep the end one hour after the start when the
 * range is new or has become empty.
 */
package unnamed;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class WeekPickerModel {
    public final BaseCallActivity owner;
    public final boolean flagF;
    public int firstDayOfWeek = 1;
    /**
     * Values 1 and 3 change which rows rebuildItems adds; every other value is treated like 2.
     */
    public int weekCount = 2;
    public final ArrayList items = new ArrayList();
    /**
     * Filled by initWeekdayLabels, which appends without clearing, so each call adds seven more
     * entries.
     */
    public final ArrayList weekdayLabels = new ArrayList();
    public CalendarDate startDate;
    public CalendarDate endDate;
    public ScheduleTimeValue startTime;
    public ScheduleTimeValue endTime;
    public boolean flagA = true;
    public boolean flagB = true;
    public boolean flagC = false;
    public boolean flagD = true;
    public boolean flagE = true;

    public WeekPickerModel(final BaseCallActivity owner, final boolean flagF) {
        this.owner = owner;
        this.flagF = flagF;
    }

    /**
     * Returns the chosen week days in list order, Monday first. Empty if initWeekdayLabels
     * returned early.
     */
    public final ArrayList getSelectedItems() {
        final ArrayList result = new ArrayList();
        //noinspection ForLoopReplaceableByForEach
        for (int i = 0, size = this.weekdayLabels.size(); i < size; i++) {
            final WeekdayEntry entry = (WeekdayEntry) this.weekdayLabels.get(i);
            if (entry.selected) {
                result.add(entry.weekDay);
            }
        }
        return result;
    }

    /**
     * Start is the next hour with minutes zeroed and end one hour later: at 14:37 they become
     * 15:00 and 16:00, and at 23:37 the start rolls into the next day at 00:00.
     */
    public final void initDefaultTimes() {
        final Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        now.add(Calendar.HOUR, 1);
        now.set(Calendar.MINUTE, 0);
        this.startDate = CalendarDate.fromCalendar(now);
        this.startTime = ScheduleTimeValue.fromCalendar(now);
        now.add(Calendar.HOUR, 1);
        this.endDate = CalendarDate.fromCalendar(now);
        this.endTime = ScheduleTimeValue.fromCalendar(now);
    }

    public final void setWeekCount(final int value) {
        this.weekCount = value;
        // Times are seeded only when weekCount is not 1 and no start date exists, so a date
        // already chosen is kept.
        if (value != 1 && this.startDate == null) {
            this.initDefaultTimes();
        }
        this.rebuildItems();
    }

    public final void initWeekdayLabels() {
        final Locale locale = Locale.getDefault();
        final DateFormatSymbols symbols = new DateFormatSymbols(locale);
        final String[] shortWeekdays = symbols.getShortWeekdays();
        // The array is indexed by Calendar day constants, 1 for Sunday to 7 for Saturday, with
        // index 0 unused; any other length leaves the list empty and getSelectedItems then returns
        // nothing.
        if (shortWeekdays.length != 8) {
            return;
        }
        // Each label is the first letter of the short name, uppercased for the locale; Sunday, at
        // index 1, is added last to keep Monday first.
        final WeekdayEntry monday = new WeekdayEntry(shortWeekdays[2].substring(0, 1).toUpperCase(locale), WeekDay.MONDAY);
        this.weekdayLabels.add(monday);
        this.weekdayLabels.add(new WeekdayEntry(shortWeekdays[3].substring(0, 1).toUpperCase(locale), WeekDay.TUESDAY));
        this.weekdayLabels.add(new WeekdayEntry(shortWeekdays[4].substring(0, 1).toUpperCase(locale), WeekDay.WEDNESDAY));
        this.weekdayLabels.add(new WeekdayEntry(shortWeekdays[5].substring(0, 1).toUpperCase(locale), WeekDay.THURSDAY));
        this.weekdayLabels.add(new WeekdayEntry(shortWeekdays[6].substring(0, 1).toUpperCase(locale), WeekDay.FRIDAY));
        this.weekdayLabels.add(new WeekdayEntry(shortWeekdays[7].substring(0, 1).toUpperCase(locale), WeekDay.SATURDAY));
        this.weekdayLabels.add(new WeekdayEntry(shortWeekdays[1].substring(0, 1).toUpperCase(locale), WeekDay.SUNDAY));
    }

    public final void rebuildItems() {
        final ArrayList list = this.items;
        list.clear();
        final BaseCallActivity owner = this.owner;
        // With flagF true, weekCount 2 and firstDayOfWeek 1 the rows are kinds 1, 2, 3, 4, 5, 7;
        // weekCount 3 swaps 7 for 6, and weekCount 1 keeps only 1, 2, 3.
        if (this.flagF) {
            list.add(new ExternalCallSettingLabel(owner, 1));
        }
        list.add(new ExternalCallSettingLabel(owner, 2));
        list.add(new ExternalCallSettingLabel(owner, 3));
        if (this.weekCount != 1) {
            list.add(new ExternalCallSettingLabel(owner, 4));
            list.add(new ExternalCallSettingLabel(owner, 5));
            if (this.weekCount == 3) {
                list.add(new ExternalCallSettingLabel(owner, 6));
            } else {
                list.add(new ExternalCallSettingLabel(owner, 7));
            }
        }
        if (this.firstDayOfWeek == 2) {
            list.add(new ExternalCallSettingLabel(owner, 8));
        }
    }

    public final void updateEndTime() {
        // Acts only when all four values are set and the end is not after the start, equal times
        // included; start 22:30 with end 22:00 on the same day then gives an end of 23:30.
        if (this.startDate != null && this.startTime != null && this.endDate != null && this.endTime != null
                && (this.startDate.compareDates(this.endDate) > 0 ||
                (this.startDate.compareDates(this.endDate) == 0 && this.startTime.compareTo(this.endTime) >= 0))) {
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(System.currentTimeMillis()));
            calendar.set(Calendar.YEAR, this.startDate.year);
            // Calendar months count from 0 while startDate.month is one higher, hence the
            // subtraction.
            calendar.set(Calendar.MONTH, this.startDate.month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, this.startDate.day);
            calendar.set(Calendar.HOUR_OF_DAY, this.startTime.hour);
            calendar.set(Calendar.MINUTE, this.startTime.minute);
            calendar.add(Calendar.HOUR, 1);
            this.endDate = CalendarDate.fromCalendar(calendar);
            this.endTime = ScheduleTimeValue.fromCalendar(calendar);
        }
    }
}
