/*
 * Converts maps and C² commands to JSON text through one Gson instance, built on first use and
 * shared by both asJson functions. A null or empty map, and a null command, give "{}" without
 * touching Gson. Otherwise the shared instance applies CommandExclusionStrategy, keeps only fields
 * marked with @Expose, and sends CommandName, CommandType and CommandStatus through their own
 * serializer and deserializer pairs.
 */
package com.obreno.mmx.foundation.extensions

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.tools.CommandName
import com.obreno.mmx.foundation.tools.CommandStatus
import com.obreno.mmx.foundation.tools.CommandType
import com.obreno.mmx.foundation.tools.jsonadapters.CommandExclusionStrategy
import com.obreno.mmx.foundation.tools.jsonadapters.CommandNameDeserializer
import com.obreno.mmx.foundation.tools.jsonadapters.CommandNameSerializer
import com.obreno.mmx.foundation.tools.jsonadapters.CommandStatusDeserializer
import com.obreno.mmx.foundation.tools.jsonadapters.CommandStatusSerializer
import com.obreno.mmx.foundation.tools.jsonadapters.CommandTypeDeserializer
import com.obreno.mmx.foundation.tools.jsonadapters.CommandTypeSerializer

/**
 * Private gson to only have one lazy gson created for this file
 */
private val gson: Gson by lazy {
    // A single strategy instance is registered for both directions, so writing and reading skip
    // the same fields.
    val commandExclusionStrategy = CommandExclusionStrategy()
    // serializeNulls writes null fields as JSON null instead of dropping them, and
    // enableComplexMapKeySerialization lets maps with non-string keys be written as arrays of
    // key/value pairs.
    GsonBuilder()
        .addSerializationExclusionStrategy(commandExclusionStrategy)
        .addDeserializationExclusionStrategy(commandExclusionStrategy)
        .excludeFieldsWithoutExposeAnnotation()
        .registerTypeAdapter(CommandName::class.java, CommandNameDeserializer())
        .registerTypeAdapter(CommandName::class.java, CommandNameSerializer())
        .registerTypeAdapter(CommandType::class.java, CommandTypeDeserializer())
        .registerTypeAdapter(CommandType::class.java, CommandTypeSerializer())
        .registerTypeAdapter(CommandStatus::class.java, CommandStatusDeserializer())
        .registerTypeAdapter(CommandStatus::class.java, CommandStatusSerializer())
        .enableComplexMapKeySerialization()
        .serializeNulls()
        .create()
}
/**
 * Map to JSON
 *
 */
fun Map<String, Any>?.asJson(): String = if(this.isNullOrEmpty()) "{}" else gson.toJson(this)

/**
 * C² [Command] object to JSON
 *
 */
fun Command?.asJson(): String = if(this == null) "{}" else gson.toJson(this)
