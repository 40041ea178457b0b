/*
 * Builds the interactors from dependencies supplied once at construction. Each method returns a
 * fresh instance with no caching, passing along only the dependencies that interactor takes.
 */
package com.obreno.mmx.mmxceanavigation.interactors

import android.bluetooth.BluetoothAdapter
import android.content.Context

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.cea.ICeaManager
import com.obreno.mmx.mmxceanavigation.data.IPreferencesRepository
import com.obreno.mmx.mmxceanavigation.interactors.cea.CheckCEAStatusInteractor
import com.obreno.mmx.mmxceanavigation.interactors.cea.GetCoordinatesInteractor
import com.obreno.mmx.mmxceanavigation.interactors.cea.GetPrivacyInteractor

/**
 * Class handling all the interactors type.
 */
internal class InteractorsFactory(private val adapter: BluetoothAdapter,
                         private val cea: ICeaManager,
                         private val authentManager: IAuthentManager,
                         private val repository: IPreferencesRepository) {

    /**
     * The coordinate, privacy and send interactors depend only on the CEA manager.
     */
    fun getCoordinates(): GetCoordinatesInteractor {
        return GetCoordinatesInteractor(cea)
    }

    /**
     * Only this factory method takes a Context, which is supplied per call rather than stored.
     */
    fun checkCEAStatus(context: Context): CheckCEAStatusInteractor {
        return CheckCEAStatusInteractor(adapter, cea, repository, context)
    }

    fun getPrivacy(): GetPrivacyInteractor {
        return GetPrivacyInteractor(cea)
    }

    fun sendDestination(): SendCEADestination {
        return SendCEADestination(cea)
    }

    /**
     * Saving and listing destinations get the authentication manager. The VIN lookup below does
     * not, so it runs without a login check.
     */
    fun saveDestinationLocal(): SaveDestinationInteractor {
        return SaveDestinationInteractor(repository, authentManager)
    }

    fun getDestinationLocal(): GetDestinationsStoredInteractor {
        return GetDestinationsStoredInteractor(repository, authentManager)
    }

    fun getDestinationLocalByVin(): GetDestinationByVinStoredInteractor {
        return GetDestinationByVinStoredInteractor(repository)
    }
}
