/*
 * Declares the Room database that holds trips, configurations, trip alerts and known VINs, built
 * on MassiveDataBase. Date, TDFuel and TDTripSource fields are stored through the listed
 * converters. Room generates the implementation and the four DAOs that are exposed as abstract
 * properties.
 */
package com.obreno.mmx.tripndrive.data

import androidx.room.Database
import androidx.room.TypeConverters
import com.obreno.mmx.foundation.data.store.massiveStore.MassiveDataBase
import com.obreno.mmx.tripndrive.data.converters.DateConverter
import com.obreno.mmx.tripndrive.data.converters.FuelConverter
import com.obreno.mmx.tripndrive.data.converters.TripSourceConverter
import com.obreno.mmx.tripndrive.data.daos.ConfigurationDao
import com.obreno.mmx.tripndrive.data.daos.KnownVinsDao
import com.obreno.mmx.tripndrive.data.daos.TripAlertsDao
import com.obreno.mmx.tripndrive.data.daos.TripDao
import com.obreno.mmx.tripndrive.data.entities.TDConfiguration
import com.obreno.mmx.tripndrive.data.entities.TDKnownVins
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts

/**
 * The schema version is a constant on TDTripAlerts. Room checks the stored schema against this
 * number, so any change to the four entities needs it raised.
 */
@Database(
    version = TDTripAlerts.DB_VERSION, exportSchema = true,
    entities = [
        TDTrip::class,
        TDConfiguration::class,
        TDTripAlerts::class,
        TDKnownVins::class
    ]
)
@TypeConverters(
    FuelConverter::class,
    DateConverter::class,
    TripSourceConverter::class
)
abstract class TDDatabase() : MassiveDataBase() {
    abstract val tripsDao: TripDao
    abstract val configurationDao: ConfigurationDao
    abstract val tripAlertsDao: TripAlertsDao
    abstract val knownVinsDao: KnownVinsDao
}
