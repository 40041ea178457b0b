package com.peldeto.mym.stats;

/**
 * The statistics of the trips screens: one chart each. The refactored screens use their own copy
 * (smartapps EnumTypeData), which maps one to one onto this one.
 */
public enum EnumTypeData {
    DISTANCE, DURATION, FUEL_COST, AVERAGE_CONSUMPTION
}
