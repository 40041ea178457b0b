/*
 * Loads activation steps for the selected vehicle. It resolves the selected VIN, then that VIN's
 * association id, and asks the repository for steps only when both are non-empty. Otherwise it
 * returns a Failure with code 1999.
 */
package com.base.domain.usecases

import com.base.domain.entities.StepsMYM
import com.base.domain.repository.ActivationStepsRepository
import com.base.utils.Result

class GetActivationStepsUseCase(
    private val activationStepsRepository: ActivationStepsRepository,
    private val getAssociationIDUseCase: GetAssociationIDUseCase,
    private val getSelectedVinUseCase: GetSelectedVinUseCase
) {
    suspend operator fun invoke(forceRefresh: Boolean = false): Result<StepsMYM> {
        val selectedVin = getSelectedVinUseCase.invoke()
        selectedVin.takeIf { it.isNotEmpty() }?.let {
            // An empty or null association id falls through to the Failure that names the VIN. In
            // getSteps, it is the VIN, and forceRefresh is passed through unchanged.
            getAssociationIDUseCase.invoke(it)?.takeIf { it.isNotEmpty() }?.let { associationID ->
                return activationStepsRepository.getSteps(
                    it,
                    associationID,
                    forceRefresh
                )
            }
            return Result.Failure(
                1999,
                "Association id is null or empty , for the vin : $it "
            )
        }
        return Result.Failure(
            1999,
            "the selected vin is null or empty : $selectedVin"
        )
    }
}
