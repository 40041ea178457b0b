/*
 * Wraps a command name string; equality and hashing use only that text, so names with equal text
 * match as map keys.
 */
package com.obreno.mmx.foundation.tools

class CommandName {
    val name: String

    constructor(name: String) {
        // Text that does not match pims.<service>.<method> becomes "unknown".
        this.name = if (DataValidation.isCommandNameValid(name)) name else Constants.UNKNOWN
    }

    constructor(service: String, method: String){
        name = "${Constants.PIMS}.$service.$method"
    }

    override fun toString(): String {
        return name
    }

    override fun equals(other: Any?): Boolean {
        return other is CommandName && name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }
}
