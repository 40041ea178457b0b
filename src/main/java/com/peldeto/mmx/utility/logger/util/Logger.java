/*
 * Sends every log call through log(), which drops a message when LogConfig turns logging off or
 * its level is below the shared threshold, adds any stack trace, formats it with LogConfig's
 * message formatter, prints it to logcat and then appends either a file-formatted line or a
 * server-formatted line to the current log file. The level and the console and file switches are
 * static, so they are shared by the default instance and by every subclass. The server switch
 * belongs to each instance. All file writes go through one lock, and old files are pruned when the
 * first line of a new period creates its file.
 */
package com.peldeto.mmx.utility.logger.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Logger of the libraries. Each library has its own subclass (LibLogger) that gives its name; the
 * shared instance of {@link #get()} is used by the application. A message is written on the console
 * and, once {@link #enableFileLog()} is called and a context is set in {@link LogConfig}, appended to
 * the log file of the current period (cacheDir/logs/logger_&lt;date&gt;.txt).
 */
public class Logger {

    private static final String DEFAULT_NAME = "Logger";
    private static final String FILE_PREFIX = "logger_";
    private static final String FILE_EXTENSION = ".txt";
    private static final String NOTIFICATION_CHANNEL = "logger_debug";
    /**
     * Static, so writes from every logger instance are serialized, and the exists-check, pruning
     * and append of writeInFile run as one step.
     */
    private static final Object FILE_LOCK = new Object();

    /**
     * Holds only the instance built by get(); subclasses made through the protected constructor
     * are not stored here.
     */
    private static Logger sInstance;
    /**
     * Compared by enum order in log(): a message passes when its level is at or after this one.
     */
    private static LogLevel sLogLevel = LogLevel.VERBOSE;
    private static boolean sFileLogEnabled = false;
    private static boolean sConsoleLogEnabled = true;

    private final String mLibName;
    /**
     * Per instance, unlike the static switches above, so each library logger chooses whether its
     * lines are kept for the server.
     */
    private boolean mLogOnServer = false;

    protected Logger(String libName) {
        mLibName = libName;
    }

    /**
     * Synchronized so that concurrent first calls still build a single instance.
     */
    public static synchronized Logger get() {
        if (sInstance == null) {
            sInstance = new Logger(DEFAULT_NAME);
        }
        return sInstance;
    }

    /**
     * Hands the context to LogConfig before returning the shared instance; without a context
     * getCurrentLogFile() returns null and nothing is written to file.
     */
    public static Logger get(Context context) {
        LogConfig.get().setContext(context);
        return get();
    }

    public static void setLogLevel(LogLevel logLevel) {
        sLogLevel = logLevel;
    }

    public static LogLevel getLogLevel() {
        return sLogLevel;
    }

    /**
     * An instance method, but it sets a static flag, so file logging turns on for every logger at
     * once.
     */
    public void enableFileLog() {
        sFileLogEnabled = true;
    }

    public void disableFileLog() {
        sFileLogEnabled = false;
    }

    public void enableConsoleLog() {
        sConsoleLogEnabled = true;
    }

    public void disableConsoleLog() {
        sConsoleLogEnabled = false;
    }

    /**
     * When enabled, the messages of this logger are also kept for the server: their server form
     * ({@link com.peldeto.mmx.utility.logger.messageformatter.MessageFormatterInterface#formatMessageForServer})
     * is appended to the log file even while the file log is disabled.
     */
    public void setLogOnServer(boolean enable) {
        mLogOnServer = enable;
    }

    public boolean isLogOnServer() {
        return mLogOnServer;
    }

    // ---------------------------------------------------------------- verbose

    public void v(Class<?> cClass, String sTag, String sMessage) {
        log(LogLevel.VERBOSE, cClass, mLibName, sTag, sMessage, null);
    }

    public void v(Class<?> cClass, String sTag, String sMessage, Throwable t) {
        log(LogLevel.VERBOSE, cClass, mLibName, sTag, sMessage, t);
    }

    public void v(Class<?> cClass, String title, String sTag, String sMessage) {
        log(LogLevel.VERBOSE, cClass, title, sTag, sMessage, null);
    }

    public void v(Class<?> cClass, String title, String sTag, String sMessage, Throwable t) {
        log(LogLevel.VERBOSE, cClass, title, sTag, sMessage, t);
    }

    /**
     * Java tries fixed-arity overloads before varargs, so a call with four String arguments picks
     * the (title, tag, message) overload above, not this one with a single format argument.
     */
    public void v(Class<?> cClass, String sTag, String format, Object... args) {
        log(LogLevel.VERBOSE, cClass, mLibName, sTag, format(format, args), null);
    }

    public void verbose(Class<?> cClass, String sTag, String sMessage) {
        v(cClass, sTag, sMessage);
    }

    // ---------------------------------------------------------------- debug

    public void d(Class<?> cClass, String sTag, String sMessage) {
        log(LogLevel.DEBUG, cClass, mLibName, sTag, sMessage, null);
    }

    public void d(Class<?> cClass, String sTag, String sMessage, Throwable t) {
        log(LogLevel.DEBUG, cClass, mLibName, sTag, sMessage, t);
    }

    public void d(Class<?> cClass, String title, String sTag, String sMessage) {
        log(LogLevel.DEBUG, cClass, title, sTag, sMessage, null);
    }

    public void d(Class<?> cClass, String title, String sTag, String sMessage, Throwable t) {
        log(LogLevel.DEBUG, cClass, title, sTag, sMessage, t);
    }

    public void d(Class<?> cClass, String sTag, String format, Object... args) {
        log(LogLevel.DEBUG, cClass, mLibName, sTag, format(format, args), null);
    }

    public void debug(Class<?> cClass, String sTag, String sMessage) {
        d(cClass, sTag, sMessage);
    }

    // ---------------------------------------------------------------- info

    public void i(Class<?> cClass, String sTag, String sMessage) {
        log(LogLevel.INFO, cClass, mLibName, sTag, sMessage, null);
    }

    public void i(Class<?> cClass, String sTag, String sMessage, Throwable t) {
        log(LogLevel.INFO, cClass, mLibName, sTag, sMessage, t);
    }

    public void i(Class<?> cClass, String title, String sTag, String sMessage) {
        log(LogLevel.INFO, cClass, title, sTag, sMessage, null);
    }

    public void i(Class<?> cClass, String title, String sTag, String sMessage, Throwable t) {
        log(LogLevel.INFO, cClass, title, sTag, sMessage, t);
    }

    public void i(Class<?> cClass, String sTag, String format, Object... args) {
        log(LogLevel.INFO, cClass, mLibName, sTag, format(format, args), null);
    }

    // ---------------------------------------------------------------- warning

    public void w(Class<?> cClass, String sTag, String sMessage) {
        log(LogLevel.WARN, cClass, mLibName, sTag, sMessage, null);
    }

    public void w(Class<?> cClass, String sTag, String sMessage, Throwable t) {
        log(LogLevel.WARN, cClass, mLibName, sTag, sMessage, t);
    }

    public void w(Class<?> cClass, String title, String sTag, String sMessage) {
        log(LogLevel.WARN, cClass, title, sTag, sMessage, null);
    }

    public void w(Class<?> cClass, String title, String sTag, String sMessage, Throwable t) {
        log(LogLevel.WARN, cClass, title, sTag, sMessage, t);
    }

    public void w(Class<?> cClass, String sTag, String format, Object... args) {
        log(LogLevel.WARN, cClass, mLibName, sTag, format(format, args), null);
    }

    // ---------------------------------------------------------------- error

    public void e(Class<?> cClass, String sTag, String sMessage) {
        log(LogLevel.ERROR, cClass, mLibName, sTag, sMessage, null);
    }

    public void e(Class<?> cClass, String sTag, String sMessage, Throwable t) {
        log(LogLevel.ERROR, cClass, mLibName, sTag, sMessage, t);
    }

    public void e(Class<?> cClass, String title, String sTag, String sMessage) {
        log(LogLevel.ERROR, cClass, title, sTag, sMessage, null);
    }

    public void e(Class<?> cClass, String title, String sTag, String sMessage, Throwable t) {
        log(LogLevel.ERROR, cClass, title, sTag, sMessage, t);
    }

    public void e(Class<?> cClass, String sTag, String format, Object... args) {
        log(LogLevel.ERROR, cClass, mLibName, sTag, format(format, args), null);
    }

    /**
     * The Throwable comes before the format here because a varargs parameter must be last.
     */
    public void e(Class<?> cClass, String sTag, Throwable t, String format, Object... args) {
        log(LogLevel.ERROR, cClass, mLibName, sTag, format(format, args), t);
    }

    // ---------------------------------------------------------------- notification

    /**
     * Shows a log as a notification, at the debug levels only.
     */
    public void debugNotification(Context context, String aLog, String issuer, int idOfNotif) {
        // With the level set to INFO, INFO.compareTo(DEBUG) is 1, so no notification is shown;
        // only VERBOSE and DEBUG pass.
        if (!LogConfig.isLogEnabled() || sLogLevel.compareTo(LogLevel.DEBUG) > 0 || context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26; the channel is labelled with this
            // logger's library name.
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, mLibName, NotificationManager.IMPORTANCE_LOW));
        }
        manager.notify(idOfNotif, new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(issuer)
                .setContentText(aLog)
                .build());
        // Passes through log(), and since the threshold is at most DEBUG here, the level check in
        // log() lets it through.
        d(getClass(), "debugNotification", issuer + " : " + aLog);
    }

    // ---------------------------------------------------------------- writing

    private static String format(String format, Object... args) {
        try {
            // Locale.US keeps number formatting the same on every device; a bad pattern or
            // argument throws a RuntimeException instead of returning.
            return String.format(Locale.US, format, args);
        } catch (RuntimeException e) {
            // For example, format "%d" with argument "x" gives "%d [x]", so the message is kept
            // even when formatting fails.
            return format + " " + Arrays.toString(args);
        }
    }

    private void log(LogLevel level, Class<?> cClass, String title, String sTag, String sMessage, Throwable t) {
        // With the threshold at WARN, DEBUG.compareTo(WARN) is below 0 and the message is dropped.
        if (!LogConfig.isLogEnabled() || sLogLevel == LogLevel.NONE || level.compareTo(sLogLevel) < 0) {
            return;
        }
        // The trace follows a newline, so the console line and the file line both carry it.
        String message = t == null ? sMessage : sMessage + '\n' + stackTrace(t);
        int priority = priority(level);
        String line = LogConfig.getMessageFormatter().formatMessage(cClass, title, sTag, message);
        if (sConsoleLogEnabled) {
            // The logcat tag is the title, or the library name when the title is null or blank.
            Log.println(priority, title == null || title.trim().isEmpty() ? mLibName : title, line);
        }
        if (sFileLogEnabled) {
            // The file formatter wraps the already formatted console line with its priority and
            // tag. The file is written whether or not console output is on.
            writeInFile(LogConfig.getLogFileFormatter().formatMessage(priority, sTag, line));
        } else if (mLogOnServer) {
            // Reached only while the file log is off, so a message is never written in both forms.
            writeInFile(LogConfig.getMessageFormatter().formatMessageForServer(cClass, title, sTag, message));
        }
    }

    private static int priority(LogLevel level) {
        switch (level) {
            case VERBOSE:
                return Log.VERBOSE;
            case DEBUG:
                return Log.DEBUG;
            case INFO:
                return Log.INFO;
            case WARN:
                return Log.WARN;
            default:
                // Covers ERROR; NONE never reaches this point because log() returns first.
                return Log.ERROR;
        }
    }

    private static String stackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the causes, so nested exceptions appear in the message.
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * @return the log file of the current period, or null while no context is set
     */
    public static File getCurrentLogFile() {
        File folder = LogConfig.getLogFolder();
        if (folder == null) {
            return null;
        }
        // A new formatter is built on each call because SimpleDateFormat cannot be shared across
        // threads. It uses the default time zone, so with the day pattern the file name changes at
        // local midnight.
        String date = new SimpleDateFormat(LogConfig.getTemporality().getDatePattern(), Locale.US).format(new Date());
        return new File(folder, FILE_PREFIX + date + FILE_EXTENSION);
    }

    private static void writeInFile(String line) {
        synchronized (FILE_LOCK) {
            File file = getCurrentLogFile();
            if (file == null) {
                return;
            }
            try {
                // Only the first write of a period finds no file, so pruning runs once per period.
                if (!file.exists()) {
                    File folder = file.getParentFile();
                    if (folder != null && !folder.exists() && !folder.mkdirs()) {
                        // When the folder cannot be created, the line is dropped without any log.
                        return;
                    }
                    // Keeps one fewer than the cache count to leave room for the file about to be
                    // created: with a count of 3 and 5 old files, keep is 2, the 3 oldest are
                    // deleted, and the new file makes 3.
                    removeOldFiles(folder, LogConfig.getFileCacheNbr() - 1);
                }
                // Opened in append mode and closed after each line, so every line is on disk
                // before the lock is released.
                try (FileWriter writer = new FileWriter(file, true)) {
                    writer.write(line);
                    writer.write('\n');
                }
            } catch (IOException e) {
                // Goes straight to android.util.Log rather than log(), which could try to write to
                // the file again.
                Log.e(DEFAULT_NAME, "Error while writing in log file", e);
            }
        }
    }

    /** Deletes the oldest log files so that at most {@code keep} remain. */
    private static void removeOldFiles(File folder, int keep) {
        // Only files with the logger's prefix and extension are counted or deleted; listFiles
        // returns null if the folder is not a readable directory.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(FILE_PREFIX) && name.endsWith(FILE_EXTENSION));
        if (files == null || files.length <= keep) {
            return;
        }
        // Sorted oldest first by modification time, so the loop deletes from the front.
        Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
        // With a cache count of 0, keep is -1, so the early return is skipped and Math.max(keep,
        // 0) makes every matching file get deleted.
        for (int i = 0; i < files.length - Math.max(keep, 0); i++) {
            files[i].delete();
        }
    }
}
