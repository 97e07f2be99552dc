/*
 * Takes the time picked in a dialog and stores it as the schedule's start time for code 0, or as
 * the end time for any other code. It then refreshes the schedule and redraws the list.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import org.evroren.twinme.ui.contacts.ContactCapabilitiesActivity;

public final class ContactCapabilitiesTimeListener implements TimePickerDialog.OnTimeSetListener {

    public final byte action;
    public final ContactCapabilitiesActivity activity;

    public ContactCapabilitiesTimeListener(ContactCapabilitiesActivity activity, byte action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker view, int hour, int minute) {

        switch (this.action) {

            case 0:

                this.activity.startTime = new ScheduleTimeValue(hour, minute);
                // updateSchedule runs after the field is assigned so that it sees the new time,
                // and the adapter redraw then shows the result.
                this.activity.updateSchedule();
                this.activity.adapter.redraw();
                break;

            default:

                this.activity.endTime = new ScheduleTimeValue(hour, minute);
                this.activity.updateSchedule();
                this.activity.adapter.redraw();
                break;
        }
    }
}
