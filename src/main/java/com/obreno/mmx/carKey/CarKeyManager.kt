/*
 * Builds the car key stack once, in the constructor, and forwards every ICarkeyManager call
 * unchanged to the resulting CarKeyImpl. Construction reads the base URL, client id and brand from
 * AuthentManager. From these it builds a Retrofit-backed HttpManager, an InteractorsFactory and a
 * CeaManagerImpl. It then hands them, with the default Bluetooth adapter and a coroutine scope, to
 * CarKeyImpl. AuthentManager therefore needs its base URL and brand set before a CarKeyManager is
 * created.
 */
package com.obreno.mmx.carKey

import android.bluetooth.BluetoothAdapter
import android.content.Context

import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.carKey.api.HttpManager
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.cea.CeaManagerImpl
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.carKey.interactors.InteractorsFactory
import com.obreno.mmx.carKey.network.RetrofitBuilder
import com.obreno.mmx.carKey.network.provider.CVSProvider
import com.obreno.mmx.carKey.utils.extensions.toIntrospect
import com.obreno.mmx.carKey.utils.extensions.toVCBrand
import com.obreno.mmx.carKey.utils.extensions.toVCEnvironment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import okhttp3.HttpUrl.Companion.toHttpUrl

class CarKeyManager(context: Context, environment: CarKeyEnvironment) : ICarkeyManager {
    companion object {
        val version: String
        get() = "4.0.7"
    }

    private val instance: ICarkeyManager

    init {
        val authentManager = AuthentManager.getInstance()
        // A missing base URL becomes an empty string, which toHttpUrl rejects with an exception.
        val retrofit = RetrofitBuilder.create(context, (authentManager.baseUrl ?: "").toHttpUrl())
        val httpManager = HttpManager(authentManager.clientId?: "", authentManager.brand?.toIntrospect()?:"", retrofit)
        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        // SupervisorJob stops one failing child coroutine from cancelling the others in this
        // scope.
        val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
        val cvsProvider = CVSProvider(authentManager)
        // The interactors get their own IO-dispatched scope, separate from the Default scope given
        // to CarKeyImpl.
        val interactorsFactory = InteractorsFactory(httpManager, CoroutineScope(Dispatchers.IO), cvsProvider)
        // The non-null assertion makes construction throw when AuthentManager has no brand.
        val ceaManager = CeaManagerImpl(environment.toVCEnvironment(), authentManager.brand?.toVCBrand()!!)
        this.instance = CarKeyImpl(context, ceaManager, interactorsFactory, btAdapter, scope)
    }

    override fun configure(environment: CarKeyEnvironment) {
        instance.configure(environment)
    }

    override fun checkCarKey(vin: String, xTransactionId: String, callback: CheckCarKeyCallback?) {
        instance.checkCarKey(vin, xTransactionId, callback)
    }

    override fun getCarKeyStatus(xTransactionId: String, callback: GetCarKeyCallback?) {
        instance.getCarKeyStatus(xTransactionId, callback)
    }

}
