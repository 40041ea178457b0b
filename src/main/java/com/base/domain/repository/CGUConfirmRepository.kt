/*
 * Declares a suspend confirmation call that takes site code, language and culture and returns a
 * ResultEvent-wrapped result.
 */
package com.base.domain.repository

import com.base.domain.entities.CGUConfirmResult
import com.base.domain.entities.ResultEvent

interface CGUConfirmRepository {
    suspend fun onCGUConfirm(siteCode: String, language: String, culture: String): ResultEvent<CGUConfirmResult>
}
