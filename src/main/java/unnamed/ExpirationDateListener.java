/*
 * Writes the date picked in the dialog into the shared calendar, makes it the panel model's start
 * date and redraws the panel's first row.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

public final class ExpirationDateListener implements DatePickerDialog.OnDateSetListener {

    public final ResizablePanel owner;

    public final Calendar calendar;

    public ExpirationDateListener(ResizablePanel resizablePanel, Calendar calendar) {
        this.owner = resizablePanel;
        this.calendar = calendar;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int day) {
        Calendar calendar = this.calendar;
        // Only the day changes: the calendar keeps its time of day, and both DatePicker and
        // Calendar count months from zero.
        calendar.set(year, month, day);
        ResizablePanel resizablePanel = this.owner;
        resizablePanel.model.startDate = calendar.getTime();
        resizablePanel.adapter.notifyItemChanged(0);
    }

}
