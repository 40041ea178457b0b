package com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.loading

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class LoadingEventHandler{

    public val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    suspend fun <T> loadingBrace(
        task: suspend () -> T
    ): T {
        // LiveData.value may only be set on the main thread; from the main thread the task runs at once,
        // so what it assigns is there when the caller's next line reads it.
        withContext(Dispatchers.Main.immediate) { loadingLiveData.value = true }
        try {
            return task()
        } finally {
            // In finally, so a task that throws still clears the flag.
            withContext(NonCancellable + Dispatchers.Main.immediate) { loadingLiveData.value = false }
        }
    }

}
