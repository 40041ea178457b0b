package com.obreno.mmx.foundation.data.store.massiveStore

import androidx.room.RoomDatabase

/**
 * Base of the Room databases opened through the massive store.
 */
abstract class MassiveDataBase : RoomDatabase()
