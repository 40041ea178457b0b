package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.TaggingDataSource
import com.base.domain.entities.TaggingData
import com.peldeto.mym.utilities.MymGTMHelper

/**
 * Sends the hits through the app's GTM helper (which drops them when the user refused the
 * analytics cookies) and returns the hit as sent.
 */
class TaggingDataSourceImpl(private val context: Context) : TaggingDataSource {

    override fun pushEvent(taggingData: TaggingData): TaggingData {
        MymGTMHelper.getInstance(context).pushGTMEvent(taggingData)
        return taggingData
    }

    override fun clearAllUserData() {
        MymGTMHelper.getInstance(context).clearAllUserData()
    }
}
