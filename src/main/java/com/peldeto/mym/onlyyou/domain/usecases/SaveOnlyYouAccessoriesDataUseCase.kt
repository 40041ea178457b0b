/*
 * Saves a list of accessory models through the repository on the Default dispatcher and returns
 * the repository's Boolean result.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SaveOnlyYouAccessoriesDataUseCase constructor(private val onlyYouRepository: OnlyYouRepository) {

    /**
     * withContext returns its last expression, so the caller receives the save result once the
     * save completes.
     */
    suspend operator fun invoke(onlyYouAccessoriesObj: List<OnlyYouAccessoriesModel>): Boolean = withContext(Dispatchers.Default) {
        onlyYouRepository.saveOnlyYouAccessoriesData(onlyYouAccessoriesObj)
    }
}
