/*
 * Forwards an encrypted VIN to MyNavDataSource and returns its ResultEvent untouched, so success
 * and failure both come from the data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.MyNavDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.MyNavRepository

class MyNavRepositoryImpl(private val myNavDataSource: MyNavDataSource) : MyNavRepository {

    override suspend fun decryptVin(encryptedVin: String): ResultEvent<String> {
        return myNavDataSource.decryptVin(encryptedVin)
    }
}
