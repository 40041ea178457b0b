/*
 * Days of the week with a numeric index and short labels, plus UNKNOWN for unmapped values.
 */
package com.base.features.remote.model

enum class RemoteDays {
    UNKNOWN,
    SUNDAY,
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY;

    /**
     * Sunday is 1 through Saturday 7, as in java.util.Calendar; UNKNOWN is -1.
     */
    val index: Int
        get() {
            return when (this) {
                UNKNOWN -> -1
                SUNDAY -> 1
                MONDAY -> 2
                TUESDAY -> 3
                WEDNESDAY -> 4
                THURSDAY -> 5
                FRIDAY -> 6
                SATURDAY -> 7
            }
        }

    /**
     * Replaces the enum default, so templates print Mon rather than MONDAY; name is unchanged.
     */
    override fun toString(): String {
        return when (this) {
            SUNDAY -> "Sun"
            MONDAY -> "Mon"
            TUESDAY -> "Tue"
            WEDNESDAY -> "Wed"
            THURSDAY -> "Thu"
            FRIDAY -> "Fri"
            SATURDAY -> "Sat"
            UNKNOWN -> "Unk"
        }
    }

    companion object {
        /**
         * Inverse of index; anything outside 1–7, e.g. 0 or 8, also yields UNKNOWN.
         */
        fun fromIndex(index: Int): RemoteDays {
            return when (index) {
                -1 -> UNKNOWN
                1 -> SUNDAY
                2 -> MONDAY
                3 -> TUESDAY
                4 -> WEDNESDAY
                5 -> THURSDAY
                6 -> FRIDAY
                7 -> SATURDAY
                else -> UNKNOWN
            }
        }
    }
}
