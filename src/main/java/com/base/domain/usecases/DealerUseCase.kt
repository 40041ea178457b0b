/*
 * Stores and reads a user's preferred dealers through DealerRepository, keyed by user email and an
 * EnumBusinessMYM type, and reads the dealer-locator flag from SharedPreferenceRepository. Saving
 * for the APV type deletes the stored APV entries before inserting the new one, so a save replaces
 * earlier APV entries rather than adding to them.
 */
package com.base.domain.usecases

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.toMym
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.SharedPreferenceRepository

class DealerUseCase(
    private val dealerRepository: DealerRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {

    suspend fun savePreferredDealerAPV(userEmail: String?, dealerMYM: DealerMYM?) {
        dealerMYM ?: return
        // A missing dealer, a null or empty dealer id, or a null email makes the save a no-op, and
        // the stored dealers stay untouched.
        if (dealerMYM.id.isNullOrEmpty() || userEmail == null) return

        // The delete goes by type only, without the email, and runs before the insert so the new
        // dealer replaces the old APV entries.
        dealerRepository.deleteUserPreferredDealersByType(EnumBusinessMYM.APV)

        dealerRepository.insertOrUpdatePreferredDealer(
            userEmail = userEmail,
            dealerMYM = dealerMYM,
            type = EnumBusinessMYM.APV
        )
    }

    suspend fun deleteUserPreferredDealer() {
        dealerRepository.deleteUserPreferredDealersByType(EnumBusinessMYM.APV)
    }

    suspend fun getPreferredDealer(userEmail: String, type: EnumBusinessMYM): DealerMYM? {
        val preferredDealers = dealerRepository.getPreferredDealers(userEmail, type)
        // When several preferred dealers come back, only the first is converted and returned; a
        // null or empty result gives null.
        return if (!preferredDealers.isNullOrEmpty()) {
            preferredDealers[0].toMym()
        } else null
    }

    /**
     * Same lookup as getPreferredDealer, but callable outside a coroutine.
     */
    fun getPreferredDealerObject(userEmail: String, type: EnumBusinessMYM): DealerMYM? {
        val preferredDealers = dealerRepository.getPreferredDealers(userEmail, type)
        return if (!preferredDealers.isNullOrEmpty()) {
            preferredDealers[0].toMym()
        } else null
    }

    fun isDealerLocatorEnable(): Boolean = sharedPreferenceRepository.isDealerLocatorEnable()

}
