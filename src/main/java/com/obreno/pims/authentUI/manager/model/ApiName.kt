/*
 * Represents a closed set of API identifiers as singleton objects, with a companion that imitates
 * enum lookup through a name-keyed map built by reflection over the nested objects.
 */
package com.obreno.pims.authentUI.manager.model

import kotlin.reflect.full.isSubclassOf

sealed class ApiName(val name: String) {
    object User : ApiName("pims.authentication.user")
    object Token : ApiName("pims.authentication.token")
    object Account : ApiName("pims.authentication.account")
    object Unknown : ApiName("unknown")

    companion object {
        // Collects every nested object of ApiName, keyed by its name
        private val map: Map<String, ApiName> = ApiName::class.nestedClasses
            .filter { it.isSubclassOf(ApiName::class) }
            .map { it.objectInstance }
            .filterIsInstance<ApiName>()
            .associateBy(ApiName::name)

        /**
         * Lookup is exact: "unknown" returns Unknown, while "User" throws rather than yielding
         * Unknown.
         */
        fun valueOf(value: String): ApiName =
            map[value] ?: throw IllegalArgumentException("No enum constant ${ApiName::class.java.name}.$value")

        fun values(): Array<ApiName> = map.values.toTypedArray()
    }
}
