/*
 * Singleton feature initializer that loads the remote feature's Koin modules and then reacts to
 * selected-car changes. Its dependencies are Koin lazies, so each one is looked up on its first
 * .value access, inside init or its callback, not when the object is created. On each change
 * notification carrying true, it resets stored remote vehicle state on the IO dispatcher. If
 * either of two service contracts is active, it then starts the remote vehicle setup. Each init
 * call also starts remote vehicle notification handling after registering the observer.
 */
package com.peldeto.mym.remote.framework

import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.features.FeatureInitializer
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.remote.domain.usecases.HandleRemoteVehicleNotificationUseCase
import com.peldeto.mym.remote.domain.usecases.InitRemoteVehicleUseCase
import com.peldeto.mym.remote.domain.usecases.ResetRemoteVehicleInfoUseCase
import com.peldeto.mym.remote.framework.di.dataRemoteModules
import com.peldeto.mym.remote.framework.di.domainRemoteModules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext
import org.koin.java.KoinJavaComponent

object RemoteInitializer : FeatureInitializer {

    /**
     * Set by init and read by isInitialised; nothing here sets it back to false.
     */
    private var isFeatureInitialised: Boolean = false
    private var isFeatureInstalled: Boolean = false
    private val handleRemoteVehicleNotificationUseCase: Lazy<HandleRemoteVehicleNotificationUseCase> =
        KoinJavaComponent.inject(HandleRemoteVehicleNotificationUseCase::class.java)
    internal val initRemoteVehicleUseCase: Lazy<InitRemoteVehicleUseCase> =
        KoinJavaComponent.inject(InitRemoteVehicleUseCase::class.java)
    private val selectedCarChangeObservableUseCase: Lazy<GetSelectedCarChangeObservableUseCase> =
        KoinJavaComponent.inject(GetSelectedCarChangeObservableUseCase::class.java)
    internal val isServiceContractActiveUseCase: Lazy<IsServiceContractActiveUseCase> =
        KoinJavaComponent.inject(IsServiceContractActiveUseCase::class.java)
    internal val resetRemoteVehicleUseCase: Lazy<ResetRemoteVehicleInfoUseCase> =
        KoinJavaComponent.inject(ResetRemoteVehicleInfoUseCase::class.java)
    private val firebaseCrashlytics: Lazy<FirebaseCrashlytics> =
        KoinJavaComponent.inject(FirebaseCrashlytics::class.java)

    override fun init() {
        firebaseCrashlytics.value.log("Initialize Remote Feature and loading modules")
        MyMLogger.d(LogComponentName.REMOTE, "Init Remote Feature by observing vehicle change")
        // The remote domain and data modules are loaded into the global Koin context before the
        // use cases below are first read.
        GlobalContext.loadKoinModules(listOf(domainRemoteModules, dataRemoteModules))
        // Set before the observer is registered, so isInitialised reports true even before any
        // vehicle check has run.
        isFeatureInitialised = true
        selectedCarChangeObservableUseCase.value.invoke().observe(object : CallBackListener<Boolean> {
            override fun invoke(result: Boolean) {
                // Only a true result triggers work; a false result does nothing.
                if (result) {
                    // Each true result launches its own coroutine on the IO dispatcher, off the
                    // callback's thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        // The reset runs first, so the previous car's remote data is cleared
                        // before the new car's contracts are checked. If neither contract is
                        // active, the state simply stays reset.
                        resetRemoteVehicleUseCase.value.invoke()
                        // Contract status is checked for service codes 5 and 7
                        val isRCContractActive = isServiceContractActiveUseCase.value.invoke(5)
                        val isRHContractActive = isServiceContractActiveUseCase.value.invoke(7)

                        MyMLogger.d(
                            LogComponentName.REMOTE,
                            "Vehicle changed check if has contract activated : $isRCContractActive"
                        )

                        // One active contract is enough: false for code 5 and true for code 7
                        // still initializes the remote vehicle.
                        if (isRCContractActive || isRHContractActive) {
                            MyMLogger.d(
                                LogComponentName.REMOTE,
                                "Init Remote feature contact is activated  $isRCContractActive"
                            )
                            initRemoteVehicleUseCase.value.invoke()
                        }
                    }
                }
            }

            // Errors from the car-change observable are only logged; no reset or init follows.
            override fun onError(error: Failure) {
                MyMLogger.d("Vehicle Changed ==>  ERROR")
                MyMLogger.e("${error.errorCode}${error.errorLabel}")
            }
        })
        // Runs synchronously on each init call, after the observer is registered.
        handleRemoteVehicleNotificationUseCase.value.invoke()
    }

    override fun isInitialised(): Boolean {
        return isFeatureInitialised
    }

    override fun isFeatureInstalled(): Boolean {
        return isFeatureInstalled
    }
}
