/*
 * Finds dealers near the given coordinates for one business type, limited to the current car's
 * LCDVs. On the O2X tab the search is also limited to the "o2x" provider. On success, an
 * extra-details record is saved for each dealer before the result is returned. On failure, the
 * error is logged. Either way, the same result event goes back to the caller.
 */
package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.DealerRepository
import com.base.domain.usecases.CarUseCase
import com.peldeto.bouser.mym.bo.DealerExtraBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.dealer.domain.entities.DealerFoundData
import com.peldeto.mym.dealer.domain.repository.DealerLocatorRepository

/**
 * Use case for finding dealers around a location.
 */
class FindDealersAroundLocationUseCase(
    private val dealerLocatorRepository: DealerLocatorRepository,
    private val dealerRepository: DealerRepository,
    private val carUseCase: CarUseCase
) {

    /**
     * Finds dealers around the given location filtered by business type.
     * Also stores dealer details for each found dealer.
     */
    suspend operator fun invoke(
        latitude: Float,
        longitude: Float,
        business: EnumBusinessMYM,
        isTabO2XSelected: Boolean
    ): ResultEvent<DealerFoundData> {
        val lcdvs = carUseCase.getLcdvs()
        // Only the O2X tab passes a provider ID. Every other tab passes null.
        val externalProviderId = if (isTabO2XSelected) "o2x" else null

        val resultEvent = dealerLocatorRepository.findDealersAroundLocation(
            latitude,
            longitude,
            business,
            lcdvs,
            externalProviderId
        )

        // The result is returned unchanged in every branch. Details are saved before returning, so
        // they already exist when the caller sees a success. A null dealer list skips saving.
        when (resultEvent) {
            is ResultEvent.Success -> {
                // Store dealer details for each found dealer
                resultEvent.value.dealerBOs?.forEach { dealerBO ->
                    val dealerBOExtra = DealerExtraBO().apply {
                        // Each saved record holds only the dealer ID and its rdvi flag.
                        dealer_id = dealerBO.id
                        is_carac_rdvi = dealerBO.caracRrdvi
                    }
                    dealerRepository.insertDealerDetails(dealerBOExtra)
                }
            }
            is ResultEvent.Failure -> {
                // A failure is only logged here and is returned to the caller as is.
                MyMLogger.e("No dealers found around location: ${resultEvent.errorCode} - ${resultEvent.errorLabel}")
            }
            else -> Unit
        }

        return resultEvent
    }
}
