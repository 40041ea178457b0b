/*
 * Reads and writes BitRate JSON. The single key is matched through an Options table and its value
 * is handed to a nullable Int adapter. Unknown keys are skipped, and a missing target stays null.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BitRateJsonAdapter(moshi: Moshi) : JsonAdapter<BitRate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("target")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "target")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("BitRate").append(')')
  }

  override fun fromJson(reader: JsonReader): BitRate {
    var target: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A return of 0 means "target", and -1 means any other key, which is skipped.
      when (reader.selectName(options)) {
        0 -> target = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its value are consumed so that the next key lines up.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BitRate(
        target = target
    )
  }

  override fun toJson(writer: JsonWriter, value_: BitRate?) {
    // A null BitRate throws, and wrapping the adapter with nullSafe() allows writing null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("target")
    nullableIntAdapter.toJson(writer, value_.target)
    writer.endObject()
  }
}
