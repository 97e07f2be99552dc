package unnamed;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;

/**
 * Takes the hour picked for a call receiver's schedule: kind 1 its start, kind 0 its end. A start
 * after the end moves the end one hour after the start.
 */
public final class ExternalCallTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final ShowExternalCallActivity activity;
    public final byte kind;

    public ExternalCallTimeListener(ShowExternalCallActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        WeekPickerModel state = activity.capabilitiesState;
        ScheduleTimeValue time = new ScheduleTimeValue(hourOfDay, minute);
        if (kind == 1) {
            state.startTime = time;
            state.updateEndTime();
        } else {
            state.endTime = time;
        }
        activity.settingsAdapter.bind(state);
        activity.updateCapabilities();
    }
}
