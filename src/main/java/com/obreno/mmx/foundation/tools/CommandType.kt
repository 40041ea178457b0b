/*
 * Defines the command types as singleton objects and maps a type string back to one of them.
 */
package com.obreno.mmx.foundation.tools

sealed class CommandType(val type: String) {
    object Get : CommandType("GET")
    object Set : CommandType("SET")
    object Subscribe : CommandType("SUBSCRIBE")
    object Unsubscribe : CommandType("UNSUBSCRIBE")
    object Unknown : CommandType(Constants.UNKNOWN)

    override fun toString(): String {
        return "${javaClass.simpleName}($type)"
    }

    companion object {
        // All object instances nested in this class
        private val map: Sequence<CommandType> by lazy {
            // lazy caches only the Sequence, so this reflective scan reruns on every valueOf call.
            CommandType::class.nestedClasses
                    .asSequence()
                    .map { it.objectInstance }
                    .filterIsInstance<CommandType>()
        }

        /**
         * Case is ignored, so "set" gives Set; unmatched text gives Unknown.
         */
        fun valueOf(value: String): CommandType = map.firstOrNull { value.equals(it.type, ignoreCase = true) } ?: Unknown
    }
}
