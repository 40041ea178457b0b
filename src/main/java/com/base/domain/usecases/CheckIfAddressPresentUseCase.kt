package com.base.domain.usecases

import com.peldeto.bouser.mym.bo.SendToNavDestination

class CheckIfAddressPresentUseCase {

    /**
     * Returns true if any entry has the same latitude and the same longitude, compared with exact
     * equality.
     */
    fun checkIfAddressPresent(
        destination: SendToNavDestination,
        destinations: ArrayList<SendToNavDestination>?
    ): Boolean {

        // A null or empty list makes the result false or null, so the method returns false.
        val addressFound = destinations?.any { navProBO ->
            navProBO.latitude == destination.latitude && navProBO.longitude == destination.longitude
        }


        return addressFound == true
    }
}
