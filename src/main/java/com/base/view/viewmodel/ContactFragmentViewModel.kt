/*
 * Provides contact screen data. The user's preferred dealer for a given business type comes
 * through LiveData. Dealer locator availability, the help phone, the contact origin and the
 * membership status are read straight from their use cases.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.DealerUseCase
import com.base.domain.usecases.IsOnlyYouMemberUseCase
import com.base.view.fragments.BaseFragmentViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContactFragmentViewModel(private val dealerUseCase: DealerUseCase,
                                private val contactUseCase: ContactUseCase,
                                private val isOnlyYouMemberUseCase: IsOnlyYouMemberUseCase
):BaseFragmentViewModel() {

    private val _preferredDealerApv = MutableLiveData<DealerMYM?>()
    val preferredDealerApv: LiveData<DealerMYM?> = _preferredDealerApv

    fun getPreferredDealerApv(userEmail: String, type:EnumBusinessMYM){

        launch {
            // The dealer lookup runs on the IO dispatcher, so the result goes out with postValue
            // and is not set directly. A null dealer is posted too, which lets observers clear an
            // earlier one.
            withContext(Dispatchers.IO) {
                _preferredDealerApv.postValue(dealerUseCase.getPreferredDealer(userEmail, type))
            }
        }
    }

    fun isDealerLocatorEnabled(): Boolean {
        return dealerUseCase.isDealerLocatorEnable()
    }

    fun getPhoneHelp(): String {
        return contactUseCase.getPhoneHelp()
    }

    fun getContactFrom(): String {
        return contactUseCase.getContactFrom()
    }

    /**
     * Returns the use case's nullable Int unchanged.
     */
    fun isOnlyYouMember(): Int?{
        return isOnlyYouMemberUseCase()
    }

}
