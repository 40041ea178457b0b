/*
 * Converts Station to and from JSON by hand with Moshi's streaming reader and writer. The
 * constructor asks the given Moshi for one delegate adapter per field type, and both directions
 * route each field through those delegates. A single string adapter serves all four string fields.
 * Reading matches keys by index against a prebuilt options table, while writing emits all eleven
 * keys in a fixed order.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class StationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Station>() {

    /**
     * The order here must match the when branches in fromJson, because selectName returns a key's
     * position; for example "rpuid" is 6 and goes to the Long adapter. Reordering this list
     * without the branches would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
        "description", "liveStreams", "socialIds", "alphanumericKey", "multimedia", "rpuid",
        "country", "bearers", "phoneticInputs", "phoneticOutputs")

    /**
     * One nullable String adapter is shared by name, description, alphanumericKey and country.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "name")

    /**
     * Types.newParameterizedType builds List<LiveStreams> as a full generic type, so Moshi
     * resolves an element-aware adapter instead of one for a raw List; every list field below
     * repeats this pattern.
     */
    private val nullableListOfLiveStreamsAdapter: JsonAdapter<List<LiveStreams>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LiveStreams::class.java),
            emptySet(), "liveStreams")

    private val nullableListOfSocialIdAdapter: JsonAdapter<List<SocialId>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SocialId::class.java),
            emptySet(), "socialIds")

    private val nullableListOfMultiMediaAdapter: JsonAdapter<List<MultiMedia>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MultiMedia::class.java),
            emptySet(), "multimedia")

    /**
     * javaObjectType requests the boxed Long, so a JSON null can become a null rpuid instead of
     * being unrepresentable as a primitive long.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "rpuid")

    private val nullableListOfBearerAdapter: JsonAdapter<List<Bearer>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Bearer::class.java),
            emptySet(), "bearers")

    private val nullableListOfPhoneticInputAdapter: JsonAdapter<List<PhoneticInput>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PhoneticInput::class.java),
            emptySet(), "phoneticInputs")

    private val nullableListOfPhoneticOutputAdapter: JsonAdapter<List<PhoneticOutput>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PhoneticOutput::class.java),
            emptySet(), "phoneticOutputs")

    /**
     * Capacity 29 is exactly the length of "GeneratedJsonAdapter(Station)", which is 21 + 7 + 1
     * characters, so the builder never has to grow.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("Station").append(')')
    }

    /**
     * Every field starts as null, so any key absent from the object stays null in the result; a
     * repeated key overwrites the earlier value, and the last one wins.
     */
    override fun fromJson(reader: JsonReader): Station {
        var name: String? = null
        var description: String? = null
        var liveStreams: List<LiveStreams>? = null
        var socialIds: List<SocialId>? = null
        var alphanumericKey: String? = null
        var multimedia: List<MultiMedia>? = null
        var rpuid: Long? = null
        var country: String? = null
        var bearers: List<Bearer>? = null
        var phoneticInputs: List<PhoneticInput>? = null
        var phoneticOutputs: List<PhoneticOutput>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the key only when it matches an option; on -1 the name is still
            // pending, so skipName has to run before skipValue can drop the value.
            when (reader.selectName(options)) {
                0 -> name = nullableStringAdapter.fromJson(reader)
                1 -> description = nullableStringAdapter.fromJson(reader)
                2 -> liveStreams = nullableListOfLiveStreamsAdapter.fromJson(reader)
                3 -> socialIds = nullableListOfSocialIdAdapter.fromJson(reader)
                4 -> alphanumericKey = nullableStringAdapter.fromJson(reader)
                5 -> multimedia = nullableListOfMultiMediaAdapter.fromJson(reader)
                6 -> rpuid = nullableLongAdapter.fromJson(reader)
                7 -> country = nullableStringAdapter.fromJson(reader)
                8 -> bearers = nullableListOfBearerAdapter.fromJson(reader)
                9 -> phoneticInputs = nullableListOfPhoneticInputAdapter.fromJson(reader)
                10 -> phoneticOutputs = nullableListOfPhoneticOutputAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject closes the object opened above, leaving the reader after it for any enclosing
        // adapter.
        reader.endObject()
        return Station(
            name = name,
            description = description,
            liveStreams = liveStreams,
            socialIds = socialIds,
            alphanumericKey = alphanumericKey,
            multimedia = multimedia,
            rpuid = rpuid,
            country = country,
            bearers = bearers,
            phoneticInputs = phoneticInputs,
            phoneticOutputs = phoneticOutputs
        )
    }

    /**
     * Input must be non-null: a null value throws instead of being written as JSON null, and
     * callers who need null output must use the nullSafe wrapper named in the message.
     */
    override fun toJson(writer: JsonWriter, value_: Station?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each delegate still receives a null field, so whether the key appears with a null value
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("liveStreams")
        nullableListOfLiveStreamsAdapter.toJson(writer, value_.liveStreams)
        writer.name("socialIds")
        nullableListOfSocialIdAdapter.toJson(writer, value_.socialIds)
        writer.name("alphanumericKey")
        nullableStringAdapter.toJson(writer, value_.alphanumericKey)
        writer.name("multimedia")
        nullableListOfMultiMediaAdapter.toJson(writer, value_.multimedia)
        writer.name("rpuid")
        nullableLongAdapter.toJson(writer, value_.rpuid)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value_.country)
        writer.name("bearers")
        nullableListOfBearerAdapter.toJson(writer, value_.bearers)
        writer.name("phoneticInputs")
        nullableListOfPhoneticInputAdapter.toJson(writer, value_.phoneticInputs)
        writer.name("phoneticOutputs")
        nullableListOfPhoneticOutputAdapter.toJson(writer, value_.phoneticOutputs)
        writer.endObject()
    }
}
