package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IsNavcoContractActivatedUseCase(
    private val carRepository: CarRepository,
    private val userRepository: UserRepository
) {
    suspend operator fun invoke(): Boolean {
        // Both contract lookups run on the IO dispatcher, off the caller's context; a missing
        // contract counts as not activated.
        return withContext(Dispatchers.IO) {
            val vin = carRepository.getSelectedCarVin()
            val navCOContract = userRepository.getUserContract(vin, "NAVCO")

            // Status 2 marks an activated contract; the NAVCOZAR contract is only looked up when NAVCO isn't active
            navCOContract?.status == 2 ||
                    userRepository.getUserContract(vin, "NAVCOZAR")?.status == 2
        }
    }
}
