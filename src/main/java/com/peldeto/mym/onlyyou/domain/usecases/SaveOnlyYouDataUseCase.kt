/*
 * Forwards a nullable OnlyYou model to the repository's save and returns its nullable result on
 * the caller's thread.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

class SaveOnlyYouDataUseCase constructor(private val onlyYouRepository: OnlyYouRepository) {
    fun saveOnlyYouData(onlyYouDataObj: OnlyYouModel?): Boolean? =
        onlyYouRepository.saveOnlyYouData(onlyYouDataObj)
}
