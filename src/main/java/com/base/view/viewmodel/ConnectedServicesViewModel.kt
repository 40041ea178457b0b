/*
 * Exposes a user's connected services and contracts to the UI as LiveData, loaded through
 * ConnectedServicesUseCase either as grouped maps or as flat lists. The fetch methods do the
 * use-case work on the IO dispatcher and publish with postValue, while the load methods assign
 * value directly inside launch. Tab visibility is pushed through three Boolean streams, and many
 * one-line methods pass feature flags and availability checks straight to the use case. Two
 * actions show the shared loader while they run. One subscribes to a service and publishes the
 * result, and the other gets an ID token and opens an account page in the in-app browser.
 */
package com.base.view.viewmodel

import android.content.Context
import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.ServiceSubscriptionInfo
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.GetIDTokenUseCase
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.view.InappBrowser

import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Currency

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ConnectedServicesViewModel(private val connectedServicesUseCase: ConnectedServicesUseCase,
                                 private val getIDTokenUseCase: GetIDTokenUseCase) : BaseActivityViewModel() {
    /**
     * Grouped view of the connected services, keyed by Int as built by getConnectedServicesMap;
     * LinkedHashMap keeps the use case's insertion order for display.
     */
    private val _connectedServices = MutableLiveData<LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>>()
    val connectedServices: LiveData<LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>> = _connectedServices

    private  val _myServices = MutableLiveData<LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>>()
    val myServices : LiveData<LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>> = _myServices

    private val _connectedServicesList = MutableLiveData<ArrayList<ServicesConnectedBO>>()
    val connectedServicesList: LiveData<ArrayList<ServicesConnectedBO>> = _connectedServicesList

    private val _myServicesList = MutableLiveData<ArrayList<UserContractBOMyM?>>()
    val myServicesList: LiveData<ArrayList<UserContractBOMyM?>> = _myServicesList

    private val _showConnectedService = MutableLiveData<Boolean>()
    val showConnectedService: LiveData<Boolean> = _showConnectedService

    private val _showMyService = MutableLiveData<Boolean>()
    val showMyService: LiveData<Boolean> = _showMyService

    private val _showDiscoverServices = MutableLiveData<Boolean>()
    val showDiscoverServices: LiveData<Boolean> = _showDiscoverServices

    /**
     * Plain public flags that callers set; nothing in this class reads them.
     */
    var initWithNavcoOpen = false
    var initWithTmtsOpen = false
    var initWithZarOpen = false

    private val _serviceSubscriptionInfo = MutableLiveData<ServiceSubscriptionInfo>()
    val serviceSubscriptionInfo: LiveData<ServiceSubscriptionInfo> = _serviceSubscriptionInfo
    /**
     * Compared against offer.pricingModel in getFormattedOfferPrice to choose the per-period price
     * suffix.
     */
    val periodical = "Periodical"



    /**
     * The use case call runs on Dispatchers.IO, so postValue is needed; setValue is only allowed
     * on the main thread.
     */
    fun fetchConnectedServices() {
        launch {
            withContext(Dispatchers.IO) {
                connectedServicesUseCase.getConnectedServices().let {
                    _connectedServices.postValue(connectedServicesUseCase.getConnectedServicesMap(it))
                }
            }
        }
    }

    fun fetchMyServices() {
        launch {
            withContext(Dispatchers.IO) {
                connectedServicesUseCase.getContracts().let {
                    _myServices.postValue(connectedServicesUseCase.getMyServicesMap(it))
                }
            }
        }
    }

    /**
     * Unlike the fetch methods, this assigns value with no dispatcher switch, so the coroutine
     * started by launch must run on the main thread or LiveData throws.
     */
    fun loadConnectedServicesList() {
        launch {
            _connectedServicesList.value = connectedServicesUseCase.getConnectedServices()
        }
    }

    fun loadMyServicesList() {
        launch {
            _myServicesList.value = connectedServicesUseCase.getContracts()
        }
    }

    /**
     * postValue may be called from any thread, but if several posts happen before the main thread
     * runs, observers see only the last one.
     */
    fun setConnectedServiceTab(tab: Boolean) {
        _showConnectedService.postValue(tab)
    }

    fun setMyServiceTab(tab: Boolean) {
        _showMyService.postValue(tab)
    }

    fun openDiscoverServicesTab(tab: Boolean) {
        _showDiscoverServices.postValue(tab)
    }

    fun getSymbolForCurrency(servicesConnectedBO: ServicesConnectedBO?): String {
       return connectedServicesUseCase.getSymbolForCurrency(servicesConnectedBO)
    }

    fun isSamsEnabled() = connectedServicesUseCase.isSamsEnabled

    fun isDimboEnable() = connectedServicesUseCase.isDimboEnable

    fun isSamsTmtsInWebview() = connectedServicesUseCase.isSamsTmtsInWebview

    fun isSamsNavcoInWebview() = connectedServicesUseCase.isSamsNavcoInWebview

    fun isDimboWebviewEnabled() = connectedServicesUseCase.isDimboWebviewEnabled

    fun isSamsRemotelevInWebview() = connectedServicesUseCase.isSamsRemotelevInWebview

    fun isRaccessEnable() = connectedServicesUseCase.isRaccessEnable

    /**
     * A null contract is passed on as null rather than converted with toMMX.
     */
    fun getContractStatus(contract: UserContractBOMyM?) = connectedServicesUseCase.getContractStatus(contract?.toMMX())

    fun isNavCoServiceAvailable(contracts: List<ServicesConnectedBO>?) = connectedServicesUseCase.isNavCoServiceAvailable(contracts)

    fun isTmtsServiceAvailable(contracts: List<ServicesConnectedBO>?) = connectedServicesUseCase.isTmtsServiceAvailable(contracts)

    fun isZarServiceAvailable(contracts: List<ServicesConnectedBO>?) = connectedServicesUseCase.isZarServiceAvailable(contracts)

    fun isNavCoContractAvailable(contracts: ArrayList<UserContractBOMyM?>?) = connectedServicesUseCase.isNavCoContractAvailable(contracts)

    fun isTmtsContractAvailable(contracts: ArrayList<UserContractBOMyM?>?) = connectedServicesUseCase.isTmtsContractAvailable(contracts)

    fun isZarContractAvailable(contracts: ArrayList<UserContractBOMyM?>?) = connectedServicesUseCase.isZarContractAvailable(contracts)


    fun subscriptionSAMSinSSOInWebview(servicesConnectedBO
        : ServicesConnectedBO,webviewFlagBO:Boolean) {
        // The loader is shown before the coroutine starts and hidden only from the use case's
        // callback, together with publishing the subscription info.
        showLoader()
        launch {
            connectedServicesUseCase(servicesConnectedBO,webviewFlagBO) {
                _serviceSubscriptionInfo.value = it
                hideLoader()
            }

        }
    }

    /**
     * Gets an ID token, substitutes it for the [TOKEN_CVS] placeholder in the account URL, adds
     * the utm query parameters and opens the result in the in-app browser. On failure it only logs
     * the error label, and a null context means nothing is opened.
     */
    fun handleSAMSAccount(context: Context?, samsMyaccountUrl: String) {
        showLoader()
        launch {
            getIDTokenUseCase().let {
                if (it is ResultEvent.Success) {
                    // The loader is hidden on both the success and failure branches, because
                    // either result ends the wait.
                    hideLoader()
                    // Stays null if building the URI throws one of the caught exceptions, which
                    // then skips opening the browser.
                    var uri: Uri? = null
                    try {
                        // Put the ID token into the account URL and tag the link with its campaign source
                        uri = Uri.parse(samsMyaccountUrl.replace("[TOKEN_CVS]", it.value))
                                .buildUpon()
                                .appendQueryParameter("utm_source", "mymarque")
                                .appendQueryParameter("utm_medium", "app")
                                .build()
                    } catch (e: InvalidKeySpecException) {
                        MyMLogger.e(e, "Error while calling SAMSMyAccountinSSO-InvalidKeySpecException")
                    } catch (e: NoSuchAlgorithmException) {
                        MyMLogger.e(e, "Error while calling SAMSMyAccountinSSO-NoSuchAlgorithmException")
                    }
                    uri?.let {url->
                        context?.let {
                            val intent = InappBrowser(it,R.color.toolbar_background,R.drawable.ic_back)
                            intent.launchUrl(it,url)
                        }
                    }
                } else if (it is ResultEvent.Failure) {
                    hideLoader()
                    MyMLogger.e("getIDToken:onFailure -> error = " + it.errorLabel)
                }
            }
        }
    }

    fun checkIfContractActiveORExpireIn(userContractBO: UserContractBOMyM?) =
            connectedServicesUseCase.checkIfContractActiveORExpireIn(userContractBO)

    /**
     * A price of 0.0 gives priceFreeMessage. For pricingModel "Periodical", price 9.99 and
     * periodType MONTH, the result is "9.99", the currency symbol for the default locale, then "
     * / MONTH" with two spaces, because moneyType already starts with a space. For any other model
     * the model name follows the symbol instead.
     */
    fun getFormattedOfferPrice(priceFreeMessage: String, servicesConnectedBO: ServicesConnectedBO): String {
        var formattedPrice = ""
        servicesConnectedBO.let { serviceConnectedBO ->
            serviceConnectedBO.offer?.let {   offer ->
                formattedPrice = if (offer.price?.price == 0.0) {
                    priceFreeMessage
                } else {
                    val moneyType = if (offer.pricingModel == periodical) {
                        " / ${offer.price?.periodType}"
                    } else {
                        " ${offer.pricingModel}"
                    }
                    "${offer.price?.price} ${Currency.getInstance(offer.price?.currency).symbol} $moneyType"
                }
            }
        }
        // Empty when the service has no offer.
        return formattedPrice
    }
}
