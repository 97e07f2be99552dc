/*
 * Routes java.util.logging records to the Android log, mapping levels to log priorities and logger
 * names to tags, and writes each record at once, so close and flush have nothing to do.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class LogcatHandler extends Handler {

    public static final LogcatHandler INSTANCE = new LogcatHandler();

    @Override
    public void publish(LogRecord record) {
        CopyOnWriteArraySet loggers = Logger.configuredLoggers;
        String loggerName = record.getLoggerName();
        // Levels above INFO, such as WARNING or SEVERE, map to WARN, exactly INFO maps to INFO,
        // and anything lower, such as FINE, maps to DEBUG.
        int priority = record.getLevel().intValue() > Level.INFO.intValue() ? Log.WARN : record.getLevel().intValue() == Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
        String msg = record.getMessage();
        Throwable thro = record.getThrown();
        // A tag registered for this logger name wins; otherwise the logger name is shortened by
        // truncate with a limit of 23.
        String tag = (String) Logger.loggerTags.get(loggerName);
        if (tag == null) {
            tag = StringFunctions.truncate(23, loggerName);
        }
        // Checking the filter first means the stack trace text is built only for records that will
        // be written.
        if (Log.isLoggable(tag, priority)) {
            if (thro != null) msg = msg + '\n' + Log.getStackTraceString(thro);
            // Log each line on its own, cutting long lines into chunks of at most 4000 characters.
            int limit = msg.length();
            int main = 0;
            while (main < limit) {
                int end = StringFunctions.indexOfChar(msg, '\n', main, 4);
                if (end == -1) {
                    end = limit;
                }
                while (true) {
                    // Example: a 9,000-character line prints as 0–4000, 4000–8000 and 8000–9000;
                    // after the final chunk main skips past the newline to the next line.
                    int sub = Math.min(end, main + 4_000);
                    Log.println(priority, tag, msg.substring(main, sub));
                    if (sub >= end) {
                        main = sub + 1;
                        break;
                    }
                    main = sub;
                }
            }
        }
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }
}
