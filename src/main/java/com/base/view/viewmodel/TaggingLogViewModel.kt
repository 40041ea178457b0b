/*
 * Backs a tagging log screen that loads the log list, exports it to a file and clears it, each
 * through its own use case. Each action runs in a coroutine on the Default dispatcher and delivers
 * its result to its own LiveData through postValue, since the work runs off the main thread.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.TaggingData
import com.base.domain.usecases.TaggingLogClearListUseCase
import com.base.domain.usecases.TaggingLogExportToFileUseCase
import com.base.domain.usecases.TaggingLogListUseCase
import com.base.view.activities.BaseActivityViewModel

import kotlinx.coroutines.Dispatchers

class TaggingLogViewModel(
    private val taggingLogListUseCase: TaggingLogListUseCase,
    private val taggingLogExportToFileUseCase: TaggingLogExportToFileUseCase,
    private val taggingLogClearListUseCase: TaggingLogClearListUseCase
) : BaseActivityViewModel() {

    private val _taggingLogList = MutableLiveData<List<TaggingData>>()
    val taggingLogList: LiveData<List<TaggingData>>
        get() = _taggingLogList

    private val _fileName = MutableLiveData<String>()
    val fileName: LiveData<String>
        get() = _fileName

    private val _listCleared = MutableLiveData<Boolean>()
    val listCleared: LiveData<Boolean>
        get() = _listCleared

    fun getTaggingLogList() {
        launch(Dispatchers.Default) {
            _taggingLogList.postValue(taggingLogListUseCase.invoke())
        }
    }

    /**
     * Exports the list most recently published to _taggingLogList. If getTaggingLogList has not
     * delivered yet, an empty list is passed, so the load must finish before exporting.
     */
    fun exportToFile(type:String) {
        launch(Dispatchers.Default) {
            _fileName.postValue(
                taggingLogExportToFileUseCase.invoke(
                    _taggingLogList.value.orEmpty(),
                    type
                )
            )
        }
    }

    fun clearList() {
        launch(Dispatchers.Default) {
            _listCleared.postValue(taggingLogClearListUseCase.invoke())
        }
    }
}
