/*
 * Receives a picked time for the external-call activity's schedule. Kind 0 stores it as the end
 * time and any other kind as the start time. In both cases the model's updateEndTime runs next and
 * the activity then refreshes its capabilities, so each pick reaches the screen at once.
 */
package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final byte kind;
    public final ShowExternalCallActivity activity;

    public TimeSetListener(ShowExternalCallActivity activity, byte kind) {

        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hours, int minutes) {

        switch (kind) {

            case 0:
                // The end-time branch builds a new ScheduleTimeValue from the picked hours and
                // minutes.
                WeekPickerModel pickerModel = this.activity.capabilitiesState;
                ScheduleTimeValue endTime = new ScheduleTimeValue(hours, minutes);
                pickerModel.endTime = endTime;
                pickerModel.updateEndTime();
                this.activity.updateCapabilities();
                return;

            default:
                WeekPickerModel model = this.activity.capabilitiesState;
                ScheduleTimeValue time = new ScheduleTimeValue(hours, minutes);
                model.startTime = time;
                // A new start time also calls updateEndTime before the capabilities refresh.
                model.updateEndTime();
                this.activity.updateCapabilities();
                return;
        }

    }
}
