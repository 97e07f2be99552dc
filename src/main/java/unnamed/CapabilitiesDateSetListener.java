/*
 * Stores a date picked in a DatePickerDialog on the group capabilities screen. Kind 0 sets the
 * start date and any other kind sets the end date, and in both cases the screen's adapter is told
 * to rebind.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.evroren.twinme.ui.groups.GroupCapabilitiesActivity;

public final class CapabilitiesDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final GroupCapabilitiesActivity activity;
    public final byte kind;

    public CapabilitiesDateSetListener(GroupCapabilitiesActivity activity, byte kind) {

        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {

        switch (this.kind) {

            case 0: {

                GroupCapabilitiesActivity activity = this.activity;

                // DatePicker months are zero-based
                activity.startDate = new CalendarDate(year, month + 1, day);
                // notifyDataSetChanged makes the list rebind so the new date shows; without it the
                // old value stays on screen until some other refresh.
                activity.adapter.notifyDataSetChanged();
                return;
            }

            default:
                GroupCapabilitiesActivity activity = this.activity;
                // Same month shift as for the start date: picking March gives month 2, which is
                // stored as 3.
                activity.endDate = new CalendarDate(year, month + 1, day);
                activity.adapter.notifyDataSetChanged();
        }
    }
}
