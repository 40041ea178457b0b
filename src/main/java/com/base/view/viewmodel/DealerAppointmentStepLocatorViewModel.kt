package com.base.view.viewmodel

import com.base.domain.usecases.FetchDealerDetailCaracRdviUseCase
import com.base.view.fragments.BaseFragmentViewModel

class DealerAppointmentStepLocatorViewModel(private val fetchDealerDetailCaracRdviUseCase: FetchDealerDetailCaracRdviUseCase) :
    BaseFragmentViewModel() {
    // Result of the dealer CaracRdvi check
    var isCaracRrdvi = false
        private set

    override fun viewReady() {
        super.viewReady()
        fetchCaracRdvi {}
    }

    // Fetches the dealer detail to check the CaracRdvi condition, then runs onFetched. The dealer
    // search stores that detail, so it is fetched again once a dealer is selected.
    fun fetchCaracRdvi(onFetched: Runnable) {
        launch {
            isCaracRrdvi = fetchDealerDetailCaracRdviUseCase()
            onFetched.run()
        }
    }

}
