package com.peldeto.mmx.utility.logger.messageformatter;

/**
 * Formats a log message before the logger writes it.
 */
public interface MessageFormatterInterface {

    /**
     * @param cClass   class that logs
     * @param title    library name or title of the message
     * @param sTag     tag (usually the method name)
     * @param sMessage message
     * @return the line written on the console and in the log file
     */
    String formatMessage(Class<?> cClass, String title, String sTag, String sMessage);

    /**
     * @return the line kept for the server
     */
    String formatMessageForServer(Class<?> cClass, String title, String sTag, String sMessage);
}
