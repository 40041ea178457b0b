/*
 * Passes through the car protocol repository's observable of connection state as Boolean values,
 * with no added logic.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarProtocolRepository
import com.base.framework.subscription.GenericObservable

class GetIsCarProtocolConnectedObservableUseCase(
    private val carProtocolRepository: CarProtocolRepository,
){
    operator fun invoke(): GenericObservable<Boolean> = carProtocolRepository.getIsCarProtocolConnectedObservable()
}
