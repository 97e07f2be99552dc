/*
 * Date picker callback that writes the chosen day into the activity's picker model, as the start
 * date for kind 0 and as the end date for any other kind. The model then recomputes its end time
 * before the screen is redrawn.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.evroren.twinme.ui.externalCallActivity.CreateExternalCallActivity;

public final class CreateExternalCallDateListener implements DatePickerDialog.OnDateSetListener {
    public final byte kind;
    public final CreateExternalCallActivity activity;

    public CreateExternalCallDateListener(CreateExternalCallActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        int requestCode;
        byte b = this.kind;
        CreateExternalCallActivity activity = this.activity;
        switch (b) {
            case 0:
                requestCode = CreateExternalCallActivity.REQUEST_DATE;
                WeekPickerModel model = activity.pickerModel;
                // DatePicker months start at 0, so choosing March passes month 2, which is stored
                // as 3.
                model.startDate = new CalendarDate(year, month + 1, day);
                // The end time is recomputed before updateDisplay, so the display reads values
                // that are already adjusted.
                model.updateEndTime();
                activity.updateDisplay();
                return;
            default:
                requestCode = CreateExternalCallActivity.REQUEST_DATE;
                WeekPickerModel model2 = activity.pickerModel;
                model2.endDate = new CalendarDate(year, month + 1, day);
                model2.updateEndTime();
                activity.updateDisplay();
        }
    }
}
