/*
 * Defines the fixed set of command statuses as named singleton objects, and collects them by
 * reflection over the nested classes for listing and case-insensitive lookup.
 */
package com.obreno.pims.core.model.command


sealed class CommandStatus(val name: String) {

    object Waiting : CommandStatus("WAITING")
    object Succeeded : CommandStatus("SUCCEEDED")
    object Failure : CommandStatus("FAILED")
    object Result : CommandStatus("RESULT")
    object Canceled : CommandStatus("CANCELED")

    companion object {
        private val map by lazy {
            CommandStatus::class.nestedClasses
                .asSequence()
                .mapNotNull { it.objectInstance as? CommandStatus }
        }

        fun valueOf(value: String): CommandStatus? =
            map.firstOrNull { it.name.equals(value, true) }

        fun values(): Set<CommandStatus> {
            return map.toSet()
        }
    }
}
