/*
 * Sums the package prices of one dealer appointment, returns the unit service's default price
 * unit, and loads the user's dealer quotations on the default dispatcher; the members share only
 * the injected repositories.
 */
package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.UnitServiceRepository
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ListDevisUseCase(
    private val unitServiceRepository: UnitServiceRepository,
    private val boUserServiceRepository: BOUserServiceRepository
) {

    fun getTotalPackagePrice(dealerAppointment: DealerAppointmentBO): Int {
        var totalPrice = 0
        val iterator = dealerAppointment.operations.iterator()
        while (iterator.hasNext()) {
            // Null operations, operations without packages and null packages are skipped and add
            // nothing; e.g. packages priced 120 and 80 give 200, and no operations give 0.
            val operation = iterator.next() ?: continue
            val packages = operation.packages ?: continue
            val packageBOIterator = packages.iterator()
            while (packageBOIterator.hasNext()) {
                val packageBO = packageBOIterator.next() ?: continue
                totalPrice = packageBO.price + totalPrice
            }
        }
        return totalPrice
    }

    fun defaultPriceUnit(): String = unitServiceRepository.defaultPriceUnit()

    suspend fun getUserDealerQuotations(): List<DealerAppointmentBO> =
        withContext(Dispatchers.Default) { boUserServiceRepository.getUserDealerQuotations() }
}
