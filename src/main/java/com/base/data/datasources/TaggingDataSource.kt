package com.base.data.datasources

import com.base.domain.entities.TaggingData

/**
 * Use the TaggingData returned by pushEvent, since it carries the filled-in user info.
 */
interface TaggingDataSource {

    /**
     * Function that fills tagging data with user's info and pushes the event
     *
     * @param taggingData the tagging data to push
     */
    fun pushEvent(taggingData : TaggingData) : TaggingData

    /**
     * Clear all user data
     */
    fun clearAllUserData()
}
