package com.base.domain.usecases

import com.base.domain.repository.UserRepository

class GetAssociationIDUseCase(private val userRepository: UserRepository) {
    // Falls back to the RACCESS contract when no REMOTELEV association id exists
    operator fun invoke(vin: String): String? {
        // An empty id is returned as is. A contract with a null id also triggers the fallback.
        return userRepository.getUserContract(vin, "REMOTELEV")?.let {
            it.associationID
        } ?: userRepository.getUserContract(vin, "RACCESS")?.let {
            it.associationID
        }
    }
}
