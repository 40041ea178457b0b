/*
 * Starts, stops and restarts the vehicle data-access session for the selected VIN. invoke() holds
 * a mutex while it compares the requested method and VIN with lastMethod and lastVin, then calls
 * start, stop or both. start registers the connection observer, starts the new-trip observer and
 * runs subscribe: authentication setup, send-to-nav connect, trip-notification subscribe,
 * connection subscribe, then trip subscribe. stop runs send-to-nav disconnect, trip unsubscribe,
 * connection unsubscribe and migration-event unsubscribe. Each repository callback is wrapped in
 * suspendCoroutine, so each step finishes before the next one begins, all inside the lock.
 */
package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TaggingData
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.PimsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.sendtonav.ConnectSendToNavUseCase
import com.base.domain.usecases.sendtonav.DisconnectSendToNavUseCase
import com.base.framework.datasources.impl.pims.models.TnDConnection
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.userprofile.implementation.event.UserTokenInvalidEvent
import de.greenrobot.event.EventBus
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.component.KoinComponent
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds session state in lastMethod and lastVin between calls, so a single instance must receive
 * every start, stop and switchCar request for the state table in invoke to stay consistent.
 */
class VehicleDataAccessUseCase(
    private val pimsRepository: PimsRepository,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
    private val getSelectedVinUseCase: GetSelectedVinUseCase,
    private val setConnectedVinUseCase: SetConnectedVinUseCase,
    private val newTripObserverUseCase: NewTripObserverUseCase,
    private val updateCeaMultiprotocolUseCase: UpdateCeaMultiprotocolUseCase,
    private val connectSendToNavUseCase: ConnectSendToNavUseCase,
    private val disconnectSendToNavUseCase: DisconnectSendToNavUseCase,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val pushAnalyticsTagUseCase: PushAnalyticsTagUseCase,
    private val userProfileUseCase: UserProfileUseCase,
) : KoinComponent {

    /**
     * Held for the whole of invoke, so a second request waits until the first request's start or
     * stop chain, including every suspended callback, has resumed.
     */
    val mutex = Mutex()
    /**
     * Only ever set to start or stop, never to switchCar; null means nothing has been started yet.
     */
    var lastMethod: VehicleDataAccessMethod? = null
    /**
     * Set at the end of start and cleared in stop, so it is non-null only while a session started
     * for that VIN.
     */
    var lastVin: String? = null

    /**
     * One shared instance is registered in observeConnection and removed in unsubscribeConnection;
     * clearObserver depends on getting this same object back.
     */
    private val observaConnectionCallback: CallBackListener<TnDConnection> =
        object : CallBackListener<TnDConnection> {
            override fun invoke(connection: TnDConnection) {
                MyMLogger.d("subscribeConnection Callback success:${connection}")
                // Any status other than CONNECTED falls to the else branch and clears the
                // connected VIN.
                if (connection.getConnectionStatus() == TnDConnection.TnDConnectionStatus.CONNECTED) {
                    setConnectedVinUseCase.invoke(connection.vin)
                    sharedPreferenceRepository.updateLastConnectedMessage()

                    pushAnalyticsTagUseCase.invoke(
                        TaggingData(
                            template = "click",
                            onglet = "SMARTAPPS",
                            niveau2 = "SMARTAPPS_CONNECTION",
                            niveau3original = "SMARTAPPS_CONNECTION"
                        )
                    )

                    // The protocol update runs only when both vin and protocol are non-null; if
                    // either is null it is skipped, but the VIN, preference and tag updates above
                    // have already run.
                    connection.vin?.let { vin ->
                        connection.protocol?.let { protocol ->
                            updateCeaMultiprotocolUseCase.invoke(vin, protocol)
                        }
                    }
                } else {
                    setConnectedVinUseCase.invoke(null)
                }
            }

            // Errors are only logged, so the connected VIN keeps its last value.
            override fun onError(error: Failure) {
                MyMLogger.d("subscribeConnection Callback error:${error}")
            }
        }

    /**
     * Example: with lastMethod=start and lastVin="A", switchCar or start for selected VIN "B"
     * restarts on "B". switchCar for "A" does nothing, and switchCar with lastMethod null or stop
     * does nothing. stop after stop does nothing, and start after start with the same VIN does
     * nothing.
     */
    suspend operator fun invoke(method: VehicleDataAccessMethod) {
        mutex.withLock {
            // The return exits invoke from inside the inline withLock lambda, so the lock is
            // released and lastMethod and lastVin stay unchanged.
            val selectedVin = getSelectedVinUseCase.invoke().ifEmpty {
                MyMLogger.w("Abort vehicle data access : Selected vin is NULL")
                return
            }

            MyMLogger.d("Want change vehicle data access from $lastMethod to $method and fromVin $lastVin to $selectedVin")

            //1.if switchCar and previous method was start the trips is already running but we need to restart it for the new vin
            if (lastVin != null && selectedVin != lastVin &&
                (method == VehicleDataAccessMethod.switchCar || method == VehicleDataAccessMethod.start) &&
                lastMethod == VehicleDataAccessMethod.start
            ) {
                MyMLogger.d("Restart vehicle data access")
                // stop runs first so the old subscriptions and observer are released before the
                // new VIN is subscribed; stop nulls lastVin and start sets it again.
                stop()
                start(selectedVin)
                lastMethod = VehicleDataAccessMethod.start
            }
            //2. if stop and already started stop
            else if (method == VehicleDataAccessMethod.stop &&
                lastMethod == VehicleDataAccessMethod.start
            ) {
                stop()
                // Recorded so that a later start matches branch 3 and a later stop is ignored.
                lastMethod = VehicleDataAccessMethod.stop
            }
            //3. if start and not started or already stopped start
            else if (method == VehicleDataAccessMethod.start &&
                (lastMethod == null || lastMethod == VehicleDataAccessMethod.stop)
            ) {
                // Also reached after a stop, because stop cleared lastVin and branch 1 needs a
                // non-null lastVin.
                start(selectedVin)
                lastMethod = VehicleDataAccessMethod.start
            }
        }
    }

    private suspend fun stop() {
        MyMLogger.d("Stop vehicle data access")
        // lastVin is cleared before the unsubscribe calls and whatever they return.
        lastVin = null
        unsubscribe()
    }

    private suspend fun start(selectedVin: String) {
        MyMLogger.d("Start vehicle data access")
        // The observer is registered before subscribe, so it is already listening when
        // subscribeConnection runs later in the chain.
        observeConnection()
        newTripObserverUseCase.invoke()
        subscribe(selectedVin)
        // lastVin is recorded whatever subscribe's steps returned, because subscribe reports no
        // result.
        lastVin = selectedVin
    }

    private fun observeConnection() {
        pimsTripNDriveRepository.getConnectionObservable()
            .observe(observaConnectionCallback)
    }

    private suspend fun subscribe(vin: String) {
        // A failed authentication setup skips every later step, including the send-to-nav connect.
        val connectAuthentResult = configureAuthentManager()
        if (connectAuthentResult !is ResultEvent.Success) {
            return
        }
        // The results of this step and the next are not checked; the chain goes on to
        // subscribeConnection either way.
        connectSendToNavService()
        subscribeToTripNotificationEvent()
        // A failed connection subscription skips subscribeTrips, so no trips are subscribed for
        // the VIN.
        val subscribeConnectionResult = subscribeConnection()
        if (subscribeConnectionResult !is ResultEvent.Success) {
            return
        }
        subscribeTrips(vin)
    }

    /**
     * Turns the callback into a suspend call that returns Success or Failure once the repository
     * calls back.
     */
    private suspend fun configureAuthentManager(): ResultEvent<Unit> {
        return suspendCoroutine { continuation ->
            val gigya = if(brandUseCase.isCitroen()) "CITROEN" else brandUseCase.getCurrentBrandName().uppercase(Locale.getDefault())
            val cvs = brandUseCase.getCurrentBrandNameMinify()
            val country = userProfileUseCase.getSavedCountry() //get the last salved country attribute available

            pimsRepository.configureAuthentManager(gigya, cvs, country, object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.i("configureAuthentManager is successful")
                    continuation.resume(ResultEvent.Success(Unit))
                }

                override fun onError(error: Failure) {
                    // Error code 2007 resumes with Success, exactly like the success callback, so
                    // subscribe goes on.
                    if (error.errorCode != null && error.errorCode == 2007) {
                        MyMLogger.i("configureAuthentManager already done")
                        continuation.resume(ResultEvent.Success(Unit))
                    } else {
                        MyMLogger.e("configureAuthentManager error: ${error.errorCode} ${error.errorLabel}")
                        // Any other error, including a null errorCode, is passed on as Failure
                        // with the same code and label.
                        continuation.resume(
                            ResultEvent.Failure(
                                errorCode = error.errorCode,
                                errorLabel = error.errorLabel
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Suspends until the connection subscription calls back and gives the result subscribe uses to
     * decide whether to subscribe trips.
     */
    private suspend fun subscribeConnection(): ResultEvent<Unit> {
        return suspendCoroutine { continuation ->
            pimsTripNDriveRepository.subscribeConnection(object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.i("subscribeConnection is successful")
                    continuation.resume(ResultEvent.Success(Unit))
                }

                override fun onError(error: Failure) {
                    // Error code 2005 is treated as Success, like the success callback.
                    if (error.errorCode != null && error.errorCode == 2005) {
                        MyMLogger.i("subscribeConnection already done")
                        continuation.resume(ResultEvent.Success(Unit))
                    } else if (error.errorCode == 2205 &&
                        error.subError.subErrorCode != null && error.subError.subErrorCode == 2301
                    ) {
                        MyMLogger.e("subscribeConnection userDisconnected CVS token error: ${error.errorCode} ${error.errorLabel}")
                        EventBus.getDefault().post(UserTokenInvalidEvent())
                        continuation.resume(ResultEvent.Failure(errorCode = error.errorCode, errorLabel = error.errorLabel))
                    } else {
                        MyMLogger.e("subscribeConnection error: ${error.errorCode} ${error.errorLabel}")
                        continuation.resume(
                            ResultEvent.Failure(
                                errorCode = error.errorCode,
                                errorLabel = error.errorLabel
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Delegates to the send-to-nav use case; subscribe ignores its result.
     */
    private suspend fun connectSendToNavService(): ResultEvent<Unit> {
        return connectSendToNavUseCase.invoke()
    }

    /**
     * Success and error are both turned into a ResultEvent, but subscribe ignores the value.
     */
    private suspend fun subscribeToTripNotificationEvent(): ResultEvent<Unit> {
        return suspendCoroutine { continuation ->
            pimsTripNDriveRepository.subscribeTripNotificationEvent(object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.i("VehicleDataAccessUseCase TRIPS_MIGRATION_PROCESS subscribeToTripNotificationEvent: Success")
                    continuation.resume(ResultEvent.Success(Unit))
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("VehicleDataAccessUseCase TRIPS_MIGRATION_PROCESS subscribeToTripNotificationEvent: Error ${error.errorCode} - ${error.errorLabel}")
                    continuation.resume(
                        ResultEvent.Failure(
                            errorCode = error.errorCode,
                            errorLabel = error.errorLabel
                        )
                    )
                }
            })
        }
    }

    /**
     * Subscribes trips for the given VIN; this is the last step of subscribe and its result is not
     * used.
     */
    private suspend fun subscribeTrips(vin: String): ResultEvent<Unit> {
        MyMLogger.d("subscribeTrips")
        return suspendCoroutine { continuation ->
            pimsTripNDriveRepository.subscribeTrip(vin, object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.d("subscribeTrips.invoke")
                    continuation.resume(ResultEvent.Success(Unit))
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("subscribe tripNDrive getTrips error: ${error.errorCode} ${error.errorLabel}")
                    continuation.resume(
                        ResultEvent.Failure(
                            errorCode = error.errorCode,
                            errorLabel = error.errorLabel
                        )
                    )
                }
            })
        }
    }

    /**
     * Each step runs whatever the earlier ones returned, because no result is checked.
     */
    private suspend fun unsubscribe() {
        disconnectSendToNavService()
        unsubscribeTrip()
        unsubscribeConnection()
        unsubscribeTripMigrationEvents()
    }

    private suspend fun disconnectSendToNavService(): ResultEvent<Unit> {
        return disconnectSendToNavUseCase.invoke()
    }

    /**
     * The request carries no VIN, so it applies to whatever trip subscription the repository
     * holds.
     */
    private suspend fun unsubscribeTrip(): ResultEvent<Unit> {
        return suspendCoroutine { continuation ->
            pimsTripNDriveRepository.unsubscribeTrip(object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.d("unsubscribeTrip.invoke")
                    continuation.resume(ResultEvent.Success(Unit))
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("unsubscribeTrip error: ${error.errorCode} ${error.errorLabel}")
                    continuation.resume(
                        ResultEvent.Failure(
                            errorCode = error.errorCode,
                            errorLabel = error.errorLabel
                        )
                    )
                }
            })
        }
    }

    /**
     * The observer is removed before the unsubscribe request, so later connection events no longer
     * reach it.
     */
    private suspend fun unsubscribeConnection(): ResultEvent<Unit> {
        return suspendCoroutine { continuation ->
            pimsTripNDriveRepository.getConnectionObservable()
                .clearObserver(observaConnectionCallback)

            pimsTripNDriveRepository.unsubscribeConnection(object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.d("unsubscribeConnection.invoke")
                    // The connected VIN is cleared here and in onError, so it ends up null
                    // whichever way the request completes.
                    setConnectedVinUseCase.invoke(null)
                    continuation.resume(ResultEvent.Success(Unit))
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("unsubscribeConnection error: ${error.errorCode} ${error.errorLabel}")
                    setConnectedVinUseCase.invoke(null)
                    continuation.resume(
                        ResultEvent.Failure(
                            errorCode = error.errorCode,
                            errorLabel = error.errorLabel
                        )
                    )
                }
            })
        }
    }

    /**
     * Called last in unsubscribe; both callbacks log at error level, and the result is only
     * returned.
     */
    private suspend fun unsubscribeTripMigrationEvents(): ResultEvent<Unit> {
        return suspendCoroutine { continuation ->
            pimsTripNDriveRepository.unsubscribeTripMigrationEvents(object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    MyMLogger.e("VehicleDataAccessUseCase TRIPS_MIGRATION_PROCESS unsubscribeTripMigrationEvents success")
                    continuation.resume(ResultEvent.Success(Unit))
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("VehicleDataAccessUseCase TRIPS_MIGRATION_PROCESS unsubscribeTripMigrationEvents error: ${error.errorCode} - ${error.errorLabel}")
                    continuation.resume(
                        ResultEvent.Failure(
                            errorCode = error.errorCode,
                            errorLabel = error.errorLabel
                        )
                    )
                }
            })
        }
    }

    /**
     * switchCar only has an effect in branch 1 of invoke, and only when the selected VIN differs
     * from the running one.
     */
    enum class VehicleDataAccessMethod {
        start, stop, switchCar
    }
}
