package com.base.domain.repository

import com.base.domain.entities.TaggingData

/**
 * Pushes analytics hits and keeps the history of the pushed ones for the tagging log screen.
 */
interface TaggingRepository {
    fun pushTagEvent(taggingData: TaggingData)
    fun pushClickEvent(eventCategory: String, eventAction: String, eventLabel: String)
    fun pushOpenScreenEvent(screenName: String)
    fun getTaggingHistory(): List<TaggingData>
    fun clearTagsHistory(): Boolean
    suspend fun exportToFile(taggingHistory: List<TaggingData>, type: String): String?
}
