/*
 * Gives names to the numeric result codes of the inWebo library. Codes without a constant here are
 * still possible.
 */
package com.peldeto.mmx.authentication.strongauth.enums

/** Result codes of the inWebo library (the codes InWeboLibManager.getError explains). */
enum class InWeboEnum(val code: Int) {
    OK(0),
    NETWORK_UNREACHEABLE(1),
    CODE_INVALID(2),
    SN_INVALID(3),
    ACCESS_REFUSED(4),
    VERSION_INVALID(5),
    BLOCKED(7),
    NO_DEVICE(9),
    NO_SERVICE(11),
    SAME_PIN(12),
    SYNC_FAILED(13),
    FORBIDDEN(14),
    ACCESS_DENIED(15),
    TIMEOUT(16),
    MAX_TOOLS(25);

    companion object {
        /**
         * This is a linear search that compares as Long because the library returns long codes. An
         * unlisted code, such as 6, gives null.
         */
        fun fromCode(code: Long): InWeboEnum? = values().firstOrNull { it.code.toLong() == code }
    }
}
