/*
 * Loads the dealer filters offered by the use case into one LiveData and publishes the subset the
 * user switched on into another. Callers load the list first, then pass the switches and that list
 * to validateFilters, which pairs them by index and posts only the checked filters.
 */
package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.DealerFilterParam
import com.peldeto.mym.dealer.domain.usecases.DealerLocatorFilterUseCase
import com.peldeto.mym.view.CustomSwitch

class DealerLocatorFiltersViewModel(private val dealerLocatorFilterUseCase: DealerLocatorFilterUseCase) :
    BaseFragmentViewModel() {

    private val _activatedFilters = MutableLiveData<List<DealerFilterParam>>()
    val activatedFilters: LiveData<List<DealerFilterParam>> = _activatedFilters

    private val _dealerFiltersList = MutableLiveData<List<DealerFilterParam>>()
    val dealerFiltersList: LiveData<List<DealerFilterParam>> = _dealerFiltersList

    // Separate JVM name so it does not clash with the getter of dealerFiltersList
    @JvmName("loadDealerFiltersList")
    fun getDealerFiltersList() {
        // Uses setValue, so this must run on the main thread.
        _dealerFiltersList.value = dealerLocatorFilterUseCase.getDealerFiltersList()
    }

    fun isDSBrand(): Boolean = dealerLocatorFilterUseCase.isDS()

    private fun onFilter(activatedFilters: List<DealerFilterParam>) {
        _activatedFilters.value = activatedFilters
    }

    // Switches and filters are matched by position
    fun validateFilters(
        listFilterSwitch: List<CustomSwitch>,
        filtersList: List<DealerFilterParam>
    ) {
        val listActivatedFilters = ArrayList<DealerFilterParam>()
        if (listFilterSwitch.isNotEmpty()) {
            for (i in listFilterSwitch.indices) {
                val filterSwitch = listFilterSwitch[i]
                // The filter list needs at least as many entries as there are switches; filters
                // past the last switch are ignored.
                val dealerFilterParam = filtersList[i]
                if (filterSwitch.isChecked) {
                    listActivatedFilters.add(dealerFilterParam)
                }
            }
        }
        // An empty switch list still posts an empty list, clearing the earlier selection.
        onFilter(listActivatedFilters)
    }
}
