/*
 * A Room database with one table of RemoteVehicleInformationModel rows, using Converters for its
 * non-primitive columns. It is built lazily as a single shared instance; the first build deletes
 * an older database file, and a schema version mismatch drops and recreates the tables rather than
 * migrating them.
 */
package com.peldeto.mym.remote.framework.datasources.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
        entities = [RemoteVehicleInformationModel::class],
        version = 8,
        exportSchema = false
)
@TypeConverters(Converters::class)
internal abstract class RemoteDemoDB : RoomDatabase() {
    abstract val remoteVehicleInformationDao: RemoteVehicleInformationDao

    companion object {
        private const val DATABASE_NAME = "remote-demo-db"

        @Volatile
        private var instance: RemoteDemoDB? = null

        fun getInstance(context: Context): RemoteDemoDB {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): RemoteDemoDB {
            // This runs only from the locked branch, once per process.
            deleteOldDataBase(context)

            return Room
                    .databaseBuilder(context, RemoteDemoDB::class.java, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build()
        }

        // Removes the legacy demo database file
        private fun deleteOldDataBase(context : Context) {
            context.deleteDatabase("lev-demo-db")
        }
    }
}
