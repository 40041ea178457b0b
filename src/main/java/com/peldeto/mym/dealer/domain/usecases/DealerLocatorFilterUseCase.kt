/*
 * Passes calls through to two collaborators: the parameters repository for the dealer filter list,
 * and the current-brand use case for the isDS check.
 */
package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.repository.ParametersRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mym.DealerFilterParam

class DealerLocatorFilterUseCase(
    private val parametersRepository: ParametersRepository,
    private val currentBrandUseCase: GetCurrentBrandUseCase
) {

    fun getDealerFiltersList(): List<DealerFilterParam> {
       return parametersRepository.getDealerFiltersList()
    }

    fun isDS(): Boolean = currentBrandUseCase.isDS()

}
