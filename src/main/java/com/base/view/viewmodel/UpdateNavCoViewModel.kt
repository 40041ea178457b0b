/*
 * Supplies car update information and eligibility checks to a screen, mostly by passing calls
 * straight through to three use cases. Each eligibility or "new update available" check sends a
 * fixed protocol string to a shared use case. The strings are "mapcare", "update_software_nac",
 * "update_software_rcc", "update_carto_nac" and "AIO". The only asynchronous path is the BTA
 * contract request, whose callback writes to LiveData. The update use case is registered in
 * viewReady and unregistered in onCleared, which ties it to this view model's lifetime.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBTAInfoSuccessData
import com.base.domain.entities.UserContractBTASuccessData
import com.base.domain.usecases.IsCarEligibleForProtocolUseCase
import com.base.domain.usecases.IsNewNavCoUpdateAvailableUseCase
import com.base.domain.usecases.UpdateNavCoUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO

class UpdateNavCoViewModel(
    private val updateNavCoUseCase: UpdateNavCoUseCase,
    private val isCarEligibleForProtocolUseCase: IsCarEligibleForProtocolUseCase,
    private val isNewNavCoUpdateAvailableUseCase: IsNewNavCoUpdateAvailableUseCase
) : BaseFragmentViewModel() {

    private val _carUpdateInfo = MutableLiveData<CarUpdateInfoBO>()
    val carUpdateInfo: LiveData<CarUpdateInfoBO> = _carUpdateInfo

    /**
     * Receives a copy of the error code and label when the BTA contract call reports an error.
     */
    private val _userContractBTAFaliureData = MutableLiveData<UserContractBTAInfoSuccessData>()
    private val _userContractBTASuccessData = MutableLiveData<UserContractBTASuccessData>()
    val userContractBTASuccessData: LiveData<UserContractBTASuccessData> =
        _userContractBTASuccessData

    fun getCarUpdateInfo(type:String): CarUpdateInfoBO? {
        return updateNavCoUseCase.getCarUpdateInfo(type)
    }
    /**
     * The protocol string here must match the one in hasMapCareNewUpdate, or eligibility and
     * update checks would refer to different protocols.
     */
    fun isEligibleForMapCareUpdate(): Boolean {
        return isCarEligibleForProtocolUseCase("mapcare")
    }
    fun removeBadgeCount(preferenceKey: String, preferenceValue: String) {
        updateNavCoUseCase.removeBadgeCount(preferenceKey, preferenceValue)
    }
    fun getSelectedCar(): UserCarMYM? {
        return updateNavCoUseCase.getSelectedCar()
    }
    fun getMapCareUpdateInfoBOList(type:String): List<CarUpdateInfoBO>? {
        return updateNavCoUseCase.getCarUpdateInfoForMapcare(type)
    }
    fun hasNac(): Boolean {
        return updateNavCoUseCase.hasNac()
    }

    fun isNacDevice(): Boolean {
        return updateNavCoUseCase.isNacDevice()
    }

    fun isEligibleForNacSoftwareUpdate(): Boolean {
        return isCarEligibleForProtocolUseCase("update_software_nac")
    }
     fun isEligibleForRccSoftwareUpdate(): Boolean {
        return isCarEligibleForProtocolUseCase.invoke("update_software_rcc")
    }
    fun isEligibleForNacCartoUpdate(): Boolean {
        return isCarEligibleForProtocolUseCase.invoke("update_carto_nac")
    }

    fun isEligibleForAIOUpdate(): Boolean {
        return isCarEligibleForProtocolUseCase.invoke("AIO")
    }

    fun getUserEmail():String{
        return updateNavCoUseCase.getUserEmail()
    }
    /**
     * Passes a nullable info object through, leaving the use case to decide what null means.
     */
    fun hasMapCareNewUpdate(carUpdateInfoBO: CarUpdateInfoBO?): Boolean {
        return isNewNavCoUpdateAvailableUseCase(
            carUpdateInfoBO,
            "mapcare"
        )
    }

    fun hasRCCNewUpdate(carUpdateInfoBO: CarUpdateInfoBO?):Boolean{
        return isNewNavCoUpdateAvailableUseCase(
            carUpdateInfoBO,
            "update_software_rcc"
        )
    }

    fun hasNacSoftwareNewUpdate(carUpdateInfoBO: CarUpdateInfoBO?):Boolean{
        return isNewNavCoUpdateAvailableUseCase(
            carUpdateInfoBO,
            "update_software_nac"
        )
    }

    fun hasAioNewUpdate(carUpdateInfoBO: CarUpdateInfoBO?):Boolean{
        return isNewNavCoUpdateAvailableUseCase(
            carUpdateInfoBO,
            "AIO"
        )
    }

    /**
     * Unlike the other has...NewUpdate checks, this one requires a non-null CarUpdateInfoBO.
     */
    fun hasNacMappingNewUpdate(carUpdateInfoBO: CarUpdateInfoBO):Boolean{
        return isNewNavCoUpdateAvailableUseCase(
            carUpdateInfoBO,
            "update_carto_nac"
        )
    }

    fun isBrandUpdateEnable(): Boolean {
        return updateNavCoUseCase.isBrandUpdateEnable()
    }

    fun getBrandUpdateWindowsURL(): String? {
        return updateNavCoUseCase.getBrandUpdateWindowsURL()
    }

    fun getBrandUpdateMacURL(): String? {
        return updateNavCoUseCase.getBrandUpdateMacURL()
    }

    fun isDS(): Boolean {
        return updateNavCoUseCase.isDS()
    }

    fun isPeugeot(): Boolean {
        return updateNavCoUseCase.isPeugeot()
    }

    fun callGetInfoForUserContractBTAData() {
        launch {
            // Any non-zero errorCode counts as failure. For example, errorCode 0 publishes
            // userContractBTASuccessData. A code of 401 instead builds a new
            // UserContractBTAInfoSuccessData carrying 401 and its label and stores it in the
            // failure LiveData.
            updateNavCoUseCase(callbackViewModel = {
                if (it.errorCode != 0) {
                    val obj = UserContractBTAInfoSuccessData()
                    obj.errorCode = it.errorCode
                    obj.errorLabel = it.errorLabel
                    // Both branches assign with .value rather than postValue, so the callback has
                    // to arrive on the main thread.
                    _userContractBTAFaliureData.value = obj
                } else {
                    _userContractBTASuccessData.value = it.userContractBTASuccessData
                }
            })
        }
    }

    override fun viewReady() {
        // Registration starts only once the view reports ready, not when the view model is built.
        updateNavCoUseCase.register()
    }

    override fun onCleared() {
        // Undoes the registration made in viewReady when the view model is destroyed.
        updateNavCoUseCase.unregister()
    }
}
