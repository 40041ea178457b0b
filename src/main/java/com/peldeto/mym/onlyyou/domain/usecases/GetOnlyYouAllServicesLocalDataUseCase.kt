/*
 * Returns the locally stored only-you service rows by handing the call straight to the repository,
 * with no remote call or filtering.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

class GetOnlyYouAllServicesLocalDataUseCase(
    val onlyYouRepository: OnlyYouRepository
) {
    fun getOnlyYouAllServicesLocalData(): List<OnlyYouModel> {
        return onlyYouRepository.getOnlyYouAllServicesLocalData()
    }
}
