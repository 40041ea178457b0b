/*
 * Returns the tagging history held by the repository, with no filtering or sorting.
 */
package com.base.domain.usecases

import com.base.domain.entities.TaggingData
import com.base.domain.repository.TaggingRepository

class TaggingLogListUseCase(private val taggingRepository: TaggingRepository) {
    operator fun invoke(): List<TaggingData> {
        return taggingRepository.getTaggingHistory()
    }
}
