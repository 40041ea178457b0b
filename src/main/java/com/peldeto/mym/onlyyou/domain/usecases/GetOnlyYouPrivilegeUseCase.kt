/*
 * Gives the privilege entry, preferring local storage and falling back to a full remote refresh
 * through GetOnlyYouAllServicesDataUseCase, after which it reads local storage again.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.mym.onlyyou.domain.entities.OnlyYouPrivilege
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouPrivilegeState
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouState
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

class GetOnlyYouPrivilegeUseCase(
    private val onlyYouRepository: OnlyYouRepository,
    private val getOnlyYouAllServicesDataUseCase: GetOnlyYouAllServicesDataUseCase
) {

    suspend fun getPrivilegeData(): OnlyYouPrivilege {
        // load local data
        if (!onlyYouRepository.getOnlyYouPrivilegeLocalData().isNullOrEmpty()) {
            // The repository is read a second time here, and only the first row is used.
            val model = onlyYouRepository.getOnlyYouPrivilegeLocalData()?.get(0)
            return OnlyYouPrivilege(OnlyYouPrivilegeState.SUCCESS, model)
        } else { // call API
            val onlyYou = getOnlyYouAllServicesDataUseCase.getOnlyYouAllServicesData()
            if (onlyYou.state == OnlyYouState.SUCCESS) {
                onlyYou.onlyYouArrayListObj?.let {
                    // After the refresh, local storage is read again, and the result is ERROR if
                    // it still holds no privilege row.
                    if (!onlyYouRepository.getOnlyYouPrivilegeLocalData().isNullOrEmpty()) {
                        val model = onlyYouRepository.getOnlyYouPrivilegeLocalData()?.get(0)
                        return OnlyYouPrivilege(OnlyYouPrivilegeState.SUCCESS, model)
                    } else {
                        return OnlyYouPrivilege(OnlyYouPrivilegeState.ERROR)
                    }
                }
                // A SUCCESS result with a null onlyYouArrayListObj also ends as ERROR.
                return OnlyYouPrivilege(OnlyYouPrivilegeState.ERROR)
            } else
                return OnlyYouPrivilege(OnlyYouPrivilegeState.ERROR)
        }
    }
}
