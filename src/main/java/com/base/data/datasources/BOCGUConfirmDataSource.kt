/*
 * Back-office base class for confirming CGU; siteCode, language and culture may each be null, and
 * the suspending result is a ResultEvent.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.BOBaseDataSource
import com.base.domain.entities.CGUConfirmResult
import com.base.domain.entities.ResultEvent

abstract class BOCGUConfirmDataSource : BOBaseDataSource() {
    abstract suspend fun onCGUConfirm(siteCode: String?, language: String?, culture: String?): ResultEvent<CGUConfirmResult>
}
