package com.base.domain.usecases

import com.peldeto.bouser.mym.bo.SendToNavDestination

class CheckIfAddressPresentUseCase {

    /**
     * Returns true if any entry has the same latitude, or any entry has the same longitude,
     * compared with exact equality.
     */
    fun checkIfAddressPresent(
        destination: SendToNavDestination,
        destinations: ArrayList<SendToNavDestination>?
    ): Boolean {

        // A null or empty list makes both results false or null, so the method returns false.
        val latitudeFound = destinations?.any { navProBO ->
            navProBO.latitude == destination.latitude
        }

        val longitudeFound = destinations?.any { navProBO ->
            navProBO.longitude == destination.longitude
        }


        return latitudeFound == true || longitudeFound == true
    }
}
