package com.peldeto.mym.vehicle.data.repository.impl

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.text.format.DateUtils
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.LocationRepository
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.ReverseGeocodingIntentService
import com.peldeto.mym.utilities.SharedPreferencesHelper
import com.peldeto.mym.vehicle.domain.repository.FindCarRepository
import de.greenrobot.event.EventBus
import java.io.IOException
import java.util.Locale

/**
 * The selected car's parking spot: kept here once saved, stored for the car by the location
 * repository, and turned into an address and a date to display.
 */
class FindCarRepositoryImpl(
    private val context: Context,
    private val carRepository: CarRepository,
    private val locationRepository: LocationRepository
) : FindCarRepository {

    private var lastSavedLocation: LocationBO? = null

    /**
     * The date then the time of the last saved spot, as shown to the user; empty when the spot has
     * no date.
     */
    override suspend fun getCarLocationDateList(): List<String> {
        val time = lastSavedLocation?.date?.time ?: return emptyList()
        return listOf(
            DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR),
            DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_TIME)
        )
    }

    /**
     * Addresses of the user's country, to centre the map when no spot is known.
     */
    @Suppress("DEPRECATION")
    override suspend fun getCountryAddressList(maxResult: Int): List<Address> {
        return try {
            Geocoder(context).getFromLocationName(Locale.getDefault().displayCountry, maxResult) ?: emptyList()
        } catch (e: IOException) {
            MyMLogger.e(e, "getCountryAddressList: geocoder unavailable")
            emptyList()
        }
    }

    /**
     * The spot's address; when it has none yet, the address found at its coordinates, kept on it.
     */
    @Suppress("DEPRECATION")
    override suspend fun getLocationAddress(carLocation: LocationBO?): String? {
        if (carLocation == null) return null
        // The spot whose address is shown is the one whose date is shown (getCarLocationDateList)
        lastSavedLocation = carLocation
        if (!carLocation.address.isNullOrEmpty()) return carLocation.address
        return try {
            val addresses = Geocoder(context).getFromLocation(
                carLocation.latitude.toDouble(), carLocation.longitude.toDouble(), 1
            )
            addresses?.firstOrNull()?.getAddressLine(0)?.also { carLocation.address = it }
        } catch (e: IOException) {
            MyMLogger.e(e, "getLocationAddress: geocoder unavailable")
            null
        }
    }

    override fun setLastSavedLocalisation(carLocation: LocationBO?) {
        lastSavedLocation = carLocation
        val vin = carRepository.getSelectedCarVin()
        if (carLocation != null && !vin.isNullOrEmpty()) {
            locationRepository.saveLocation(vin, carLocation)
        }
    }

    override fun registerBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * An address decoded for the saved spot's exact coordinates is kept and stored with it; one
     * for a spot since replaced is dropped.
     */
    @Suppress("unused")
    fun onEvent(event: ReverseGeocodingIntentService.ReverseGeocodingEvent) {
        val decoded = event.locationBO ?: return
        val current = lastSavedLocation ?: return
        if (decoded.address != null && decoded.latitude == current.latitude && decoded.longitude == current.longitude) {
            current.address = decoded.address
            setLastSavedLocalisation(current)
        }
    }

    override fun isCEAEligible(userCarBO: UserCarMYM?): Boolean =
        userCarBO?.let { MymUserCarBOEligibility.isCEAEligible(it.toMMX()) } ?: false

    override fun isSendToNavEnable(): Boolean = SharedPreferencesHelper.getInstance(context).isSendToNavEnable
}
