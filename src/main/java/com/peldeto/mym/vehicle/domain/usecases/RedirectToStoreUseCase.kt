/*
 * Picks the store package name for the current brand. Citroen maps to packageDS, Opel to packageOP
 * and Vauxhall to packageVX, checked in that order, and any other brand gets an empty string.
 */
package com.peldeto.mym.vehicle.domain.usecases

import com.base.domain.repository.ResourcesRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import javax.inject.Inject

class RedirectToStoreUseCase @Inject constructor(
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val resourcesRepository: ResourcesRepository
) {

    fun getPackageBrand() = when {
        getCurrentBrandUseCase.isCitroen() -> resourcesRepository.packageDS
        getCurrentBrandUseCase.isOpel() -> resourcesRepository.packageOP
        getCurrentBrandUseCase.isVauxhall() -> resourcesRepository.packageVX
        else -> ""
    }
}
