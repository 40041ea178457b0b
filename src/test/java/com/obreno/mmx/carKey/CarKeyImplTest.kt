/*
 * Checks that CarKeyImpl.getCarKeyStatus fails on the phone's Bluetooth state before it reaches
 * the car. The ICeaManager is a dynamic proxy that throws on any call, and onSuccess throws too.
 * The test therefore passes only if both calls fail on local checks: first with the adapter
 * switched off, then with it switched on but no device paired.
 */
package com.obreno.mmx.carKey

import android.Manifest
import android.bluetooth.BluetoothAdapter
import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.cea.ICeaManager
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.interactors.InteractorsFactory
import com.obreno.mmx.carKey.network.provider.CVSProvider
import com.obreno.mmx.authent.AuthentManager
import java.lang.reflect.Proxy
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit

/**
 * Getting the car key needs the phone paired with the car: without a paired device it fails before
 * the car is searched for.
 */
@RunWith(RobolectricTestRunner::class)
class CarKeyImplTest {

    @Test
    fun carKeyWithoutPairedDeviceFails() {
        val app = RuntimeEnvironment.getApplication()
        // Granted so that missing Bluetooth permissions are not what makes the calls fail.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        // The car is never searched for: any call on it is a failure of the test.
        val cea = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ICeaManager::class.java)) { _, method, _ ->
            throw AssertionError("unexpected ${method.name}")
        } as ICeaManager
        val retrofit = Retrofit.Builder().baseUrl("https://cvs.brand.example/").build()
        // Built from real classes pointing at an example host; the expected failures come before
        // any of them is needed.
        val factory = InteractorsFactory(HttpManager("client", "clientsB2CDS", retrofit), CoroutineScope(Dispatchers.IO), CVSProvider(AuthentManager.getInstance()))
        val carKey = CarKeyImpl(app, cea, factory, adapter, CoroutineScope(Dispatchers.Default))
        val errors = mutableListOf<CarKeyError>()
        val callback = object : GetCarKeyCallback {
            override fun onSuccess(hasCarKey: Boolean, vin: String?, securityCode: String?, securityExpiration: Date?) {
                // Any success fails the test, because neither call may produce a car key.
                throw AssertionError("no car key expected")
            }
            override fun onFailure(error: CarKeyError) {
                errors += error
            }
        }
        // With the adapter off, the first call gives BluetoothPoweredOff. Switched back on with
        // the shadow adapter's empty bonded device set, the second call gives SmartPhoneNotPaired.
        shadowOf(adapter).setEnabled(false)
        carKey.getCarKeyStatus("tx-1", callback)
        shadowOf(adapter).setEnabled(true)
        carKey.getCarKeyStatus("tx-2", callback)
        // Compared right after the calls, which assumes both failures are reported synchronously
        // on the test thread.
        assertEquals(listOf(CarKeyError.BluetoothPoweredOff, CarKeyError.SmartPhoneNotPaired), errors)
    }
}
