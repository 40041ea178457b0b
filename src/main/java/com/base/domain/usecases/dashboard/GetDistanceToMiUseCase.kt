/*
 * Exposes the unit repository's getConvertedMI conversion as an invokable use case.
 */
package com.base.domain.usecases.dashboard

import com.base.domain.repository.UnitServiceRepository

class GetDistanceToMiUseCase(private val unitServiceRepository: UnitServiceRepository) {
    operator fun invoke(distance: Float) = unitServiceRepository.getConvertedMI(distance)
}
