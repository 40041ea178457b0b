/*
 * Stores TDTripSource as its enum constant name and reads it back with valueOf, with null passing
 * through. A stored name matching no constant throws IllegalArgumentException.
 */
package com.obreno.mmx.tripndrive.data.converters

import androidx.room.TypeConverter
import com.obreno.mmx.tripndrive.data.entities.TDTripSource

class TripSourceConverter {

    @TypeConverter
    fun toTripSource(value: String?): TDTripSource? {
        return value?.let { TDTripSource.valueOf(it) }
    }

    @TypeConverter
    fun fromTripSource(resultEntry: TDTripSource?): String? {
        return resultEntry?.name
    }

}
