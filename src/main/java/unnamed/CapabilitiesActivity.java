/*
 * Keeps an editable copy of call settings (three capability flags, a mode and an optional call
 * schedule) and tells subclasses whether it differs from the stored Capabilities. Switch rows and
 * schedule rows reach onSettingChanged and onSettingSelected. These change the fields or open the
 * subclass's pickers, and each toggle ends in checkModified. checkModified first keeps the
 * schedule's end after its start, then compares every field with capabilities and passes the
 * result to onModifiedChanged. onCreate calls setupViews, which builds the list and sets
 * viewsReady; checkModified does nothing before that.
 */
package unnamed;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import mobi.skred.app.R;

public abstract class CapabilitiesActivity extends BaseCallActivity {
    /**
     * Built in setupViews and null before it; updateViews(boolean) checks for null before using
     * it.
     */
    public CapabilitiesAdapter adapter;
    /**
     * The stored settings that each edit is compared with. checkModified reads it without a null
     * check, so it must be set before setupViews has run and any toggle arrives.
     */
    public Capabilities capabilities;
    /**
     * The four schedule fields stay null until initSchedule or a subclass fills them.
     * buildSchedule and checkModified pair the start date with the start time and the end date
     * with the end time.
     */
    public CalendarDate startDate;
    public ScheduleTimeValue startTime;
    public CalendarDate endDate;
    public ScheduleTimeValue endTime;
    /**
     * Edited values of capability flags 4, 5 and 14 and of the mode. checkModified compares each
     * one with the same flag or mode read from capabilities.
     */
    public boolean capability4 = true;
    public boolean capability5 = true;
    public boolean scheduleEnabled = false;
    /**
     * Result of the last checkModified, which is also passed to onModifiedChanged.
     */
    public boolean modified = false;
    public boolean windowFocused = false;
    public int mode = 2;
    public boolean capability14 = false;
    /**
     * Set as the last step of setupViews. Until then checkModified returns at once, so a call made
     * before the list exists compares nothing.
     */
    public boolean viewsReady = false;

    /**
     * Joins the start and end fields into one range in the device's default time zone and copies
     * scheduleEnabled into it. checkModified compares the result with the stored schedule.
     */
    public final CallScheduleTimeline buildSchedule() {
        DateTimeValue start = new DateTimeValue(this.startDate, this.startTime);
        DateTimeValue end = new DateTimeValue(this.endDate, this.endTime);
        CallScheduleTimeline callScheduleTimeline = new CallScheduleTimeline(TimeZone.getDefault(), new DateTimeRange(start, end));
        callScheduleTimeline.enabled = this.scheduleEnabled;
        return callScheduleTimeline;
    }

    /**
     * A switch row of the list changed: 0 audio calls, 1 video calls, 2 camera control, 3 the
     * schedule, whose date and time rows then show or hide.
     */
    public void onSettingChanged(int setting) {
        if (setting == 0) {
            this.capability4 = !this.capability4;
        } else if (setting == 1) {
            this.capability5 = !this.capability5;
        } else if (setting == 2) {
            this.capability14 = !this.capability14;
        } else {
            this.scheduleEnabled = !this.scheduleEnabled;
            // Turning the schedule on for the first time fills it with default hours. Turning it
            // off and on again keeps the values already edited.
            if (this.scheduleEnabled && this.startDate == null) {
                initSchedule();
            }
            this.adapter.notifyDataSetChanged();
        }
        // Every toggle, whether of the schedule or not, is checked again against the stored
        // settings.
        checkModified();
    }

    /**
     * A schedule row was chosen: 4 the start date, 5 the start time, 6 the end date, 7 the end time.
     */
    public void onSettingSelected(int row) {
        // Rows pair up from 4. Row 4 gives 0 % 2 == 0 and type 1 - 0 = 1, the start date. Row 7
        // gives 3 % 2 == 1 and type 1 - 3 / 2 = 0, the end time. Integer division makes row 5 a
        // start and row 6 an end.
        if ((row - 4) % 2 == 0) {
            showDatePicker(1 - (row - 4) / 2);
        } else {
            showTimePicker(1 - (row - 4) / 2);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupViews();
    }

    public void setupViews() {
        setContentView(R.layout.group_capabilities_activity);
        resetStatusBar();
        styleToolbar(R.id.group_capabilities_activity_tool_bar);
        setBackEnabled(true);
        setToolbarVisible(true);
        setToolBarColor(Theme.backgroundColor);
        setTitle(getString(R.string.contact_capabilities_view_call_settings));
        applyInsets(R.id.capabilities_activity_layout, R.id.group_capabilities_activity_tool_bar,
                R.id.group_capabilities_activity_list_view, Theme.barColor, false);
        this.adapter = new CapabilitiesAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, 1, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.group_capabilities_activity_list_view);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setItemAnimator(null);
        recyclerView.setBackgroundColor(Theme.backgroundColor);
        this.progressBar = (ProgressBar) findViewById(R.id.group_capabilities_activity_progress_bar);
        this.viewsReady = true;
    }

    public void updateViews() {
    }

