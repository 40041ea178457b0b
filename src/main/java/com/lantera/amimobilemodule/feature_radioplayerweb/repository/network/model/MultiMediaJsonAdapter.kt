/*
 * Converts between a JSON object and MultiMedia, all five of whose fields are nullable. No key is
 * required, so {} decodes to a MultiMedia with every field null. One String adapter serves url,
 * language and mimeValue, and one Int adapter serves width and height. Decoding reads the keys in
 * any order and skips unknown ones. Encoding writes every key in a fixed order.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Objects

/**
 * MoshiによるJSONとDTOの相互変換を行うAdapter
 */
internal class MultiMediaJsonAdapter(moshi: Moshi) : JsonAdapter<MultiMedia>() {

    /**
     * JSONのフィールド名とクラスを紐付けるオブジェクト
     */
    private val options: JsonReader.Options = JsonReader.Options.of("url", "language", "mimeValue", "width", "height")

    /**
     * JSONとStringクラスの相互変換を行うAdapter
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * JSONとIntクラスの相互変換を行うAdapter
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "width")

    /**
     * [JsonAdapter.toString]のオーバーライド
     * @return 文字列表現
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "MultiMedia" + ")"
    }

    /**
     * JSON文字列をMultiMediaクラスに変換する
     * @param reader MultiMediaクラスを生成するもと
     * @return MultiMediaクラス
     */
    @Suppress("DuplicatedCode")
    override fun fromJson(reader: JsonReader): MultiMedia {
        // Every field starts as null, so a missing key and an explicit JSON null give the same
        // result.
        var url: String? = null
        var language: String? = null
        var mimeValue: String? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The indices 0 to 4 match the order of names in options: url, language, mimeValue,
            // width, height.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // An unknown key and its value, including nested objects or arrays, are
                    // skipped so the loop continues with the next name.
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key keeps only its last value.
                0 -> url = nullableStringAdapter.fromJson(reader)
                1 -> language = nullableStringAdapter.fromJson(reader)
                2 -> mimeValue = nullableStringAdapter.fromJson(reader)
                // A width that cannot be represented exactly as an Int, such as 12.5, makes the
                // Int adapter throw and aborts the whole decode.
                3 -> width = nullableIntAdapter.fromJson(reader)
                4 -> height = nullableIntAdapter.fromJson(reader)
            }
        }
        // endObject expects the closing brace; the loop has already consumed every member.
        reader.endObject()
        return MultiMedia(url, language, mimeValue, width, height)
    }

    /**
     * MultiMediaクラスをjson文字列にする
     * @param writer セットするjson文字列
     * @param value_ json文字列化するもとになるMultiMediaクラス
     */
    override fun toJson(writer: JsonWriter, value_: MultiMedia?) {
        // Passing null throws IllegalArgumentException; wrap the adapter with nullSafe() to allow
        // null.
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        // The output key order is fixed, regardless of the order in which the keys were read.
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("language")
        nullableStringAdapter.toJson(writer, value_.language)
        writer.name("mimeValue")
        nullableStringAdapter.toJson(writer, value_.mimeValue)
        writer.name("width")
        nullableIntAdapter.toJson(writer, value_.width)
        writer.name("height")
        nullableIntAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
