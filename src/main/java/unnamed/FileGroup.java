/*
 * Groups conversation items under a label, numbers each group from a static counter and titles it
 * by its first item's month.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.skred.app.R;

public final class FileGroup {
    public static int idCounter;
    public String cachedTitle;
    public final ArrayList files = new ArrayList();
    public final long id;
    public final String label;

    public FileGroup(String label) {
        long current = idCounter;
        idCounter = (int) (current + 1);
        this.id = current;
        this.label = label;
    }

    /**
     * Only the first item's timestamp counts. Calendar fields 1 and 2 are YEAR and MONTH: with now
     * in May, a March item of this year gives the month name alone and an item from another year
     * gives month and year, both cached; an item from the current month gets the string resource,
     * which is not cached.
     */
    public final String getTitle(Context context) {
        if (this.cachedTitle != null) {
            return this.cachedTitle;
        }
        ArrayList<ConversationItem> arrayList = this.files;
        if (arrayList.isEmpty()) {
            return "";
        }
        ConversationItem descr = arrayList.get(0);
        Calendar itemDate = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        itemDate.setTimeInMillis(descr.timestamp);
        if (itemDate.get(1) != now.get(1) || itemDate.get(2) != now.get(2)) {
            if (itemDate.get(1) == now.get(1)) {
                return this.cachedTitle = ClipboardHelper.normalize(new SimpleDateFormat("MMMM", Locale.getDefault()).format(new Date(descr.timestamp)));
            } else {
                return this.cachedTitle = ClipboardHelper.normalize(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date(descr.timestamp)));
            }
        } else {
            return context.getString(R.string.conversation_files_view_month);
        }
    }
}
