/*
 * Supplies the app's version code to the like-app dialog by forwarding to likeAppDialogDataSource,
 * with no caching done here.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.LikeAppDialogDataSource
import com.base.domain.repository.LikeAppDialogRepository

class LikeAppDialogRepositoryImpl(
    private val likeAppDialogDataSource: LikeAppDialogDataSource
) : LikeAppDialogRepository {

    override fun getAppVersionCode(): Int {
        return likeAppDialogDataSource.getAppVersionCode()
    }

}
