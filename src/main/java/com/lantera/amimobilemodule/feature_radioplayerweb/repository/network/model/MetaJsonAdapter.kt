/*
 * Converts between a JSON object and Meta, reading six keys in a single pass and skipping any
 * other key. dataType is the only required field. A JSON null for it fails as soon as it is read,
 * and a missing key fails after the object ends. The other five fields stay null when absent. One
 * Boolean adapter is shared by paginated, nesting and fromCache. Encoding writes all six keys in a
 * fixed order.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

/**
 * MoshiによるJSONとDTOの相互変換を行うAdapter
 */
internal class MetaJsonAdapter(moshi: Moshi) : JsonAdapter<Meta>() {

    /**
     * JSONのフィールド名とクラスを紐付けるオブジェクト
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "paginated",
        "nesting",
        "dataType",
        "count",
        "fromCache",
        "cacheExpiresAt"
    )

    /**
     * JSONとBooleanクラスの相互変換を行うAdapter
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "paginated")

    /**
     * JSONとStringクラスの相互変換を行うAdapter
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dataType")

    /**
     * JSONとIntクラスの相互変換を行うAdapter
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

    /**
     * JSONとLongクラスの相互変換を行うAdapter
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "cacheExpiresAt")

    /**
     * [JsonAdapter.toString]のオーバーライド
     * @return 文字列表現
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "Meta" + ")"
    }

    /**
     * JSON文字列をMetaクラスに変換する
     * @param reader Metaクラスを生成するもと
     * @return Metaクラス
     */
    @Suppress("DuplicatedCode")
    override fun fromJson(reader: JsonReader): Meta {
        // dataType is held as String? here, although Meta's field is non-null, so that a missing
        // key can be detected after the loop.
        var paginated: Boolean? = null
        var nesting: Boolean? = null
        var dataType: String? = null
        var count: Int? = null
        var fromCache: Boolean? = null
        var cacheExpiresAt: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The branch numbers follow the order of names in options; reordering Options.of
            // without changing these branches would put values into the wrong fields.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values so that the reader
                    // stays aligned on the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> paginated = nullableBooleanAdapter.fromJson(reader)
                1 -> nesting = nullableBooleanAdapter.fromJson(reader)
                // The String adapter returns null for a literal JSON null, and that is turned into
                // a JsonDataException here, before the rest of the object is read.
                2 -> dataType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dataType", "dataType", reader)
                // The Int adapter rejects a number that cannot be represented exactly as an Int,
                // such as 1.5 or a value beyond the Int range.
                3 -> count = nullableIntAdapter.fromJson(reader)
                4 -> fromCache = nullableBooleanAdapter.fromJson(reader)
                // Read as Long, so values beyond the Int range are accepted here.
                5 -> cacheExpiresAt = nullableLongAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The required check runs only after endObject. For example, {"count":3} throws
        // missingProperty, while {"dataType":"x"} gives a Meta with the other five fields null.
        return Meta(
            paginated, nesting, dataType ?: throw Util.missingProperty("dataType", "dataType", reader),
            count, fromCache, cacheExpiresAt
        )
    }

    /**
     * Metaクラスをjson文字列にする
     * @param writer セットするjson文字列
     * @param value_ json文字列化するもとになるMetaクラス
     */
    override fun toJson(writer: JsonWriter, value_: Meta?) {
        // Passing null throws IllegalArgumentException; use nullSafe() when null must be written.
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("paginated")
        nullableBooleanAdapter.toJson(writer, value_.paginated)
        writer.name("nesting")
        nullableBooleanAdapter.toJson(writer, value_.nesting)
        writer.name("dataType")
        // dataType is non-null on Meta, so a string value is always written under this key.
        stringAdapter.toJson(writer, value_.dataType)
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.name("fromCache")
        nullableBooleanAdapter.toJson(writer, value_.fromCache)
        writer.name("cacheExpiresAt")
        nullableLongAdapter.toJson(writer, value_.cacheExpiresAt)
        writer.endObject()
    }
}
