/*
 * Converts between JSON objects and WeatherResponse values through Moshi. fromJson accepts the
 * keys in any order. It routes each name through the options table to a delegate adapter for that
 * type and records in a bit mask which of the 13 fields appeared. It then builds the object with
 * the plain constructor, or, when a field was absent, with Kotlin's defaults constructor, which it
 * finds by reflection and caches in constructorRef. toJson writes all 13 fields in a fixed order.
 * The options order, the when branches, the mask bits and the reflective parameter list all follow
 * WeatherResponse's constructor order, so they must change together.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.model.weather

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

public class WeatherResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WeatherResponse>() {
  /**
   * selectName returns the position of a name in this list, so dt is 0 and timezone is 12. That
   * index chooses both the when branch and the mask bit to clear.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("dt", "coord", "visibility",
      "weather", "name", "cod", "main", "clouds", "id", "sys", "base", "wind", "timezone")

  /**
   * One adapter serves dt, visibility, cod, id and timezone. The boxed Integer type matches the
   * nullable Int? properties.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "dt")

  private val nullableCoordAdapter: JsonAdapter<Coord?> = moshi.adapter(Coord::class.java,
      emptySet(), "coord")

  /**
   * newParameterizedType builds List<WeatherItem> as a runtime type, so the element type is still
   * known after erasure.
   */
  private val nullableListOfNullableWeatherItemAdapter:
      JsonAdapter<List<WeatherItem?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, WeatherItem::class.java),
      emptySet(), "weather")

  /**
   * The same adapter also reads and writes base.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val nullableMainAdapter: JsonAdapter<Main?> = moshi.adapter(Main::class.java, emptySet(),
      "main")

  private val nullableCloudsAdapter: JsonAdapter<Clouds?> = moshi.adapter(Clouds::class.java,
      emptySet(), "clouds")

  private val nullableSysAdapter: JsonAdapter<Sys?> = moshi.adapter(Sys::class.java, emptySet(),
      "sys")

  private val nullableWindAdapter: JsonAdapter<Wind?> = moshi.adapter(Wind::class.java, emptySet(),
      "wind")

  @Volatile
  private var constructorRef: Constructor<WeatherResponse>? = null

  /**
   * The capacity 37 is the exact length of "GeneratedJsonAdapter(WeatherResponse)": 21 + 15 + 1
   * characters.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("WeatherResponse").append(')') }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): WeatherResponse {
    var dt: Int? = null
    var coord: Coord? = null
    var visibility: Int? = null
    var weather: List<WeatherItem?>? = null
    var name: String? = null
    var cod: Int? = null
    var main: Main? = null
    var clouds: Clouds? = null
    var id: Int? = null
    var sys: Sys? = null
    var base: String? = null
    var wind: Wind? = null
    var timezone: Int? = null
    // -1 has every bit set, meaning no field has been seen yet. Bits 0 to 12 are cleared as fields
    // 0 to 12 arrive.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // dt
            dt = nullableIntAdapter.fromJson(reader)
            // Case n clears bit n; for example, 0xfffffffd below clears bit 1 for coord. An
            // explicit JSON null still clears the bit. A repeated name overwrites the earlier
            // value.
            mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
            // coord
            coord = nullableCoordAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
            // visibility
            visibility = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
            // weather
            weather = nullableListOfNullableWeatherItemAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
            // name
            name = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
            // cod
            cod = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
            // main
            main = nullableMainAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
            // clouds
            clouds = nullableCloudsAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
            // id
            id = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
            // sys
            sys = nullableSysAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
            // base
            base = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
            // wind
            wind = nullableWindAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
            // timezone
            timezone = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue skips the whole value, including any nested object or array.
          reader.skipValue()
        }
      }
    }
    // endObject must come after the loop, and it consumes the closing brace.
    reader.endObject()
    // 0xffffe000 means bits 0 to 12 are all clear, so every key appeared. With only "dt" and
    // "name" present, mask0 is 0xffffffee and the reflective path is taken instead.
    if (mask0 == 0xffffe000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return WeatherResponse(
          dt = dt,
          coord = coord,
          visibility = visibility,
          weather = weather,
          name = name,
          cod = cod,
          main = main,
          clouds = clouds,
          id = id,
          sys = sys,
          base = base,
          wind = wind,
          timezone = timezone
      )
    }
    // Reflectively invoke the synthetic defaults constructor (field types, mask, marker)
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?: WeatherResponse::class.java.getDeclaredConstructor(
        Int::class.javaObjectType,
        Coord::class.java,
        Int::class.javaObjectType,
        List::class.java,
        String::class.java,
        Int::class.javaObjectType,
        Main::class.java,
        Clouds::class.java,
        Int::class.javaObjectType,
        Sys::class.java,
        String::class.java,
        Wind::class.java,
        Int::class.javaObjectType,
        Int::class.javaPrimitiveType, // mask
        Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also { constructorRef = it }
    // Each bit still set in mask0 tells the defaults constructor to use that parameter's declared
    // default, which is null for every property here. The values passed for those positions are
    // ignored. The parameter types above must match the constructor's order exactly, followed by
    // the int mask and the marker, or getDeclaredConstructor throws.
    return localConstructor.newInstance(
        dt,
        coord,
        visibility,
        weather,
        name,
        cod,
        main,
        clouds,
        id,
        sys,
        base,
        wind,
        timezone,
        mask0,
        /* DefaultConstructorMarker */ null
    )
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: WeatherResponse?) {
    // Passing a null value is refused, so callers that need null must use nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every name is written even when its value is null. The nullable delegate then writes a JSON
    // null, and the writer's serializeNulls setting decides whether that pair is kept.
    writer.name("dt")
    nullableIntAdapter.toJson(writer, value_.dt)
    writer.name("coord")
    nullableCoordAdapter.toJson(writer, value_.coord)
    writer.name("visibility")
    nullableIntAdapter.toJson(writer, value_.visibility)
    writer.name("weather")
    nullableListOfNullableWeatherItemAdapter.toJson(writer, value_.weather)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("cod")
    nullableIntAdapter.toJson(writer, value_.cod)
    writer.name("main")
    nullableMainAdapter.toJson(writer, value_.main)
    writer.name("clouds")
    nullableCloudsAdapter.toJson(writer, value_.clouds)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("sys")
    nullableSysAdapter.toJson(writer, value_.sys)
    writer.name("base")
    nullableStringAdapter.toJson(writer, value_.base)
    writer.name("wind")
    nullableWindAdapter.toJson(writer, value_.wind)
    writer.name("timezone")
    nullableIntAdapter.toJson(writer, value_.timezone)
    writer.endObject()
  }
}
