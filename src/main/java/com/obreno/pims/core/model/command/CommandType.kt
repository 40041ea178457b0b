/*
 * Defines command types as named singleton objects, collected by reflection, with case-insensitive
 * lookup by name.
 */
package com.obreno.pims.core.model.command


sealed class CommandType(val name: String) {

    object Get : CommandType("GET")
    object Set : CommandType("SET")
    object Subscribe : CommandType("SUBSCRIBE")
    object Unsubscribe : CommandType("UNSUBSCRIBE")

    companion object {
        private val map by lazy {
            CommandType::class.nestedClasses
                .asSequence()
                .mapNotNull { it.objectInstance as? CommandType }
        }

        // Return type inferred: the nested object Set shadows kotlin.collections.Set here
        fun values() = map.toSet()

        /**
         * Returns null when no type name matches, so "set" gives Set but "PUT" gives null.
         */
        fun valueOf(value: String) = map.firstOrNull { it.name.equals(value, true) }
    }
}
