package org.evroren.evroren.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.evroren.evroren.EvrorenImpl;
import org.evroren.evroren.EvrorenServiceImpl;
import org.evroren.evroren.EvrorenTypes;
import org.evroren.evroren.LogService;

import c.a.a.m;

/**
 * Reports the engine's errors and problems: each goes to the log, and a problem report, with its
 * stack and the engine's last log lines, is written to a file of the reports directory.
 */
public class LogServiceImpl extends EvrorenServiceImpl implements LogService {
    private static final String LOG_TAG = "LogServiceImpl";
    private static final String REPORTS_DIRECTORY = "reports";

    public LogServiceImpl(EvrorenImpl evrorenImpl, m connection) {

        super(evrorenImpl, connection, EvrorenTypes.ServiceType.LOG_SERVICE, new LogServiceConfiguration());
    }

    @Override
    public String getStatus() {

        return errorCount.get() + " problems reported";
    }

    @Override
    public void error(String tag, String message, Throwable exception) {

        errorCount.incrementAndGet();
        evrorenImpl.getLogSink().log(Log.ERROR, tag, message + (exception == null ? "" : ": " + exception));
        if (exception != null) {
            Log.e(tag, message, exception);
        }
    }

    /**
     * Writes the report, the exception's stack and the last log lines to a new report file.
     */
    public void submitReport(StringBuilder report, Exception exception) {

        errorCount.incrementAndGet();
        if (exception != null) {
            StringWriter stack = new StringWriter();
            exception.printStackTrace(new PrintWriter(stack));
            report.append('\n').append(stack);
        }
        report.append("\nLog:\n");
        for (String line : evrorenImpl.getLogSink().getLines()) {
            report.append(line).append('\n');
        }
        Log.w(LOG_TAG, report.toString());

        File directory = new File(evrorenImpl.getFilesDir(), REPORTS_DIRECTORY);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            Log.e(LOG_TAG, "cannot create " + directory);
            return;
        }
        File file = new File(directory, "report-" + System.currentTimeMillis() + "-" + errorCount.get() + ".txt");
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(report.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException exception1) {
            Log.e(LOG_TAG, "cannot write " + file + ": " + exception1.getMessage());
        }
    }
}
