/*
 * Gives callers one navigation facade whose calls all go to a single process-wide
 * MMXCEANavigationImpl held in the companion object. The first manager constructed opens the
 * preferences, runs BackwardCompatibilityV2, saves its environment and builds the shared
 * implementation. Managers constructed later skip that setup and forward to the implementation the
 * first one built.
 */
package com.obreno.mmx.mmxceanavigation

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.cea.CeaManagerImpl
import com.obreno.mmx.mmxceanavigation.data.BackwardCompatibilityV2
import com.obreno.mmx.mmxceanavigation.data.PreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.interactors.InteractorsFactory
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class MMXCEANavigationManager(
    val context: Context,
    val environment: MMXCEANavigationEnvironment
) : IMMXCEANavigationManager {

    /**
     * Each manager builds its own CeaManagerImpl, but only the first manager's instance goes into
     * the shared implementation.
     */
    internal val ceaManager = CeaManagerImpl(AuthentManager.getInstance(), environment)

    init {
        // The shared implementation is built only once; later managers delegate to it.
        if (!isInit()) {
            // BackwardCompatibilityV2 and PreferencesRepository get the same preferences object,
            // so both work on one store.
            val sharedPreferences = context.getSharedPreferences(
                "mmxceanavigation_preferences",
                Context.MODE_PRIVATE
            )

            // Runs before the repository exists and before saveEnvironment, so its work on the
            // preferences comes before those writes.
            BackwardCompatibilityV2().start(
                context,
                sharedPreferences
            )

            val authentManager = AuthentManager.getInstance()
            val repository = PreferencesRepository(sharedPreferences)
            // BluetoothAdapter.getDefaultAdapter() returns null on devices without Bluetooth, and
            // the factory gets that value as is.
            val interactorsFactory = InteractorsFactory(
                BluetoothAdapter.getDefaultAdapter(),
                ceaManager,
                authentManager,
                repository
            )
            // Saved only on first construction; a later manager's environment is not written here.
            repository.saveEnvironment(environment)

            // One Main-dispatcher scope is shared by RequestPersistManager and the implementation.
            // Nothing here cancels it, so it lives as long as the shared instance.
            val coroutineScope = CoroutineScope(Dispatchers.Main)
            val requestPersistManager = RequestPersistManager(interactorsFactory, coroutineScope)

            // Assigned as the last step, so isInit() stays false until setup finishes. If any
            // earlier step throws, the next construction runs the whole setup again.
            instance = MMXCEANavigationImpl(
                ceaManager,
                interactorsFactory,
                authentManager,
                repository,
                requestPersistManager,
                coroutineScope,
                context
            )
        }
    }

    /**
     * Like every override below, this goes to the companion instance, so the result does not
     * depend on which manager object was used.
     */
    override fun configure(environment: MMXCEANavigationEnvironment) {
        instance.configure(environment)
    }

    override fun getCoordinates(intent: Intent, callback: MMXCEAGetCoordinatesCallback?) {
        instance.getCoordinates(intent, callback)
    }

    override fun getCoordinates(text: String, callback: MMXCEAGetCoordinatesCallback?) {
        instance.getCoordinates(text, callback)
    }

    /**
     * Forwarded without change. The three sendDestination overloads differ only in how the
     * destination is given: Intent, text or a location model.
     */
    override fun sendDestination(
        vin: String,
        intent: Intent,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?
    ) {
        instance.sendDestination(vin, intent, preserve, callback)
    }

    override fun sendDestination(
        vin: String,
        text: String,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?
    ) {
        instance.sendDestination(vin, text, preserve, callback)
    }

    override fun sendDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?
    ) {
        instance.sendDestination(vin, destination, preserve, callback)
    }

    override fun getPrivacy(vin: String, callback: MMXCEAGetPrivacyCallback) {
        instance.getPrivacy(vin, callback)
    }

    override fun getStoredDestination(callback: MMXCEAGetStoredDestinationCallback) {
        instance.getStoredDestination(callback)
    }

    override fun setOnStoredDestinationSentCallback(callback: MMXCEAOnStoredDestinationSentCallback) {
        instance.setOnStoredDestinationSentCallback(callback)
    }

    override fun clearData() {
        instance.clearData()
    }

    override fun setDeviceConnected(isConnected: Boolean) {
        instance.setDeviceConnected(isConnected)
    }

    override fun setAllowService(isAllowService: Boolean, callback: MMXCEAllowServiceCallback?) {
        instance.setAllowService(isAllowService, callback)
    }

    companion object {
        /**
         * Reading this before the first init finishes throws UninitializedPropertyAccessException.
         * A manager's init always runs before its methods can be called.
         */
        private lateinit var instance: IMMXCEANavigationManager
        private const val VERSION = "1.2.21"

        /**
         * Uses the property reference's isInitialized, which is only allowed on lateinit
         * properties.
         */
        private fun isInit() = ::instance.isInitialized
    }
}
