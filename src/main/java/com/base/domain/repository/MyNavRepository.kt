package com.base.domain.repository

import com.base.domain.entities.ResultEvent

/**
 * Its only operation is suspend, so it must be called from a coroutine.
 */
interface MyNavRepository {
    /**
     * send encrypted vin to BO to get plain vin text
     */
    suspend fun decryptVin(encryptedVin: String): ResultEvent<String>
}
