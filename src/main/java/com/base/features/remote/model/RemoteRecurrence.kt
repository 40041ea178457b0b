/*
 * How often a preconditioning schedule repeats, with each value mapped to a numeric index and a
 * display string.
 */
package com.base.features.remote.model

enum class RemoteRecurrence {
    NONE,
    DAILY,
    WEEKLY,
    UNKNOWN;

    fun getIndex(): Int {
        return when (this) {
            NONE -> 1
            DAILY -> 2
            WEEKLY -> 3
            // fromIndex has no case for -1, so fromIndex(-1) falls to its else branch and still
            // yields UNKNOWN.
            UNKNOWN -> -1
        }
    }

    /**
     * toMap uses this text as the "recurrence" map value, so DAILY is sent as "Daily".
     */
    override fun toString(): String {
        return when (this) {
            NONE -> "None"
            DAILY -> "Daily"
            WEEKLY -> "Weekly"
            UNKNOWN -> "Unknown"
        }
    }

    companion object {
        /**
         * Reverses getIndex for 1 to 3; any other index, such as 0 or 4, yields UNKNOWN.
         */
        fun fromIndex(index: Int): RemoteRecurrence {
            return when (index) {
                1 -> NONE
                2 -> DAILY
                3 -> WEEKLY
                else -> UNKNOWN
            }
        }
    }
}
