/*
 * Models one command sent through the SDK: a name and type, its parameters, and result, status and
 * error fields that only code in this module can set. The default id joins a random UUID and the
 * current Unix time in seconds with a hyphen. Equality and hashing cover all nine properties, and
 * serialize gives either a short log line or full JSON.
 */
package com.obreno.pims.core.model.command

import com.google.gson.annotations.SerializedName
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.mmx.foundation.tools.jsonadapters.Exclude
import java.util.UUID

/**
 * Representation of a command.
 *
 * @param name the [CommandName]
 * @param type the [CommandType]
 * @param parameters the [Command] parameters
 * @param id the [Command] unique identifier
 * @param environmentSummary the ecosystem settings
 */
class Command(
    @Exclude
    @SerializedName("name")
    val name: CommandName,
    @Exclude
    @SerializedName("type")
    val type: CommandType,
    @Exclude
    @SerializedName("parameters")
    var parameters: Map<String, Any?> = emptyMap(),
    @SerializedName("transactionId")
    val id: String = "${UUID.randomUUID()}-${System.currentTimeMillis() / 1000}",
    @Exclude
    @SerializedName("environmentSummary")
    var environmentSummary: Map<String, Any?> = emptyMap()
) {
    @SerializedName("result")
    var result: Map<String, Any?> = emptyMap()
        internal set

    @SerializedName("sdkVersion")
    var sdkVersion: String = "1.4.27"
        internal set

    /**
     * Every command starts in Waiting until code in this module moves it on.
     */
    @SerializedName("status")
    var status: CommandStatus = CommandStatus.Waiting
        internal set

    @SerializedName("error")
    var error: Map<String, Any?> = emptyMap()
        internal set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Command
        if (name != other.name) return false
        if (type != other.type) return false
        if (parameters != other.parameters) return false
        if (id != other.id) return false
        if (result != other.result) return false
        if (sdkVersion != other.sdkVersion) return false
        if (status != other.status) return false
        if (error != other.error) return false
        if (environmentSummary != other.environmentSummary) return false
        return true
    }

    /**
     * Folds the same nine properties as equals, in the same order, with the 31 multiplier. Most of
     * them are var, so changing one after the command has gone into a hash set or map leaves the
     * entry under a stale hash.
     */
    override fun hashCode(): Int {
        var result1 = name.hashCode()
        result1 = 31 * result1 + type.hashCode()
        result1 = 31 * result1 + parameters.hashCode()
        result1 = 31 * result1 + id.hashCode()
        result1 = 31 * result1 + result.hashCode()
        result1 = 31 * result1 + sdkVersion.hashCode()
        result1 = 31 * result1 + status.hashCode()
        result1 = 31 * result1 + error.hashCode()
        result1 = 31 * result1 + environmentSummary.hashCode()
        return result1
    }

    fun serialize(light: Boolean = true): String {
        // The light form drops the pinCode key from the printed parameters and shows the
        // CommandName string, for example pims.vehicle.vin, rather than the whole object.
        return if (light) {
            "transactionId: $id, " +
            "name: ${name.name}, " +
            "parameters: ${parameters - "pinCode"}, " +
            "type: ${type.name}, " +
            "status: ${status.name}"
        } else {
            asJson()
        }

    }
}
