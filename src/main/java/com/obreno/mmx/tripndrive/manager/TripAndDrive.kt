/*
 * Sets up the trip-and-drive core component: it opens the "tripndrive" store with one schema
 * migration and maps each command object to an API key and command type. It also answers user
 * identity questions from the current session. Properties are initialized in declaration order,
 * and the init block runs after them. The vehicle-connection and database providers are built
 * lazily on first use. Callers run tryMigration to move customer-id and old-database data into the
 * store. It then starts resolving missing addresses in the background.
 */
package com.obreno.mmx.tripndrive.manager

import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.obreno.cd2.vehicleconnection.IVehicleConnection
import com.obreno.cd2.vehicleconnection.VehicleConnectionManager
import com.obreno.mmx.foundation.extensions.sha256
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent
import com.obreno.mmx.foundation.tools.Brand
import com.obreno.mmx.foundation.tools.CommandType
import com.obreno.mmx.foundation.tools.DefaultDispatcherProvider
import com.obreno.mmx.foundation.tools.Environment
import com.obreno.mmx.tripndrive.IUserProvider
import com.obreno.mmx.tripndrive.commands.ConnectionGetCommand
import com.obreno.mmx.tripndrive.commands.ConnectionSubscribeCommand
import com.obreno.mmx.tripndrive.commands.ConnectionUnsubscribeCommand
import com.obreno.mmx.tripndrive.commands.EventsSubscribeCommand
import com.obreno.mmx.tripndrive.commands.EventsUnsubscribeCommand
import com.obreno.mmx.tripndrive.commands.PriceGetCommand
import com.obreno.mmx.tripndrive.commands.PriceSetCommand
import com.obreno.mmx.tripndrive.commands.TripGetCommand
import com.obreno.mmx.tripndrive.commands.TripsGetCommand
import com.obreno.mmx.tripndrive.commands.TripsSetCommand
import com.obreno.mmx.tripndrive.commands.TripsSubscribeCommand
import com.obreno.mmx.tripndrive.commands.TripsUnsubscribeCommand
import com.obreno.mmx.tripndrive.commands.VinsGetCommand
import com.obreno.mmx.tripndrive.data.TDDatabase
import com.obreno.mmx.tripndrive.data.smartapps.DBMigrationHelper
import com.obreno.mmx.tripndrive.providers.DatabaseProvider
import com.obreno.mmx.tripndrive.providers.VehicleConnectionProvider
import com.obreno.mmx.tripndrive.providers.processors.AddressResolverProcessor
import com.obreno.mmx.tripndrive.utils.API
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implements IUserProvider and passes itself to DatabaseProvider, so that provider reads the user
 * identity through the getters at the bottom.
 */
open class TripAndDrive(context: Context) : GenericCoreComponent(context), IUserProvider {

    val context: Context = context
    /**
     * Set to true only after both migration calls return. If either throws, the flag stays false
     * and a later tryMigration runs them again.
     */
    var isMigrated: Boolean = false

    val subscribedCommands = mutableListOf<String>()
    private val dispatchers = DefaultDispatcherProvider()

    /**
     * Open and lazy so a subclass can supply another connection; by default it is the
     * VehicleConnectionManager object.
     */
    internal open val vehicleConnection : IVehicleConnection by lazy { VehicleConnectionManager }

