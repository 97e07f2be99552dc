package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One section of the diagnostics: a title and the rows found wrong by its query, or the exception
 * that stopped the query.
 */
public final class ConsistencyCheck {

    public final String title;
    public final String report;

    public ConsistencyCheck(String title, StringBuilder report) {
        this.title = title;
        this.report = report.toString();
    }

    public ConsistencyCheck(String title, Exception exception) {
        this.title = title;
        this.report = "Exception: " + exception;
    }

    /**
     * A time in milliseconds as month, day and time of day, 14 characters wide.
     */
    public static String formatDate(long time) {
        return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * Runs a query on twincodeOutbound rows (id, twincode id, avatar id, flags, creation date,
     * modification and refresh delays) and lists them; null when the query finds none.
     */
    public static ConsistencyCheck check(DispatchWrapper db, String title, String query) {
        try (DatabaseCursor cursor = db.rawQuery(query, new String[0])) {
            StringBuilder report = null;
            while (cursor.moveToNext()) {
                if (report == null) {
                    report = new StringBuilder();
                    report.append("|  TID | TWINCODE |  IMG |  FLGS |    CREATE DATE |         MODIF |       REFRESH |\n");
                }
                report.append(String.format(Locale.ENGLISH, "| %4d | %8.8s | %4d | %05x | %s | %13d | %13d |\n",
                        cursor.getLong(0), cursor.getString(1), cursor.getLong(2), cursor.getInt(3),
                        formatDate(cursor.getLong(4)), cursor.getLong(5), cursor.getLong(6)));
            }
            return report != null ? new ConsistencyCheck(title, report) : null;
        } catch (Exception exception) {
            return new ConsistencyCheck(title, exception);
        }
    }
}
