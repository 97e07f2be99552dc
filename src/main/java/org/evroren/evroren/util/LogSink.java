package org.evroren.evroren.util;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the engine's last log lines, at the configured level and above, so that a problem report
 * can carry them.
 */
public class LogSink {

    /**
     * Settings of the sink: the lowest level kept (an android.util.Log level) and how many lines.
     */
    public static class LogConfiguration {

        public int level = Log.INFO;
        public int capacity = 200;
    }

    private final ArrayDeque<String> lines = new ArrayDeque<>();
    private volatile int level = Log.INFO;
    private volatile int capacity = 200;
    /** Set when a line is kept, cleared once they were seen. */
    public volatile boolean hasClientLogs;

    public void configure(LogConfiguration configuration) {

        if (configuration == null) {
            return;
        }
        synchronized (lines) {
            level = configuration.level;
            capacity = Math.max(1, configuration.capacity);
            while (lines.size() > capacity) {
                lines.removeFirst();
            }
        }
    }

    /**
     * Writes the line to the Android log and keeps it when its level is high enough.
     */
    public void log(int priority, String tag, String message) {

        Log.println(priority, tag, message);
        if (priority < level) {
            return;
        }
        synchronized (lines) {
            if (lines.size() >= capacity) {
                lines.removeFirst();
            }
            lines.addLast(System.currentTimeMillis() + " " + tag + ": " + message);
            hasClientLogs = true;
        }
    }

    /**
     * The lines kept, oldest first.
     */
    public List<String> getLines() {

        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    /**
     * The lines kept, as the settings list them.
     */
    public ArrayList<String> getClientLogs() {

        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public void setHasClientLogs(boolean hasClientLogs) {

        this.hasClientLogs = hasClientLogs;
    }
}
