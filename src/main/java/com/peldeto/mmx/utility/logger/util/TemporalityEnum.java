package com.peldeto.mmx.utility.logger.util;

/**
 * How often the logger starts a new log file.
 */
public enum TemporalityEnum {
    /** one file a calendar day */
    CALENDAR_DAY("yyyy-MM-dd");

    private final String datePattern;

    TemporalityEnum(String datePattern) {
        this.datePattern = datePattern;
    }

    /**
     * @return the date pattern that names the file of one period
     */
    public String getDatePattern() {
        return datePattern;
    }
}
