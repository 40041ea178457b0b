package com.base.data.datasources

import com.base.domain.entities.TaggingData

/**
 * exportToFile suspends and returns a nullable String; clearHistory returns whether clearing
 * succeeded.
 */
interface TaggingLogDataSource {

    /**
     *  Exports the tagging history to a file
     *
     */
    suspend fun exportToFile(list: List<TaggingData>, type: String): String?

    /**
     * Returns the tagging data history from the tagging helper
     *
     * @return the list of tagging data stores in memory
     */
    fun getHistory(): List<TaggingData>

    /**
     * Store a new entry in the tagging history
     *
     * @param taggingData the new tagging data to store
     */
    fun addToHistory(taggingData: TaggingData)

    /**
     * Clear the tagging history
     *
     * @return true if history has been cleared correctly
     */
    fun clearHistory(): Boolean
}
