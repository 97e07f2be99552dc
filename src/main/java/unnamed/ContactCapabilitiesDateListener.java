/*
 * Date-picker callback that stores the chosen date on the capabilities activity: kind 0 sets the
 * start date, and any other kind sets the end date. After either one, the activity first re-checks
 * whether its settings changed, then the adapter refreshes its capability rows.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import org.evroren.twinme.ui.contacts.ContactCapabilitiesActivity;

public final class ContactCapabilitiesDateListener implements DatePickerDialog.OnDateSetListener
{
    public final byte kind;
    public final ContactCapabilitiesActivity activity;
    
    public ContactCapabilitiesDateListener(final ContactCapabilitiesActivity activity, final byte kind) {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public final void onDateSet(final DatePicker datePicker, final int year, final int month, final int dayOfMonth) {
        final ContactCapabilitiesActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                // DatePicker months are zero-based.
                activity.startDate = new CalendarDate(year, month + 1, dayOfMonth);
                activity.checkModified();
                activity.adapter.updateCapabilities();
                return;
            }
            default: {
                // The end date uses the same +1 month shift as the start date; for example, picker
                // month 11 becomes 12.
                activity.endDate = new CalendarDate(year, month + 1, dayOfMonth);
                activity.checkModified();
                activity.adapter.updateCapabilities();
                return;
            }
        }
    }
}
