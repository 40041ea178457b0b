/*
 * Answers secure-code checks by asking the data source on every call, caching nothing.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BTACodeSecureUtilsDataSource
import com.base.domain.repository.BTACodeSecureUtilsRepository

/**
 * Implémentation data de [BTACodeSecureUtilsRepository].
 */
class BTACodeSecureUtilsRepositoryImpl(
    private val btaCodeSecureUtilsDataSource: BTACodeSecureUtilsDataSource,
) : BTACodeSecureUtilsRepository {

    /**
     * The two checks are separate data-source queries, so callers should not assume one is the
     * negation of the other.
     */
    override fun isCodeSecureOK(): Boolean =
        btaCodeSecureUtilsDataSource.isCodeSecureOK()

    override fun isCodeSecureNeededOrInvalid(): Boolean =
        btaCodeSecureUtilsDataSource.isCodeSecureNeededOrInvalid()
}
