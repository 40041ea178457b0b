/*
 * Answers the contact sheet's questions about the country, the preferred dealer, the appointment
 * buttons, the help phone and dealer eligibility by passing each call to the contact sheet use
 * case. Brand checks go to their own use case, and so does isOnlyYouEnabled. It keeps no state, so
 * each call returns whatever the use cases give at that moment.
 */
package com.base.view.viewmodel

import com.base.domain.usecases.ContactSheetUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.IsOnlyYouEnabledUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

class ContactSheetFragmentViewModel(
    private val contactSheetUseCase: ContactSheetUseCase,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val isOnlyYouEnabledUseCase: IsOnlyYouEnabledUseCase
) : BaseFragmentViewModel() {

    fun getSavedCountry(): String = contactSheetUseCase.getSavedCountry()


    fun isDealerLocatorEnable(): Boolean = contactSheetUseCase.isDealerLocatorEnable()


    fun getPreferredDealer(): DealerBO? = contactSheetUseCase.getPreferredDealer()


    fun initAppointmentButtons(): Boolean {
        return contactSheetUseCase.initAppointmentButtons()
    }


    /**
     * A null help number from the use case becomes an empty string, so callers need no null check.
     */
    fun telHelp(): String {
        return contactSheetUseCase.telHelp().orEmpty()
    }


    fun isPrdvOnlyYou(): Boolean = contactSheetUseCase.isPrdvOnlyYou()

    fun isDS(): Boolean {
        return brandUseCase.isDS()
    }


    fun isDealerPRDV(dealer: DealerBO): Boolean {
        return contactSheetUseCase.isDealerPRDV(dealer)
    }


    fun isDealerRI(dealer: DealerBO): Boolean {
        return contactSheetUseCase.isDealerRI(dealer)
    }


    fun checkPRDVServiceAndCountry(dealer: DealerBO): Boolean {
        return contactSheetUseCase.checkPRDVServiceAndCountry(dealer)
    }


    fun isDealerSameCountry(dealer: DealerBO): Boolean {
        return contactSheetUseCase.isDealerSameCountry(dealer)
    }

    fun getO2XEligibility(): Boolean = contactSheetUseCase.getO2XEligibility()

    /**
     * Unlike the other checks, this one stays nullable, so callers decide what null means.
     */
    fun isOnlyYouEnabled(): Boolean? {
        return isOnlyYouEnabledUseCase()
    }


}