    /** Opens the date picker of the schedule's start (type 1) or end (type 0). */
    public abstract void showDatePicker(int type);

    /** Opens the time picker of the schedule's start (type 1) or end (type 0). */
    public abstract void showTimePicker(int type);

    /**
     * Starts the schedule at the next full hour and ends it one hour later. At 14:37 the start is
     * 15:00 and the end 16:00. At 23:37 the start becomes 00:00 of the next day, because adding
     * the hour rolls the date.
     */
    public void initSchedule() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.add(Calendar.HOUR, 1);
        calendar.set(Calendar.MINUTE, 0);
        this.startDate = CalendarDate.fromCalendar(calendar);
        this.startTime = ScheduleTimeValue.fromCalendar(calendar);
        calendar.add(Calendar.HOUR, 1);
        this.endDate = CalendarDate.fromCalendar(calendar);
        this.endTime = ScheduleTimeValue.fromCalendar(calendar);
    }

    public void onModifiedChanged(boolean modified) {
    }

    public void checkModified() {
        if (!this.viewsReady) {
            return;
        }
        CalendarDate calendarDate = this.startDate;
        boolean changed = true;
        // The end is corrected only when all four fields are set. With the schedule never filled
        // in, only the comparison below runs.
        if (calendarDate != null && this.startTime != null && this.endDate != null && this.endTime != null) {
            // Move the end one hour past the start when the start is later than the end.
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.set(Calendar.YEAR, calendarDate.year);
            // Calendar months count from 0, so the stored month is lowered by one.
            calendar.set(Calendar.MONTH, calendarDate.month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, calendarDate.day);
            ScheduleTimeValue scheduleTimeValue = this.startTime;
            calendar.set(Calendar.HOUR_OF_DAY, scheduleTimeValue.hour);
            calendar.set(Calendar.MINUTE, scheduleTimeValue.minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            CalendarDate calendarDate2 = this.endDate;
            ScheduleTimeValue scheduleTimeValue2 = this.endTime;
            Calendar calendar2 = Calendar.getInstance(TimeZone.getDefault());
            calendar2.set(Calendar.YEAR, calendarDate2.year);
            calendar2.set(Calendar.MONTH, calendarDate2.month - 1);
            calendar2.set(Calendar.DAY_OF_MONTH, calendarDate2.day);
            calendar2.set(Calendar.HOUR_OF_DAY, scheduleTimeValue2.hour);
            calendar2.set(Calendar.MINUTE, scheduleTimeValue2.minute);
            calendar2.set(Calendar.SECOND, 0);
            calendar2.set(Calendar.MILLISECOND, 0);
            // Example: a start of 18:00 and an end of 17:30 on the same day gives an end of 19:00.
            // Equal start and end are left alone, because after is strict.
            if (calendar.after(calendar2)) {
                calendar2.setTimeInMillis(calendar.getTimeInMillis());
                calendar2.add(Calendar.HOUR_OF_DAY, 1);
                this.endDate = CalendarDate.fromCalendar(calendar2);
                this.endTime = ScheduleTimeValue.fromCalendar(calendar2);
            }
        }
        boolean scheduleChanged = false;
        // An enabled schedule counts as changed when none is stored or the stored one differs from
        // buildSchedule. A disabled one counts only when the stored schedule exists and is
        // enabled, so a stored but disabled schedule matches.
        if (this.scheduleEnabled) {
            CallScheduleTimeline schedule = buildSchedule();
            this.capabilities.parse();
            if (this.capabilities.schedule == null) {
                scheduleChanged = true;
            } else {
                this.capabilities.parse();
                if (!this.capabilities.schedule.equals(schedule)) {
                    scheduleChanged = true;
                }
            }
        } else {
            this.capabilities.parse();
            if (this.capabilities.schedule != null) {
                this.capabilities.parse();
                if (this.capabilities.schedule.enabled) {
                    scheduleChanged = true;
                }
            }
        }
        // The settings count as unchanged only when all three flags, the mode and the schedule
        // match. Any single difference marks them modified.
        if (this.capabilities.hasFlag(4) == this.capability4 && this.capabilities.hasFlag(5) == this.capability5
                && this.capabilities.hasFlag(14) == this.capability14
                && DrawableUtils.isSame(this.capabilities.getMode(), this.mode) && !scheduleChanged) {
            changed = false;
        }
        this.modified = changed;
        onModifiedChanged(changed);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Records the first focus after setupViews; nothing here clears the flag again.
        if (hasFocus && this.viewsReady && !this.windowFocused) {
            this.windowFocused = true;
        }
    }

    /**
     * Shows the settings again; with refresh, the list's rows are redrawn first.
     */
    public void updateViews(boolean refresh) {
        if (refresh && this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        updateViews();
    }

    /** Opens what the user may reach of the capabilities; subclasses show the menu or the offer. */
    public void showCapabilitiesAccess() {
    }

    /** Shows the capabilities help; subclasses that have one override it. */
    public void showHelpDialog(boolean forceDisplay) {
    }

    /** Closes the open value menu; subclasses that have one override it. */
    public void onDismiss() {
    }
}
