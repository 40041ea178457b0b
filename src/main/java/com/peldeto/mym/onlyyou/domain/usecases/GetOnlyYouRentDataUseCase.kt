/*
 * Gives the rent entry stored under the ds_rent key, following the same steps as the privilege
 * lookup: local rows first, otherwise a full remote refresh and a second local read.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.mym.onlyyou.domain.entities.OnlyYouRent
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouRentState
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouState
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

class GetOnlyYouRentDataUseCase(
    private val onlyYouRepository: OnlyYouRepository,
    private val getOnlyYouAllServicesDataUseCase: GetOnlyYouAllServicesDataUseCase
) {
    suspend fun getOnlyYouRentData(): OnlyYouRent {
        // load local data
        if (!onlyYouRepository.getOnlyYouRentServiceLocalData("ds_rent").isNullOrEmpty()) {
            // Only the first row under ds_rent is returned, and the repository is queried again
            // rather than reusing the checked list.
            val model = onlyYouRepository.getOnlyYouRentServiceLocalData("ds_rent")?.get(0)
            return OnlyYouRent(OnlyYouRentState.SUCCESS, model)
        } else { // call API
            val onlyYou = getOnlyYouAllServicesDataUseCase.getOnlyYouAllServicesData()
            if (onlyYou.state == OnlyYouState.SUCCESS) {
                onlyYou.onlyYouArrayListObj?.let {
                    // If the refreshed store still has no ds_rent row, the result is ERROR even
                    // though the refresh itself succeeded.
                    if (!onlyYouRepository.getOnlyYouRentServiceLocalData("ds_rent").isNullOrEmpty()) {
                        val model = onlyYouRepository.getOnlyYouRentServiceLocalData("ds_rent")?.get(0)
                        return OnlyYouRent(OnlyYouRentState.SUCCESS, model)
                    } else {
                        return OnlyYouRent(OnlyYouRentState.ERROR)
                    }
                }
                // A SUCCESS result with a null onlyYouArrayListObj also ends as ERROR.
                return OnlyYouRent(OnlyYouRentState.ERROR)
            } else {
                // Any refresh state other than SUCCESS ends here, including a remote error with no
                // cached rows.
                return OnlyYouRent(OnlyYouRentState.ERROR)
            }
        }
    }
}
