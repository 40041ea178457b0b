/*
 * Routes vehicle commands to component providers, and builds each provider lazily on first request
 * so that SDK managers are only created when a command needs them. getProvider maps each
 * CommandName.Vehicle case to one lazy property, and reading that property also builds whatever it
 * depends on, such as the navigation manager, the car key manager or the trip-and-drive client.
 * LongRangeRemote and O2CManager come in as factory lambdas plus "is initialized" checks, so
 * handing them to sub-providers does not create them. Providers share manager and stream
 * instances; for example, the signal and event providers read the same LRRStreamProvider.
 */
package com.obreno.pims.core.providers.vehicle

import android.content.Context
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.carKey.CarKeyManager
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.foundation.tools.UserSession
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.asFoundationBrand
import com.obreno.pims.core.tools.extensions.asFoundationEnvironment
import com.obreno.pims.core.tools.extensions.isLazyInitialized
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.runBlocking

/**
 * Each lazy property below is built once, by the first thread that reads it, and later reads
 * return that same instance.
 */
internal class VehicleProvider(
    context: Context,
    pimsConfig: PIMSConfig,
    authenticationManager: IAuthentManager,
    authProvider: ICustomerIdProvider,
    huTokenManager: IHUTokenManager,
    longRangeRemote: () -> LongRangeRemote,
    longRangeRemoteIsInitialized: () -> Boolean,
    o2cManager: () -> O2CManager,
    o2cManagerIsInitialized: () -> Boolean
) : BaseProvider() {

    //region Components:

    internal val carKeyManager: CarKeyManager by lazy {
        // Only Environment.Prod selects PROD; every other environment value, including any added
        // later, falls to PREPROD.
        CarKeyManager(context, when (pimsConfig.environment) {
            Environment.Prod -> CarKeyEnvironment.PROD
            else -> CarKeyEnvironment.PREPROD
        })
    }

    private val carKeyProvider: IComponentProvider by lazy {
        // The manager is passed as a lambda, so CarKeyProvider can exist without building
        // CarKeyManager until it actually calls the lambda.
        CarKeyProvider(carKeyManager = { carKeyManager })
    }

    private val clearDataProvider: IComponentProvider by lazy {
        ClearDataProvider(
            huTokenManager,
            o2cManager,
            mMXCEANavigationManager,
            o2cStreamProvider = { o2cStreamProvider })
    }

    private val informationsProvider: IComponentProvider by lazy {
        InformationsProvider(
            longRangeRemote, o2cManager, o2cStreamProvider
        )
    }

    private val commandProvider: IComponentProvider by lazy {
        CommandProvider(longRangeRemote)
    }

    private val lrrStreamProvider: IComponentProvider by lazy {
        // The cast holds because commandProvider's initializer always builds a CommandProvider;
        // the lambda keeps that provider unbuilt until it is requested.
        LRRStreamProvider(longRangeRemote, commandProvider = { commandProvider as CommandProvider })
    }

    private val o2cStreamProvider: IComponentProvider by lazy {
        O2CStreamProvider(o2cManager)
    }

    private val signalProvider: IComponentProvider by lazy {
        // The cast relies on lrrStreamProvider's initializer, and the same instance is also passed
        // to EventProvider.
        SignalProvider(lrrStreamProvider as LRRStreamProvider)
    }

    private val navigationProvider: IComponentProvider by lazy {
        NavigationProvider(mMXCEANavigationManager)
    }

    private val eventProvider: IComponentProvider by lazy {
        // Reading eventProvider builds four dependencies, including tndStreamProvider, which
        // builds tripAndDrive and so blocks the caller inside its runBlocking initializer.
        EventProvider(
            lrrStreamProvider as LRRStreamProvider,
            o2cStreamProvider,
            navigationProvider,
            tndStreamProvider
        )
    }

    private val vinProvider: IComponentProvider by lazy {
        VinProvider(longRangeRemote, o2cManager)
    }

    private val servicesProvider: IComponentProvider by lazy {
        ServicesProvider(
            o2cManager,
            o2cManagerIsInitialized,
            carKeyIsInitialized = { this::carKeyManager.isLazyInitialized },
            longRangeRemoteIsInitialized
        )
    }

    private val mMXCEANavigationManager: MMXCEANavigationManager by lazy {
        // Same mapping rule as the car key environment: Prod goes to PROD, anything else goes to
        // PREPROD.
        MMXCEANavigationManager(context, when (pimsConfig.environment) {
            Environment.Prod -> MMXCEANavigationEnvironment.PROD
            else -> MMXCEANavigationEnvironment.PREPROD
        })
    }

    private val deviceProvider: IComponentProvider by lazy {
        VehicleDeviceProvider(mMXCEANavigationManager)
    }

    private val privacyProvider: IComponentProvider by lazy {
        PrivacyProvider(mMXCEANavigationManager)
    }

    private val destinationsProvider: IComponentProvider by lazy {
        DestinationsProvider(mMXCEANavigationManager)
    }

    private val destinationProvider: IComponentProvider by lazy {
        DestinationProvider(mMXCEANavigationManager)
    }

    private val coordinateProvider: IComponentProvider by lazy {
        CoordinateProvider(mMXCEANavigationManager)
    }

    private val serviceProvider: IComponentProvider by lazy {
        ServiceProvider(mMXCEANavigationManager)
    }

    private val timeoutProvider: IComponentProvider by lazy {
        // The timeout and log-level providers take the O2CManager factory, so the manager is not
        // created just by building them.
        TimeoutProvider(o2cManager)
    }

    private val logLevelProvider: IComponentProvider by lazy {
        LogLevelProvider(o2cManager)
    }

    //region TND
    internal val tripAndDrive: TripAndDrive by lazy {
        // The whole initializer runs inside runBlocking, so the first thread that reads
        // tripAndDrive waits until the block returns.
        runBlocking {
            val tripAndDrive = TripAndDrive(context)

            // set session
            val session = UserSession().apply {
                brand = pimsConfig.brand.asFoundationBrand()
                environment = pimsConfig.environment.asFoundationEnvironment()
                // Because this when is used as an expression, it compiles only if Success covers
                // every case the compiler sees for CustomerIdResult.
                customerId = when (val customerId = authProvider.getCustomerID()) {
                    is CustomerIdResult.Success -> customerId.customerId
                }
                userLogin = authenticationManager.userLogin
            }
            // The callback's result is only logged; the instance is returned whether the session
            // was set or not.
            tripAndDrive.userSessionManager.setUserSession(session) { success ->
                tripAndDrive.verbose(
                    "initialize tripAndDrive - setUserSession",
                    if (success) "SUCCESS" else "FAILED"
                )
            }
            // This is the last expression of runBlocking, and it becomes the cached lazy value.
            tripAndDrive
        }

    }

    private val tripsProvider: IComponentProvider by lazy {
        // All trip-and-drive providers below wrap the single tripAndDrive instance, so the session
        // set above applies to each of them.
        TripsProvider(tripAndDrive)
    }

    private val tripProvider: IComponentProvider by lazy {
        TripProvider(tripAndDrive)
    }

    private val connectionProvider: IComponentProvider by lazy {
        ConnectionProvider(tripAndDrive)
    }

    private val tndStreamProvider: IComponentProvider by lazy {
        TripNDriveStreamProvider(tripAndDrive)
    }

    private val vinsProvider: IComponentProvider by lazy {
        VinsProvider(tripAndDrive)
    }

    private val priceProvider: IComponentProvider by lazy {
        PriceProvider(tripAndDrive)
    }
    //endregion

    //endregion

    override fun getProvider(name: CommandName): IComponentProvider {
        verbose<VehicleProvider>("getProvider", "name: ${name.name}")
        // Each branch reads a lazy property, so the first request for a name constructs that
        // provider and its dependencies, and repeated requests get the same instance.
        return when (name) {
            CommandName.Vehicle.Vin -> vinProvider
            CommandName.Vehicle.CarKey -> carKeyProvider
            CommandName.Vehicle.ClearData -> clearDataProvider
            CommandName.Vehicle.Informations -> informationsProvider
            CommandName.Vehicle.Command -> commandProvider
            CommandName.Vehicle.Signal -> signalProvider
            CommandName.Vehicle.Event -> eventProvider
            CommandName.Vehicle.Privacy -> privacyProvider
            CommandName.Vehicle.Destinations -> destinationsProvider
            CommandName.Vehicle.Destination -> destinationProvider
            CommandName.Vehicle.Coordinate -> coordinateProvider
            CommandName.Vehicle.Timeout -> timeoutProvider
            // The Configuration command is served by the log-level provider.
            CommandName.Vehicle.Configuration -> logLevelProvider
            CommandName.Vehicle.Services -> servicesProvider
            CommandName.Vehicle.Service -> serviceProvider
            CommandName.Vehicle.Trips -> tripsProvider
            CommandName.Vehicle.Trip -> tripProvider
            CommandName.Vehicle.Connection -> connectionProvider
            CommandName.Vehicle.Vins -> vinsProvider
            CommandName.Vehicle.Price -> priceProvider
            // Any CommandName not listed here, including names from other groups, throws
            // PIMSError.ApiNotSupported.
            CommandName.Vehicle.Device -> deviceProvider
            else -> throw PIMSError.ApiNotSupported("api")
        }
    }
}
