/*
 * Edits the restricted and hidden flags and an optional one-range call schedule for the group
 * whose id arrives in the launching intent. On each resume, groupService fetches the group.
 * onGetGroup copies the stored capabilities into the inherited fields: capability4, capability5,
 * scheduleEnabled and the start and end date and time. The date and time pickers change those
 * fields, and checkModified compares them with the stored values to set modified. onPause sends
 * the edited capabilities back through groupService only when modified is set.
 */
package org.evroren.twinme.ui.groups;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import unnamed.CalendarDate;
import unnamed.CallScheduleTimeline;
import unnamed.Capabilities;
import unnamed.CapabilitiesActivity;
import unnamed.Contact;
import unnamed.ContactInfo;
import unnamed.Conversation;
import unnamed.ConversationItem;
import unnamed.CapabilitiesDateSetListener;
import unnamed.DateTimeRange;
import unnamed.GroupDescriptor;
import unnamed.GroupObserver;
import unnamed.GroupService;
import unnamed.GroupTimePickerListener;
import unnamed.ScheduleTimeValue;
import unnamed.Space;
import unnamed.TimeRange;

public class GroupCapabilitiesActivity extends CapabilitiesActivity implements GroupObserver {

    /**
     * Stays null when the intent has no group id extra, and onResume then skips fetching.
     */
    public UUID groupId;

    /**
     * Created in onCreate with this activity as its observer, and disposed in onDestroy.
     */
    public GroupService groupService;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();
        // UUID.fromString throws IllegalArgumentException on a malformed string, so the extra must
        // be a well-formed UUID.
        String value = intent.getStringExtra("org.evroren.device.android.twinme.GroupId");
        if (value != null) {
            groupId = UUID.fromString(value);
        } else {
            // finish() does not stop onCreate, so setupViews and the service still run, and
            // onDestroy has a non-null groupService to dispose.
            finish();
        }
        setupViews();

