package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Writes the picked date into the expiration edited in the cleanup panel, then shows it.
 */
public final class ExpirationDateListener implements DatePickerDialog.OnDateSetListener {
    public final ResizablePanel panel;
    public final Calendar calendar;

    public ExpirationDateListener(ResizablePanel panel, Calendar calendar) {
        this.panel = panel;
        this.calendar = calendar;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        CleanUpPeriod period = panel.getCleanupExpiration();
        if (period != null) {
            calendar.set(year, month, dayOfMonth);
            period.startDate = calendar.getTime();
        }
        panel.adapter.notifyDataSetChanged();
    }
}
