package com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.loading

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadingEventHandler{

    public val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    suspend fun <T> loadingBrace(
        task: suspend () -> T
    ): T {
        // LiveData.value may only be set on the main thread.
        withContext(Dispatchers.Main) { loadingLiveData.value = true }
        try {
            return task()
        } finally {
            // In finally, so a task that throws still clears the flag.
            withContext(Dispatchers.Main) { loadingLiveData.value = false }
        }
    }

}
