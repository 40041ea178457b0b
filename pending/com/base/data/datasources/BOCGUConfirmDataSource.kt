package com.base.data.datasources

import com.base.domain.entities.CGUConfirmResult
import com.base.domain.entities.ResultEvent

interface BOCGUConfirmDataSource {
    suspend fun onCGUConfirm(siteCode: String?, language: String?, culture: String?): ResultEvent<CGUConfirmResult>
}
