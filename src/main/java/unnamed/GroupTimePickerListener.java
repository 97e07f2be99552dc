/*
 * Receives the hour and minute chosen in a time picker and stores them on the group capabilities
 * screen. They become the start time when pickerType is 0 and the end time otherwise. The screen's
 * list is then refreshed.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import org.evroren.twinme.ui.groups.GroupCapabilitiesActivity;

public final class GroupTimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final GroupCapabilitiesActivity activity;
    public final byte pickerType;

    public GroupTimePickerListener(GroupCapabilitiesActivity groupCapabilitiesActivity, byte pickerType) {
        this.pickerType = pickerType;
        this.activity = groupCapabilitiesActivity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        byte pickerType = this.pickerType;
        GroupCapabilitiesActivity groupCapabilitiesActivity = this.activity;
        // Any pickerType besides 0, for example 1, falls to the default branch and sets endTime.
        switch (pickerType) {
            case 0: {
                int flags = GroupCapabilitiesActivity.defaultFlags;
                groupCapabilitiesActivity.startTime = new ScheduleTimeValue(hourOfDay, minute);
                // The adapter is notified after the field is replaced, so the list redraws with
                // the new time.
                groupCapabilitiesActivity.adapter.notifyDataSetChanged();
                return;
            }
            default: {
                int flags = GroupCapabilitiesActivity.defaultFlags;
                groupCapabilitiesActivity.endTime = new ScheduleTimeValue(hourOfDay, minute);
                groupCapabilitiesActivity.adapter.notifyDataSetChanged();
                return;
            }
        }
    }
}
