/*
 * Backs a send-to-navigation screen. The address check and both privacy-state setters pass
 * straight through to their use cases. The Navco activation flag and the URL-with-token pair are
 * computed inside launch blocks and delivered through LiveData. getNavcoUrlWithToken asks for a
 * token only once a URL exists, and it reports either failure as a null URL with an empty token.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.CheckIfAddressPresentUseCase
import com.base.domain.usecases.GetNavcoUrlUseCase
import com.base.domain.usecases.GetPimsIdTokenUseCase
import com.base.domain.usecases.IsNavcoContractActivatedUseCase
import com.base.domain.usecases.SetPrivacyStatusObservableUseCase
import com.base.domain.usecases.unit.SetPrivacyStateUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.SendToNavDestination
import com.peldeto.logger.MyMLogger
import java.util.ArrayList

class SendToNavFragmentViewModel(
    private val checkIfAddressPresentUseCase: CheckIfAddressPresentUseCase,
    private val setPrivacyStateUseCase: SetPrivacyStateUseCase,
    private val isNavcoContractActivatedUseCase: IsNavcoContractActivatedUseCase,
    private val getNavcoUrlUseCase: GetNavcoUrlUseCase,
    private val getPimsIdTokenUseCase: GetPimsIdTokenUseCase,
    private val setPrivacyStatusObservableUseCase: SetPrivacyStatusObservableUseCase
) : BaseFragmentViewModel() {

    private val _isNavcoActivated = MutableLiveData<Boolean>()
    fun isNavcoActivated(): LiveData<Boolean> = _isNavcoActivated

    /**
     * Returns whatever the use case decides for destination against destinations; a null list is
     * passed on as given.
     */
    fun checkIfAddressPresent(destination: SendToNavDestination, destinations: ArrayList<SendToNavDestination>?): Boolean {
        return checkIfAddressPresentUseCase.checkIfAddressPresent(destination, destinations)
    }

    fun setPrivacyState(state: String) {
        setPrivacyStateUseCase(state)
    }

    fun checkNavcoActivation() {
        launch {
            // Assigns through value rather than postValue, which LiveData permits only on the main
            // thread.
            _isNavcoActivated.value = isNavcoContractActivatedUseCase()
        }
    }

    /**
     * First is the URL, or null on failure; second is the token, which is empty whenever first is
     * null.
     */
    private val _navcoUrl = MutableLiveData<Pair<String?, String>>()
    fun getNavcoUrl(): LiveData<Pair<String?, String>> = _navcoUrl

    fun getNavcoUrlWithToken() {
        launch {
            val url = getNavcoUrlUseCase()
            // Without a URL the token use case is never called, so one failed lookup makes exactly
            // one use-case call.
            if (url == null) {
                MyMLogger.e("No url recieved for navco")
                _navcoUrl.value = Pair(null, "")
            } else {
                MyMLogger.i("Url recieved: $url")
                // Any ResultEvent that is neither Success nor Failure falls into the empty else
                // branch, leaving _navcoUrl unchanged and giving observers no update for that
                // call.
                when (val event = getPimsIdTokenUseCase()) {
                    is ResultEvent.Success -> {
                        MyMLogger.i("Token recieved")
                        _navcoUrl.value = Pair(url, event.value)
                    }
                    is ResultEvent.Failure -> {
                        MyMLogger.e("No token recieved for navco")
                        _navcoUrl.value = Pair(null, "")
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Passes the state to SetPrivacyStatusObservableUseCase, a different use case from the
     * SetPrivacyStateUseCase that setPrivacyState calls.
     */
    fun setPrivacyStateObservable(privacyState: String) {
        setPrivacyStatusObservableUseCase(privacyState)
    }

}
