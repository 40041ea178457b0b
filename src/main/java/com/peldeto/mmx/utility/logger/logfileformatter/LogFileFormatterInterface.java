package com.peldeto.mmx.utility.logger.logfileformatter;

/**
 * Formats a line before the logger appends it to the log file.
 */
public interface LogFileFormatterInterface {

    /**
     * @param type     priority of the message ({@link android.util.Log} constants)
     * @param sTag     tag of the message
     * @param sMessage message already formatted by the message formatter
     * @return the line written in the file
     */
    String formatMessage(int type, String sTag, String sMessage);
}
