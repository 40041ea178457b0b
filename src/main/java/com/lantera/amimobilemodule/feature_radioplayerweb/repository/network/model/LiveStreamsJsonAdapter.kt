/*
 * Converts between a JSON object and LiveStreams, which holds two optional members, streamSource
 * and bitRate. Decoding walks the object's keys once, matches each against a fixed name list and
 * hands the value to the Moshi adapter obtained for StreamSource or BitRate; any other key is
 * skipped. Encoding writes both keys in a fixed order. A null LiveStreams is rejected on write.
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
internal class LiveStreamsJsonAdapter(moshi: Moshi) : JsonAdapter<LiveStreams>() {

    /**
     * JSONのフィールド名とクラスを紐付けるオブジェクト
     */
    private val options: JsonReader.Options = JsonReader.Options.of("streamSource", "bitRate")

    /**
     * JSONとStreamSourceクラスの相互変換を行うAdapter
     */
    private val nullableStreamSourceAdapter: JsonAdapter<StreamSource?> =
        moshi.adapter(StreamSource::class.java, emptySet(), "streamSource")

    /**
     * JSONとBitRateクラスの相互変換を行うAdapter
     */
    private val nullableBitRateAdapter: JsonAdapter<BitRate?> =
        moshi.adapter(BitRate::class.java, emptySet(), "bitRate")

    /**
     * [JsonAdapter.toString]のオーバーライド
     * @return 文字列表現
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "LiveStreams" + ")"
    }

    /**
     * JSON文字列をLiveStreamsクラスに変換する
     * @param reader LiveStreamsクラスを生成するもと
     * @return LiveStreamsクラス
     */
    @Suppress("DuplicatedCode")
    override fun fromJson(reader: JsonReader): LiveStreams {
        // Both start as null, so a key missing from the JSON gives a null property instead of an
        // error.
        var streamSource: StreamSource? = null
        var bitRate: BitRate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the position in options: 0 for "streamSource", 1 for "bitRate",
            // and -1 for any other name.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Both the name and its whole value are consumed so the loop lands on the next
                    // key; for {"foo":[1,2],"bitRate":...} the entire array is skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                // If a key appears twice, the later value overwrites the earlier one.
                0 -> streamSource = this.nullableStreamSourceAdapter.fromJson(reader)
                1 -> bitRate = this.nullableBitRateAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return LiveStreams(streamSource, bitRate)
    }

    /**
     * LiveStreamsクラスをJSON文字列にする
     * @param writer セットするJSON文字列
     * @param value_ JSON文字列化するもとになるLiveStreamsクラス
     */
    override fun toJson(writer: JsonWriter, value_: LiveStreams?) {
        // Passing null throws IllegalArgumentException; a caller that needs to write null must use
        // nullSafe().
        requireNotNull(value_) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        // Keys are written in this order whatever order they had in the input.
        writer.name("streamSource")
        this.nullableStreamSourceAdapter.toJson(writer, value_.streamSource)
        writer.name("bitRate")
        this.nullableBitRateAdapter.toJson(writer, value_.bitRate)
        writer.endObject()
    }
}
