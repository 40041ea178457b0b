/*
 * Reads and writes Bearer JSON. Keys are matched through a prebuilt Options table, and each value
 * is handed to a nullable String or Int adapter taken from the Moshi instance. fromJson gathers
 * values into locals, skips unknown keys and builds Bearer once the object closes. toJson writes
 * the three fields in a fixed order.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BearerJsonAdapter(moshi: Moshi) : JsonAdapter<Bearer>() {
  /**
   * The positions 0, 1 and 2 in this table are the indices selectName returns, so the when
   * branches must follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "cost", "mimeValue")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "cost")

  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Bearer").append(')')
  }

  override fun fromJson(reader: JsonReader): Bearer {
    var id: String? = null
    var cost: Int? = null
    var mimeValue: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For {"cost":5,"foo":1}, "cost" gives index 1 and sets cost to 5, while "foo" gives -1 and
      // is skipped.
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> cost = nullableIntAdapter.fromJson(reader)
        2 -> mimeValue = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both name and value keeps the reader in step for the next hasNext check.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Bearer(
        id = id,
        cost = cost,
        mimeValue = mimeValue
    )
  }

  override fun toJson(writer: JsonWriter, value_: Bearer?) {
    // A null Bearer is rejected here, and callers needing null output must wrap the adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("cost")
    nullableIntAdapter.toJson(writer, value_.cost)
    writer.name("mimeValue")
    nullableStringAdapter.toJson(writer, value_.mimeValue)
    writer.endObject()
  }
}
