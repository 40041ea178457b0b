/*
 * Returns valet data local-first. A stored valet row is returned as SUCCESS; otherwise a full
 * services fetch runs and the local valet store is read again. Any failure along the way is
 * reported as ERROR.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.mym.onlyyou.domain.entities.OnlyYouState
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouValet
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouValetState
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

class GetOnlyYouValetUseCase constructor(private val onlyYouRepository: OnlyYouRepository, private val getOnlyYouAllServicesDataUseCase: GetOnlyYouAllServicesDataUseCase) {
    suspend fun getValetData(): OnlyYouValet {
        val onlyYouDataObj = onlyYouRepository.getOnlyYouValetLocalData()
        return if (!onlyYouDataObj.isNullOrEmpty()) {
            // Only the first stored row goes into the result, and any further rows are ignored.
            OnlyYouValet(OnlyYouValetState.SUCCESS, onlyYouRepository.getOnlyYouValetLocalData()?.get(0))
        } else {
            // This is the fallback path, and each of the three checks below yields ERROR when it
            // fails.
            val onlyYouData = getOnlyYouAllServicesDataUseCase.getOnlyYouAllServicesData()
            if (onlyYouData.state == OnlyYouState.SUCCESS) {
                if (onlyYouData.onlyYouArrayListObj != null) {
                    // The fetched data itself is not returned, so success depends on the local
                    // valet query now being non-empty.
                    val refreshedValetData = onlyYouRepository.getOnlyYouValetLocalData()
                    if (!refreshedValetData.isNullOrEmpty()) {
                        OnlyYouValet(OnlyYouValetState.SUCCESS, onlyYouRepository.getOnlyYouValetLocalData()?.get(0))
                    } else {
                        OnlyYouValet(OnlyYouValetState.ERROR)
                    }
                } else {
                    OnlyYouValet(OnlyYouValetState.ERROR)
                }
            } else {
                OnlyYouValet(OnlyYouValetState.ERROR)
            }
        }
    }
}
