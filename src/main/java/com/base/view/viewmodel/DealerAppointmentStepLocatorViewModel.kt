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

        // Fetches the dealer detail to check the CaracRdvi condition
        launch {
            // Until this coroutine finishes, isCaracRrdvi keeps its false default, so reads made
            // right after viewReady see false.
            isCaracRrdvi = fetchDealerDetailCaracRdviUseCase() as Boolean
        }
    }

}
