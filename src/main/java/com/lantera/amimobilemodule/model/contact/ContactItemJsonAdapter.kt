/*
 * Converts ContactItem to and from a JSON object with the keys id, name, numbers and photoUri,
 * handing each field to an adapter taken from the Moshi instance at construction. Reading gathers
 * fields in any order into nullable locals, skips unknown keys, and builds the item only after the
 * object closes. Writing emits the four keys in a fixed order.
 */
package com.lantera.amimobilemodule.model.contact

class ContactItemJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<com.lantera.amimobilemodule.model.contact.ContactItem>() {
  /**
   * With these options, selectName returns 0 to 3 for a known key, in this order, or -1 for any
   * other key.
   */
  private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("id",
      "name", "numbers", "photoUri")

  private val longAdapter: com.squareup.moshi.JsonAdapter<kotlin.Long> = moshi.adapter(kotlin.Long::class.java,
      emptySet(), "id")

  private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> = moshi.adapter(kotlin.String::class.java,
      emptySet(), "name")

  private val listOfPhoneNumberAdapter: com.squareup.moshi.JsonAdapter<kotlin.collections.List<com.lantera.amimobilemodule.model.contact.PhoneNumber>> =
      moshi.adapter(com.squareup.moshi.Types.newParameterizedType(kotlin.collections.List::class.java,
      com.lantera.amimobilemodule.model.contact.PhoneNumber::class.java), emptySet(), "numbers")

  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> = moshi.adapter(kotlin.String::class.java,
      emptySet(), "photoUri")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ContactItem").append(')')
    }

  override fun fromJson(reader: com.squareup.moshi.JsonReader): com.lantera.amimobilemodule.model.contact.ContactItem {
    var id: kotlin.Long? = null
    var name: kotlin.String? = null
    var numbers: kotlin.collections.List<com.lantera.amimobilemodule.model.contact.PhoneNumber>? = null
    var photoUri: kotlin.String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An explicit JSON null for id, name or numbers throws at once, while photoUri accepts null.
      when (reader.selectName(options)) {
        0 -> id = longAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("name", "name", reader)
        2 -> numbers = listOfPhoneNumberAdapter.fromJson(reader) ?: throw
            com.squareup.moshi.internal.Util.unexpectedNull("numbers", "numbers", reader)
        3 -> photoUri = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A required key that never appeared throws missingProperty. If a key repeats, the last value
    // wins: two id entries, 1 then 2, give id 2.
    return ContactItem(
        id = id ?: throw com.squareup.moshi.internal.Util.missingProperty("id", "id", reader),
        name = name ?: throw com.squareup.moshi.internal.Util.missingProperty("name", "name", reader),
        numbers = numbers ?: throw com.squareup.moshi.internal.Util.missingProperty("numbers", "numbers",
            reader),
        photoUri = photoUri
    )
  }

  override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: com.lantera.amimobilemodule.model.contact.ContactItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("numbers")
    listOfPhoneNumberAdapter.toJson(writer, value_.numbers)
    writer.name("photoUri")
    // The nullable adapter writes null for a missing photoUri; whether the key then appears
    // depends on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.photoUri)
    writer.endObject()
  }
}
