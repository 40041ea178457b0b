/*
 * Koin modules wiring the dealer appointment details view model and two use cases, each built
 * fresh on every request.
 */
package com.peldeto.mym.dealer.framework.di

import com.peldeto.mym.dealer.domain.usecases.DealerApptDetailsUseCase
import com.peldeto.mym.dealer.domain.usecases.FetchDealerAppointmentUseCase
import com.peldeto.mym.dealer.view.viewmodel.DealerApptDetailsActivityViewModel
import org.koin.dsl.module

val vmDealerAppointmentDetails = module {
    // A plain factory, so each injection gets a new instance.
    factory {
        DealerApptDetailsActivityViewModel(get(), get())
    }

}

val domainDealerAppointmentDetails = module {
    factory { DealerApptDetailsUseCase(get()) }
    factory { FetchDealerAppointmentUseCase(get()) }
}
