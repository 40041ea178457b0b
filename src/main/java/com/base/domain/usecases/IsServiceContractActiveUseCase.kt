/*
 * Looks up the contract for the given service type and reports whether it is activated; a missing
 * contract gives false.
 */
package com.base.domain.usecases

class IsServiceContractActiveUseCase (
    private val contractDetailUseCase: ContractDetailUseCase
) {
    // Status 2 marks an activated contract
    suspend operator fun invoke(serviceType: Int): Boolean = contractDetailUseCase.getContractForService(
            serviceType
        )?.status == 2
}
