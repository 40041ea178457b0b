/*
 * Exports the given tagging entries for a user sub to a file and returns the repository's nullable
 * String result.
 */
package com.base.domain.usecases

import com.base.domain.entities.TaggingData
import com.base.domain.repository.TaggingRepository

class TaggingLogExportToFileUseCase(private val taggingRepository: TaggingRepository) {
    suspend fun invoke(taggingHistory: List<TaggingData>, userSub: String): String? {
        return taggingRepository.exportToFile(taggingHistory, userSub)
    }
}
