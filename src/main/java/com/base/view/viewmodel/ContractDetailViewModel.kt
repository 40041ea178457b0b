/*
 * Loads and exposes the contract detail screen's state as LiveData: eligibility strings for a VIN,
 * a ContractDetailData built from the use cases, subscription results and activation-step errors.
 * init starts the eligibility and contract load on IO and, for some service types, loads
 * activation steps in a separate coroutine. updateSteps refetches the steps and, on success,
 * reloads the contract data. serviceType is never assigned in this class, so its value at call
 * time decides which service and contract are fetched.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ContractDetailData
import com.base.domain.entities.ServiceSubscriptionInfo
import com.base.domain.entities.StepMYM
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UpdateStepsResult
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.ContractDetailUseCase
import com.base.domain.usecases.EligilityUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.utils.Result
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContractDetailViewModel(
    private val eligibilityUseCase: EligilityUseCase,
    private val contractDetailUseCase: ContractDetailUseCase,
    private val connectedServicesUseCase: ConnectedServicesUseCase,
    private val getActivationStepsUseCase: GetActivationStepsUseCase,
) : BaseFragmentViewModel() {

    private var _viewData: MutableLiveData<ContractDetailData> = MutableLiveData()
    var viewData: LiveData<ContractDetailData> = _viewData

    private val _serviceSubscriptionInfo: MutableLiveData<ServiceSubscriptionInfo> =
        MutableLiveData()
    val serviceSubscriptionInfo: LiveData<ServiceSubscriptionInfo> = _serviceSubscriptionInfo

    private var _updateStepsError: MutableLiveData<UpdateStepsResult> = MutableLiveData()
    var updateStepsError: LiveData<UpdateStepsResult> = _updateStepsError

    private var _viewDataCarUser: MutableLiveData<List<String>> = MutableLiveData()
    var viewDataCarUser: LiveData<List<String>> = _viewDataCarUser

    /**
     * Written from IO coroutines in initSteps and updateSteps. It is read synchronously by
     * isEnrolement and getStepsToDo, which return false and 0 until a load succeeds.
     */
    var steps: StepsMYM? = null
        private set

    var serviceType: Int? = null

    /**
     * Each helper launches its own coroutine, so the two loads run concurrently. The serviceType
     * check in initSteps happens synchronously, before either coroutine runs.
     */
    fun init(vin: String) {
        initServiceType(vin)
        initSteps()
    }

    // Activation steps are only loaded for service types 5 and 7.
    private fun initSteps() {
        if (serviceType == 5 || serviceType == 7) {
            launch(Dispatchers.IO) {
                val stepResult = getActivationStepsUseCase.invoke()
                // A failed fetch leaves steps unchanged and posts no error, unlike updateSteps.
                if (stepResult is Result.Success) {
                    steps = stepResult.value
                }
            }
        }
    }

    private fun initServiceType(vin: String) {
        launch {
            withContext(Dispatchers.IO) {
                // postValue is needed because this block runs on the IO dispatcher. Observers
                // receive the value on the main thread.
                _viewDataCarUser.postValue(eligibilityUseCase.getVehicleEligibilities(vin))

                _viewData.postValue(
                    ContractDetailData().apply {
                        // Both lookups read serviceType when the coroutine runs. If it is still
                        // null, null is passed to the use case.
                        servicesConnectedBO = contractDetailUseCase.getServiceByIDAndVIN(serviceType)
                        isSamsEnabled = connectedServicesUseCase.isSamsEnabled
                        contract = contractDetailUseCase.getContractForService(serviceType)
                    }
                )
                hideLoader()

            }
        }
    }

    fun subscriptionSAMSinSSOInWebview(
        servicesConnectedBO: ServicesConnectedBO,
        webviewFlagBO: Boolean,
    ) {
        showLoader()
        launch {
            // The callback assigns value directly, which LiveData only allows on the main thread.
            connectedServicesUseCase.invoke(servicesConnectedBO, webviewFlagBO) {
                _serviceSubscriptionInfo.value = it
                hideLoader()
            }
        }
    }

    fun isSamsTmtsInWebview(): Boolean {
        return connectedServicesUseCase.isSamsTmtsInWebview
    }

    fun isSamsNavcoInWebview(): Boolean {
        return connectedServicesUseCase.isSamsNavcoInWebview
    }

    fun isDimboWebviewEnabled(): Boolean {
        return connectedServicesUseCase.isDimboWebviewEnabled
    }

    fun isSamsRemotelevInWebview(): Boolean {
        return connectedServicesUseCase.isSamsRemotelevInWebview
    }

    fun updateSteps(vin: String) {
        showLoader()
        launch(Dispatchers.IO) {
            val updateStepResult = getActivationStepsUseCase()
            // The loader is hidden before branching. On success, initServiceType reloads the
            // contract data and hides it again when done.
            hideLoader()
            when (updateStepResult) {
                is Result.Success -> {
                    steps = updateStepResult.value
                    initServiceType(vin)
                }
                is Result.Failure -> {
                    _updateStepsError.postValue(
                        UpdateStepsResult(
                            errorCode = updateStepResult.errorCode
                                ?: 0, errorMessage = updateStepResult.message ?: "error"
                        )
                    )
                }
                else -> {}
            }
        }
    }

    fun isEnrolement(): Boolean {
        // Returns false when steps or its next step is null, since null never matches the
        // constant.
        return steps?.nextToDoStep?.name === StepMYM.NameMYM.DEVICE_ACTIVATION
    }

    fun getStepsToDo(): Int {
        // Returns 0 while steps has not been loaded.
        return steps?.toDoSteps?.size ?: 0
    }
}
