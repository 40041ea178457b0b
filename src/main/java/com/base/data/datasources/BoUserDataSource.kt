package com.base.data.datasources

import com.base.data.datasources.boModels.BOBaseDataSource
import com.base.data.datasources.boModels.UserInfoV2
import com.base.domain.entities.ResultEvent

/**
 * The user's data from the back office (profile, vehicles, contracts).
 */
abstract class BoUserDataSource : BOBaseDataSource() {
    abstract suspend fun getUserData(
        vin: String?,
        refreshSamsCache: Int,
        timestampCGUValidation: Long?,
        oid: String?
    ): ResultEvent<UserInfoV2>
}
