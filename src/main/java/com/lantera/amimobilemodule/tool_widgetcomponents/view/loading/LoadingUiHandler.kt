package com.lantera.amimobilemodule.tool_widgetcomponents.view.loading

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lantera.amimobilemodule.basics_common.commons.extensions.livedata.combineLatest
import com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.dialog.LoadingDialogFragment
import timber.log.Timber

/**
 * Handler responsible to watch for multiple [LiveData] containing boolean values. If any of them
 * has [Boolean.TRUE] as value, shows the loading UI. Otherwise, hides the loading UI automatically. 
 *
 * Uses as loading UI the [LoadingDialogFragment].
 */
class LoadingUiHandler(
        private val activity: FragmentActivity,
        private val lifecycleOwner: LifecycleOwner,
        vararg loadingLiveData: LiveData<Boolean>) {

    /**
     * Kept so the next update can detach observers from the previous combination.
     */
    private var _internalLoadingMapLiveData: LiveData<Map<Int, Boolean>>? = null
    private val loadingLiveDataList = loadingLiveData.toMutableList()

    private val loadingAggregatedLiveData = MutableLiveData(false)

    init {
        // Wire up the sources given to the constructor.
        update()
    }

    fun add(vararg liveData: LiveData<Boolean>) {
        loadingLiveDataList.addAll(liveData.toList())
        update()
    }
    fun remove(vararg liveData: LiveData<Boolean>) {
        loadingLiveDataList.removeAll(liveData.toList())
        update()
    }

    private fun update() {
        // Detach the old combination first, or removed sources would keep driving the aggregate.
        _internalLoadingMapLiveData?.removeObservers(lifecycleOwner)
        _internalLoadingMapLiveData = combineLatest(*loadingLiveDataList.toTypedArray()).apply {
            observe(lifecycleOwner, Observer { map ->
                val isLoading: Boolean = map.values.any { it }
                // Only change on transitions, because show() recreates the dialog and would
                // flicker on repeated true values.
                if (isLoading != loadingAggregatedLiveData.value) {
                    loadingAggregatedLiveData.value = isLoading
                }
            })
        }

        // The aggregate is observed once; a later update only swaps the sources that drive it.
        if (!loadingAggregatedLiveData.hasObservers()) {
            loadingAggregatedLiveData.observe(lifecycleOwner, Observer {
                Timber.d("___>>> isLoading :: $it")
                if (it) LoadingDialogFragment.show(activity) else LoadingDialogFragment.dismiss(activity)
            })
        }
    }
}
