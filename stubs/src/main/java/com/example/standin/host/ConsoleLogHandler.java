// Stand-in host: prints log records on stdout as "[HH:mm:ss LEVEL]: message", with stack traces.
package com.example.standin.host;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;
import org.bukkit.ChatColor;

final class ConsoleLogHandler extends Handler {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private final SimpleFormatter formatter = new SimpleFormatter();

    @Override
    public void publish(LogRecord record) {
        if (!isLoggable(record)) {
            return;
        }
        Level level = record.getLevel();
        String name = level == Level.WARNING ? "WARN" : level == Level.SEVERE ? "ERROR" : level.getName();
        String time = LocalTime.ofInstant(record.getInstant(), ZoneId.systemDefault()).format(TIME);
        String line = "[" + time + " " + name + "]: " + ChatColor.stripColor(formatter.formatMessage(record));
        // Locking System.out keeps a record's line and its stack trace together when threads log
        // at once.
        synchronized (System.out) {
            System.out.println(line);
            if (record.getThrown() != null) {
                record.getThrown().printStackTrace(System.out);
            }
            System.out.flush();
        }
    }

    @Override
    public void flush() {
        System.out.flush();
    }

    /**
     * Closing does nothing, so System.out stays open.
     */
    @Override
    public void close() {
    }
}
