package com.peldeto.mym.onlyyou.data.datasources

import com.base.domain.entities.OnlyYouResponse
import com.base.domain.entities.ResultEvent

/**
 * Data source that provides the only-you services data.
 */

interface OnlyYouDataSource {

    /**
     * Suspends, so call it from a coroutine; the outcome comes wrapped in ResultEvent.
     */
    suspend fun getOnlyYouAllServicesData(): ResultEvent<OnlyYouResponse?>
}
