package com.peldeto.mmx.utility.logger.util;

import android.content.Context;

import com.peldeto.mmx.utility.logger.logfileformatter.LogFileFormatterInterface;
import com.peldeto.mmx.utility.logger.messageformatter.MessageFormatterInterface;

import java.io.File;

/**
 * Configuration shared by every {@link Logger}: formatters, log file folder, number of files kept
 * and how often a new file is started.
 */
public final class LogConfig {

    /** folder of the log files, under the cache folder of the application */
    static final String LOG_FOLDER = "logs";

    private static LogConfig sInstance;

    private static MessageFormatterInterface sMessageFormatter = new MessageFormatterInterface() {
        @Override
        public String formatMessage(Class<?> cClass, String title, String sTag, String sMessage) {
            return title + " | " + cClass.getSimpleName() + " | " + sTag + " | " + sMessage;
        }

        @Override
        public String formatMessageForServer(Class<?> cClass, String title, String sTag, String sMessage) {
            return sMessage;
        }
    };
    private static LogFileFormatterInterface sLogFileFormatter = (type, sTag, sMessage) -> sMessage;
    private static boolean sLogEnabled = true;
    private static int sFileCacheNbr = 10;
    private static TemporalityEnum sTemporality = TemporalityEnum.CALENDAR_DAY;

    private Context context;

    private LogConfig() {
    }

    public static synchronized LogConfig get() {
        if (sInstance == null) {
            sInstance = new LogConfig();
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static MessageFormatterInterface getMessageFormatter() {
        return sMessageFormatter;
    }

    public static void setMessageFormatter(MessageFormatterInterface formatter) {
        sMessageFormatter = formatter;
    }

    public static LogFileFormatterInterface getLogFileFormatter() {
        return sLogFileFormatter;
    }

    public static void setLogFileFormatter(LogFileFormatterInterface formatter) {
        sLogFileFormatter = formatter;
    }

    public static boolean isLogEnabled() {
        return sLogEnabled;
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /**
     * @return the number of log files kept; older ones are deleted when a new file is started
     */
    public static int getFileCacheNbr() {
        return sFileCacheNbr;
    }

    public static void setFileCacheNbr(int fileCacheNbr) {
        sFileCacheNbr = fileCacheNbr;
    }

    public static TemporalityEnum getTemporality() {
        return sTemporality;
    }

    /**
     * Sets the context of the logs and how often a new log file is started.
     */
    public static void chooseTemporalityForCreatingLogFile(Context context, TemporalityEnum temporality) {
        get().setContext(context);
        sTemporality = temporality;
    }

    /**
     * @return the folder of the log files, or null while no context is set
     */
    static File getLogFolder() {
        Context c = get().context;
        return c == null ? null : new File(c.getCacheDir().getAbsolutePath(), LOG_FOLDER);
    }
}
