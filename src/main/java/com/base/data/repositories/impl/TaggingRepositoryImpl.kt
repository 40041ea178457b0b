/*
 * Sends tagging events to analytics and keeps a local log of them. The click and screen-view
 * helpers build a TaggingData and go through pushTagEvent. History is read, cleared and exported
 * through the log data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.TaggingDataSource
import com.base.data.datasources.TaggingLogDataSource
import com.base.domain.entities.TaggingData
import com.base.domain.repository.TaggingRepository

/**
 * Every hit pushed to the analytics data source is also added to the tagging log history.
 */
class TaggingRepositoryImpl(
    private val taggingDataSource: TaggingDataSource,
    private val taggingLogDataSource: TaggingLogDataSource
) : TaggingRepository {

    override fun pushTagEvent(taggingData: TaggingData) {
        // The value logged is what pushEvent returns, not the argument, so the history holds
        // whatever pushEvent produced.
        taggingLogDataSource.addToHistory(taggingDataSource.pushEvent(taggingData))
    }

    override fun pushClickEvent(eventCategory: String, eventAction: String, eventLabel: String) {
        // The other TaggingData fields keep their defaults.
        pushTagEvent(TaggingData(event = "click", eventCategory = eventCategory, eventAction = eventAction, eventLabel = eventLabel))
    }

    override fun pushOpenScreenEvent(screenName: String) {
        pushTagEvent(TaggingData(event = "screen_view", screenName = screenName))
    }

    override fun getTaggingHistory(): List<TaggingData> = taggingLogDataSource.getHistory()

    override fun clearTagsHistory(): Boolean = taggingLogDataSource.clearHistory()

    override suspend fun exportToFile(taggingHistory: List<TaggingData>, type: String): String? =
        taggingLogDataSource.exportToFile(taggingHistory, type)
}
