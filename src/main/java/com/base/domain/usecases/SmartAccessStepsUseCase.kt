package com.base.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.domain.repository.ParametersRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * @property urlCguREMOTELEV getter function for [url of contract usage conditions][ParametersRepository.getUrlCguREMOTELEV]
 * */
class SmartAccessStepsUseCase(private val parametersRepository: ParametersRepository, private val contractUseCase: ContractUseCase) {
    /**
     * Read from the repository on every access and never cached here.
     */
    val urlCguREMOTELEV: String
        get() = parametersRepository.getUrlCguREMOTELEV()

    /** checks if a contract of the given [type][contractType] is attributed to the current user. */
    suspend fun checkContractV2(refreshSamsCache: Int = 1, contractType: String): Boolean {
        return withContext(Dispatchers.Default) {
            when (val result = contractUseCase.getContracts(refreshSamsCache)) {
                is ResultEvent.Success -> {
                    // The type match ignores case, and one matching contract is enough to return
                    // true.
                    result.value.any { contract -> contractType.equals(contract.type, ignoreCase = true) }
                }
                is ResultEvent.Failure -> {
                    // A failed contracts fetch gives false, the same result as having no matching
                    // contract.
                    false
                }
            }
        }
    }
}
