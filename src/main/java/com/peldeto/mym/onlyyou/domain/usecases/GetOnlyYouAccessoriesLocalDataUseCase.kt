/*
 * Reads the repository's accessories list on the Default dispatcher and returns it unchanged,
 * without the full services fetch that GetOnlyYouAccessoriesUseCase runs first.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetOnlyYouAccessoriesLocalDataUseCase(
    val onlyYouRepository: OnlyYouRepository
) {
    suspend operator fun invoke(): List<OnlyYouAccessoriesModel> {
        return withContext(Dispatchers.Default) {
            return@withContext onlyYouRepository.getOnlyYouAccessories()
        }
    }
}
