package com.base.data.repositories.impl

import com.base.data.datasources.SecureSharedPreferenceDataSource
import com.base.domain.repository.SecureSharedPreferenceRepository

/**
 * Tokens are nullable both ways: a token never stored (or stored as null) reads back as null, as
 * the data source answers it.
 */
class SecureSharedPreferenceRepositoryImpl(private val secureSharedPreferenceDataSource: SecureSharedPreferenceDataSource) : SecureSharedPreferenceRepository {

    override fun setMyMToken(mymToken: String?) {
        secureSharedPreferenceDataSource.myMToken = mymToken
    }

    override fun setCatToken(catToken: String?) {
        secureSharedPreferenceDataSource.catToken = catToken
    }

    override fun getMyMToken(): String? {
        return secureSharedPreferenceDataSource.getMyMToken()
    }

    override fun getCatToken(): String? {
        return secureSharedPreferenceDataSource.catToken
    }
}
