/*
 * Stores TDFuel as its constant name and reads it back with valueOf; null passes through. A stored
 * name matching no constant makes valueOf throw.
 */
package com.obreno.mmx.tripndrive.data.converters

import androidx.room.TypeConverter
import com.obreno.mmx.tripndrive.data.entities.TDFuel

class FuelConverter {

    @TypeConverter
    fun toFuel(value: String?): TDFuel? {
        return value?.let { TDFuel.valueOf(it) }
    }

    @TypeConverter
    fun fromFuel(fuelEntity: TDFuel?): String? {
        return fuelEntity?.name
    }

}
