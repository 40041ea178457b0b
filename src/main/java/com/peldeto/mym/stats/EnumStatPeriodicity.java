package com.peldeto.mym.stats;

/**
 * The step of a statistics chart: one bar per hour, day, month or year of the range.
 */
public enum EnumStatPeriodicity {
    HOUR, DAY, MONTH, YEAR
}
