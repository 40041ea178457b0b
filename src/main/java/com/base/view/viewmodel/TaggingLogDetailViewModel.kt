/*
 * Holds one tagging entry for a detail screen; setTaggingData writes the LiveData with value, so
 * it must be called on the main thread.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.TaggingData
import com.base.view.activities.BaseActivityViewModel

class TaggingLogDetailViewModel() : BaseActivityViewModel() {

    private val _taggingData = MutableLiveData<TaggingData>()
    val taggingData: LiveData<TaggingData>
        get() = _taggingData

    fun setTaggingData(taggingData: TaggingData) {
        _taggingData.value = taggingData
    }
}
