/*
 * Clears the stored tagging history and returns the repository's Boolean result.
 */
package com.base.domain.usecases

import com.base.domain.repository.TaggingRepository

class TaggingLogClearListUseCase(private val taggingRepository: TaggingRepository) {
    fun invoke(): Boolean {
        return taggingRepository.clearTagsHistory()
    }
}
