/*
 * Runs the full services fetch and then returns the accessories the repository holds, wrapped with
 * a SUCCESS or ERROR state. Everything runs on the IO dispatcher. The accessories list comes from
 * the repository, not from the fetch result, which is only checked for success and a non-null
 * onlyYouArrayAccessories.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.mym.onlyyou.domain.entities.OnlyYouAccessoriesData
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouAccessoriesState
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouState
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetOnlyYouAccessoriesUseCase(
    private val onlyYouRepository: OnlyYouRepository,
    private val getOnlyYouAllServicesDataUseCase: GetOnlyYouAllServicesDataUseCase
) {
    suspend operator fun invoke(): OnlyYouAccessoriesData {
        return withContext(Dispatchers.IO) {
            val onlyYouDataAll = getOnlyYouAllServicesDataUseCase.getOnlyYouAllServicesData()
            if (onlyYouDataAll.state == OnlyYouState.SUCCESS) {
                if (onlyYouDataAll.onlyYouArrayAccessories != null) {
                    // On success getOnlyYouAccessories is called twice, once for this check and
                    // once for the payload. Because its return type is non-null, isNullOrEmpty
                    // only rejects an empty list.
                    if (!onlyYouRepository.getOnlyYouAccessories().isNullOrEmpty()) {
                        return@withContext OnlyYouAccessoriesData(
                            OnlyYouAccessoriesState.SUCCESS, onlyYouRepository.getOnlyYouAccessories()
                        )
                    } else {
                        return@withContext OnlyYouAccessoriesData(
                            OnlyYouAccessoriesState.ERROR
                        )
                    }
                } else {
                    return@withContext OnlyYouAccessoriesData(
                        OnlyYouAccessoriesState.ERROR
                    )
                }
            } else {
                return@withContext OnlyYouAccessoriesData(
                  OnlyYouAccessoriesState.ERROR
                )
            }
        }
    }
}
