/*
 * Implements CGUConfirmRepository by forwarding the confirmation for a site code, language and
 * culture to BOCGUConfirmDataSource and returning its ResultEvent.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BOCGUConfirmDataSource
import com.base.domain.entities.CGUConfirmResult
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CGUConfirmRepository

class CGUConfirmRepositoryImpl(private val bocguConfirmDataSource: BOCGUConfirmDataSource) :
    CGUConfirmRepository {

    override suspend fun onCGUConfirm(
        siteCode: String, language: String, culture: String
    ): ResultEvent<CGUConfirmResult> {
        // The ResultEvent comes back unchanged, and there is no dispatcher switch here.
        return bocguConfirmDataSource.onCGUConfirm(siteCode, language, culture)
    }

}
