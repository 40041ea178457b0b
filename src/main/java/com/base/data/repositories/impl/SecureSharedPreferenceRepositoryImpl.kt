package com.base.data.repositories.impl

import com.base.data.datasources.SecureSharedPreferenceDataSource
import com.base.domain.repository.SecureSharedPreferenceRepository

/**
 * Setters take nullable tokens while getters declare a non-null String. How a token stored as null
 * reads back is decided by the data source.
 */
class SecureSharedPreferenceRepositoryImpl(private val secureSharedPreferenceDataSource: SecureSharedPreferenceDataSource) : SecureSharedPreferenceRepository {

    override fun setMyMToken(mymToken: String?) {
        secureSharedPreferenceDataSource.myMToken = mymToken
    }

    override fun setCatToken(catToken: String?) {
        secureSharedPreferenceDataSource.catToken = catToken
    }

    override fun getMyMToken(): String {
        return secureSharedPreferenceDataSource.getMyMToken()
    }

    override fun getCatToken(): String {
        return secureSharedPreferenceDataSource.catToken
    }
}
