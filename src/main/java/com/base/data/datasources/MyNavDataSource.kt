/*
 * Turns an encrypted VIN into a plain one, returned inside a ResultEvent.
 */
package com.base.data.datasources

import com.base.domain.entities.ResultEvent

interface MyNavDataSource {

    suspend fun decryptVin(encryptedVin: String): ResultEvent<String>
}
