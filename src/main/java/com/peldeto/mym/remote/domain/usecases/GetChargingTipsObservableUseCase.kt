/*
 * Returns the repository's charging-tip observable unchanged. getChargingTips returns Unit, so tip
 * data can only be read through this stream.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.framework.subscription.GenericObservable
import com.peldeto.bouser.mym.bo.ChargingTipBO
import com.peldeto.mym.remote.domain.repositories.ChargingTipRepository

class GetChargingTipsObservableUseCase(private val chargingTipRepository: ChargingTipRepository) {
    operator fun invoke(): GenericObservable<List<ChargingTipBO>> {
        return chargingTipRepository.getChargingTipsObservable()
    }
}