        groupService = new GroupService(this, twinmeContext, this);
    }

    @Override
    public final void onDestroy() {

        groupService.dispose();

        super.onDestroy();
    }

    @Override
    public final void onPause() {

        // modified is only set by updateDirtyState once the view is ready. Nothing is sent unless the
        // flags or the schedule differ from what onGetGroup loaded.
        if (modified) {

            // The edited flag values are written into capabilities only here, which is why
            // checkModified can still compare the stored flags with capability4 and capability5.
            capabilities.setRestricted(capability4);
            capabilities.setHidden(capability5);

            // An enabled schedule replaces the stored one. A disabled one keeps the stored ranges
            // but clears its enabled bit and re-serializes, and nothing is written when none was
            // stored.
            if (scheduleEnabled) {
                capabilities.setSchedule(buildSchedule());
            } else {
                capabilities.parse();
                if (capabilities.schedule != null) {
                    capabilities.schedule.enabled = false;
                    capabilities.serialize();
                }
            }

            // Update only the group capabilities.
            groupService.newName = null;
            groupService.newAvatar = null;
            groupService.capabilities = capabilities;
            // Sets bit 0x2000 of work and clears bits 0x2000 and 0x4000 of state, for example
            // state 0x6001 becomes 0x0001, before the operation is started and run.
            groupService.work |= 0x2000;
            groupService.state &= ~0x6000;
            groupService.startOperation();
            groupService.onOperation();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Fetching on every resume makes onGetGroup reload the stored values that checkModified
        // compares against.
        if (groupId != null) {
            groupService.fetchGroup(groupId, false);
        }
    }

    //
    // Implement GroupObserver methods
    //

    @Override
    public final void onGetContacts(List contacts) {

    }

    /**
     * Loads the group's capabilities and records the initial values of flags 4 and 5, which
     * checkModified compares against.
     */
    @Override
    public final void onGetGroup(ContactInfo contact, List members, GroupDescriptor groupDescriptor) {

        // A group with no serialized capabilities gets a default Capabilities object, so the flags
        // below read from it.
        String stringCapabilities = contact.getCapabilities().serialized;

        capabilities = stringCapabilities == null ? new Capabilities() : new Capabilities(stringCapabilities);
        capability4 = capabilities.hasFlag(4);
        capability5 = capabilities.hasFlag(5);

        // parse must run before schedule is read. With no stored schedule, scheduleEnabled becomes
        // false and the date and time fields keep their previous values.
        capabilities.parse();
        if (capabilities.schedule != null) {
            capabilities.parse();
            CallScheduleTimeline schedule = capabilities.schedule;
            scheduleEnabled = schedule.enabled;

            TimeRange timeRange;
            // Only the first time range is used. If the list is empty or that range is not a
            // DateTimeRange, the start and end fields are left unchanged.
            if (schedule.getTimeRanges().isEmpty()) {
                timeRange = null;
            } else {
                timeRange = (TimeRange) schedule.getTimeRanges().get(0);
            }

            if (timeRange instanceof DateTimeRange) {
                DateTimeRange dateTimeRange = (DateTimeRange) timeRange;

                startDate = dateTimeRange.start.date;
                startTime = dateTimeRange.start.time;
                endDate = dateTimeRange.end.date;
                endTime = dateTimeRange.end.time;
            }
        } else {
            scheduleEnabled = false;
        }

        // Before the views exist there is no adapter to refresh, so the loaded values are just
        // kept in the fields.
        if (viewsReady) {
            adapter.updateCapabilities();
        }
    }

    /**
     * This and the other empty observer callbacks need no action on this screen, which only uses
     * onGetGroup.
     */
    @Override
    public final void onCreateContact(Contact contact, Bitmap avatar) {

    }

    @Override
    public final void onLeaveGroup(ContactInfo group, UUID memberTwincodeId) {

    }

    @Override
    public final void onUpdateSpace(Space space, Bitmap avatar) {

    }

    @Override
    public final void onUpdateContact(Contact contact, Bitmap avatar) {

    }

    @Override
    public final void onSetCurrentSpace(Space space) {

    }

    @Override
    public final void onErrorGroupNotFound() {

    }

    @Override
    public final void onGetGroupMemberContent(Conversation conversation, ConversationItem conversationItem) {

    }

    @Override
    public final void onEvrorenReady() {

    }

    @Override
    public final void onCreateGroup(ContactInfo groupInfo) {

    }

    @Override
    public final void onDeleteContact(UUID contactId) {

    }

    @Override
    public final void onEvrorenOnline() {

    }

    @Override
    public final void onEvrorenOffline() {

    }

    @Override
    public final void onDeleteGroup(UUID groupId) {

    }

    //
    // Override CapabilitiesActivity methods
    //

    @Override
    public final void initSchedule() {
        // Builds a default one-hour range that starts at the next whole hour. For example, 14:37
        // plus one hour is 15:37, the minute becomes 0 giving 15:00, and the end is 16:00.
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));

        today.add(Calendar.HOUR, 1);
        today.set(Calendar.MINUTE, 0);
        startDate = CalendarDate.fromCalendar(today);
        startTime = ScheduleTimeValue.fromCalendar(today);
        // Adding hours with Calendar rolls the date too, so at 22:40 the start is 23:00 and the
        // end is 00:00 on the next day, with endDate one day after startDate.
        today.add(Calendar.HOUR, 1);
        endDate = CalendarDate.fromCalendar(today);
        endTime = ScheduleTimeValue.fromCalendar(today);
    }

    @Override
    public final void showDatePicker(int type) {

        // Type 1 opens the start-date picker; any other value opens the end-date picker.
        if (type == 1) {

            final Calendar today = Calendar.getInstance();

            int startDay = startDate != null ? startDate.day : today.get(Calendar.DAY_OF_MONTH);
            // CalendarDate months are 1-based while Calendar and DatePicker use 0-based months, so
            // a stored month of 3 (March) is passed as 2.
            int startMonth = startDate != null ? startDate.month - 1 : today.get(Calendar.MONTH);
            int startYear = startDate != null ? startDate.year : today.get(Calendar.YEAR);

            // Tag 0 marks the start-date listener and tag 1 the end-date listener.
            CapabilitiesDateSetListener startDateSetListener = new CapabilitiesDateSetListener(this, (byte) 0);

            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    startDateSetListener, startYear, startMonth, startDay);

            // Compute the reference date (today)
            DatePicker dp = datePickerDialog.getDatePicker();
            // The minimum is the current instant, so days before today cannot be picked as the
            // start.
            dp.setMinDate(today.getTimeInMillis());

            datePickerDialog.show();

        } else {
            final Calendar today = Calendar.getInstance();

            // Without a stored end date, the picker opens on today.
            int endDay = endDate != null ? endDate.day : today.get(Calendar.DAY_OF_MONTH);
            int endMonth = endDate != null ? endDate.month - 1 : today.get(Calendar.MONTH);
            int endYear = endDate != null ? endDate.year : today.get(Calendar.YEAR);

            CapabilitiesDateSetListener endDateSetListener = new CapabilitiesDateSetListener(this, (byte) 1);

            DatePickerDialog endDatePickerDialog = new DatePickerDialog(this,
                    endDateSetListener, endYear, endMonth, endDay);

            // The end date cannot be before the start date
            if (startDate != null) {
                // Reuses the Calendar and keeps its current time of day, but moves it to the start
                // date so that no day before the start can be picked. With no start date, there is
                // no lower bound.
                today.set(startDate.year, startDate.month - 1, startDate.day); // 0-based month
                DatePicker dp = endDatePickerDialog.getDatePicker();
                dp.setMinDate(today.getTimeInMillis());
            }

            endDatePickerDialog.show();
        }
    }

    @Override
    public final void showTimePicker(int type) {

        // Type 1 is the start time and otherwise the end time. Each falls back to the current hour
        // and minute when unset and is shown as a 24-hour picker.
        if (type == 1) {
            int startHour;
            int startMinute;

            if (startTime != null) {
                startHour = startTime.hour;
                startMinute = startTime.minute;
            } else {
                final Calendar today = Calendar.getInstance();
                startHour = today.get(Calendar.HOUR_OF_DAY);
                startMinute = today.get(Calendar.MINUTE);
            }

            // For the time listeners the tags run the other way round from the date listeners: 1
            // for the start and 0 for the end.
            GroupTimePickerListener startTimeSetListener = new GroupTimePickerListener(this, (byte) 1);

            new TimePickerDialog(this,
                    startTimeSetListener, startHour, startMinute, true).show();

        } else {
            int endHour;
            int endMinute;

            if (endTime != null) {
                endHour = endTime.hour;
                endMinute = endTime.minute;
            } else {
                final Calendar today = Calendar.getInstance();
                endHour = today.get(Calendar.HOUR_OF_DAY);
                endMinute = today.get(Calendar.MINUTE);
            }

            GroupTimePickerListener endTimeSetListener = new GroupTimePickerListener(this, (byte) 0);

            new TimePickerDialog(this,
                    endTimeSetListener, endHour, endMinute, true).show();
        }
    }

    @Override
    public final void checkModified() {
        // Before the views are ready this returns and modified keeps its previous value.
        if (!viewsReady) {
            return;
        }

        // scheduleDirty is true when the schedule state differs from the stored one. When
        // disabled, it is dirty only if a stored schedule exists and is enabled. When enabled, it
        // is dirty if nothing is stored or the built schedule is not equal to the stored one.
        // modified is then set when either flag or the schedule differs.
        boolean scheduleDirty = false;
        if (!scheduleEnabled) {
            capabilities.parse();
            if (capabilities.schedule != null) {
                capabilities.parse();
                scheduleDirty = capabilities.schedule.enabled;
            }
        } else {
            CallScheduleTimeline schedule = buildSchedule();
            capabilities.parse();
            if (capabilities.schedule == null) {
                scheduleDirty = true;
            } else {
                capabilities.parse();
                scheduleDirty = !capabilities.schedule.equals(schedule);
            }
        }

        // Returns early, leaving modified unchanged, while the view is not ready.
        modified = capabilities.hasFlag(4) != capability4
                || capabilities.hasFlag(5) != capability5
                || scheduleDirty;
    }

    /**
     * The screen's static flags value, read by its time picker listeners.
     */
    public static final int defaultFlags = 0;
}
