/*
 * Applies a date chosen in a DatePickerDialog to the activity's week picker state. Action 0 sets
 * the start date and any other value sets the end date, and then the settings list and the
 * capabilities are refreshed.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.evroren.twinme.ui.externalCallActivity.ShowExternalCallActivity;

public final class ExternalCallDateListener implements DatePickerDialog.OnDateSetListener {

    public final byte action;
    public final ShowExternalCallActivity activity;

    public ExternalCallDateListener(ShowExternalCallActivity showExternalCallActivity, byte kind) {
        this.action = kind;
        this.activity = showExternalCallActivity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        switch (this.action) {
            case 0:
                WeekPickerModel capabilitiesState = this.activity.capabilitiesState;
                // DatePicker months are zero-based, so month + 1 stores January (0) as 1.
                capabilitiesState.startDate = new CalendarDate(year, month + 1, day);
                // The end time is recomputed before the adapter rebinds, so both the list and
                // updateCapabilities see the new date.
                capabilitiesState.updateEndTime();
                this.activity.settingsAdapter.bind(capabilitiesState);
                this.activity.updateCapabilities();
                return;
            default:
                WeekPickerModel capabilitiesState2 = this.activity.capabilitiesState;
                capabilitiesState2.endDate = new CalendarDate(year, month + 1, day);
                capabilitiesState2.updateEndTime();
                this.activity.settingsAdapter.bind(capabilitiesState2);
                this.activity.updateCapabilities();
                return;
        }
    }
}