    /**
     * Adds a composite index on trips(vin, user_login). IF NOT EXISTS makes rerunning it harmless.
     */
    private val MIGRATION_10_11 = object : Migration(10, 11) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_trips_vin_user` ON `trips` (`vin`, `user_login`)")
        }
    }


    /**
     * MIGRATION_10_11 is declared above this line, so it is already set when this initializer
     * runs. Moving it below would pass null in the list. The result is nullable and is handed to
     * DatabaseProvider as is.
     */
    internal open val database: TDDatabase? = dataManager.initializeMassiveStore(TDDatabase::class.java, "tripndrive", listOf(MIGRATION_10_11))
    internal val addressResolver: AddressResolverProcessor = AddressResolverProcessor(context)
    internal val migrationHelper : DBMigrationHelper = DBMigrationHelper(context)

    internal open val vcProvider  : VehicleConnectionProvider by lazy {
        VehicleConnectionProvider(this, dispatchers, vehicleConnection, addressResolver)
    }

    /**
     * Lazy, so it is built on first access, which is after database, addressResolver and
     * migrationHelper exist.
     */
    internal val dbProvider: DatabaseProvider by lazy {
        DatabaseProvider(this, this, dataManager, addressResolver, database,
                migrationHelper, dispatchers)
    }

    init {
        verbose("init", "")
        // Runs with an empty map and a no-op callback before any command is registered.
        initialize(context, emptyMap()) {}

        // Each command is keyed by both API and CommandType. API.TRIPS, for example, carries Get,
        // Set, Subscribe and Unsubscribe handlers.
        commandManager.apply {
            // Data
            fillCommandMapper(TripGetCommand(), API.TRIP, CommandType.Get)
            fillCommandMapper(TripsGetCommand(), API.TRIPS, CommandType.Get)
            fillCommandMapper(TripsSetCommand(context.contentResolver), API.TRIPS, CommandType.Set)
            fillCommandMapper(TripsSubscribeCommand(), API.TRIPS, CommandType.Subscribe)
            fillCommandMapper(TripsUnsubscribeCommand(), API.TRIPS, CommandType.Unsubscribe)

            // Connection
            fillCommandMapper(ConnectionGetCommand(), API.CONNECTION, CommandType.Get)
            fillCommandMapper(ConnectionSubscribeCommand(), API.CONNECTION, CommandType.Subscribe)
            fillCommandMapper(ConnectionUnsubscribeCommand(), API.CONNECTION, CommandType.Unsubscribe)
            fillCommandMapper(VinsGetCommand(), API.VINS, CommandType.Get)

            // Price
            fillCommandMapper(PriceGetCommand(), API.PRICE, CommandType.Get)
            fillCommandMapper(PriceSetCommand(), API.PRICE, CommandType.Set)


            // Events
            fillCommandMapper(EventsSubscribeCommand(), API.EVENT, CommandType.Subscribe)
            fillCommandMapper(EventsUnsubscribeCommand(), API.EVENT, CommandType.Unsubscribe)
        }
    }

    /**
     * Returns early once a run has finished. With no session, customerId and userLogin are null,
     * so tryMigrationCustomerId gets ("", "") while tryMigrationOldDB gets a null userId. Address
     * resolution starts only after the flag is set.
     */
    suspend fun tryMigration() {
        if (isMigrated) return

        val userId = customerId

        dbProvider.tryMigrationCustomerId(userId.orEmpty(), userLogin.orEmpty())

        debug("tryMigration", "userId: $userId")
        dbProvider.tryMigrationOldDB(context, userId)
        isMigrated = true
        resolveMissingAddress()
    }

    /**
     * Reads customerId again, so it may differ from the value tryMigration used if the session
     * changed. The launch is not awaited, so tryMigration returns before addresses are resolved.
     */
    private fun resolveMissingAddress() {
        val userId = customerId
        debug("resolveMissingAddress", "userId: $userId")
        CoroutineScope(dispatchers.io()).launch {
            dbProvider.resolveMissingAddress(userId)
        }
    }

    /**
     * These getters read the session on every access, so they reflect the current user and are
     * null when there is no session.
     */
    override val userLogin: String?
        get() = userSessionManager.getUserSession()?.userLogin

    /**
     * Returns the SHA-256 form of the session's customerId, recomputed on each read; it is null if
     * there is no session or no customer id.
     */
    override val customerId: String?
        get() = userSessionManager.getUserSession()?.customerId?.sha256()

    override val brand: Brand?
        get() = userSessionManager.getUserSession()?.brand

    override val environment: Environment?
        get() = userSessionManager.getUserSession()?.environment

}
