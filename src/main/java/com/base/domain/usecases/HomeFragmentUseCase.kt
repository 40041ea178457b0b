/*
 * Decides which dashboard layout the home screen shows for the selected car and builds the content
 * of its status banner, and records whether the user hid that banner. getDashboardType and
 * getBannerData each resolve the selected car through getSelectedCarUseCase on every call and then
 * test its eligibility, VIN, contracts and activation steps in a fixed order where the first match
 * wins. getBannerData fills a fresh BannerData with resource ids from resourcesRepository and
 * returns early at each decided case. It shares one per-VIN user preference key with
 * updateBannerVisibilityPreference, which writes or removes the value that getBannerData checks
 * first.
 */
package com.base.domain.usecases

import com.base.domain.entities.BannerData
import com.base.domain.entities.BannerDisplayType
import com.base.domain.entities.DashboardType
import com.base.domain.entities.ServiceType
import com.base.domain.entities.StepMYM
import com.base.domain.entities.StepsMYM
import com.base.domain.entities.UpdateType
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.utils.Result
import com.base.utils.isConnectedCar
import com.base.utils.isO2XEligible
import com.base.utils.isRemoteLevEligible
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.MMXCarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds only injected collaborators and no mutable state of its own, so results always reflect
 * what the repositories return at call time.
 */
class HomeFragmentUseCase(
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val carUseCase: CarUseCase,
    private val contractRepository: ContractRepository,
    private val resourcesRepository: ResourcesRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val getActivationStepsUseCase: GetActivationStepsUseCase,
    private val getSelectedCarUseCase: GetSelectedCarUseCase
) {

    /**
     * Runs on the Default dispatcher, and the order of branches decides overlapping cases: a null
     * car gives NO_VEHICLE_TYPE, an O2X-eligible car gives AMI_TYPE even if it is also in order,
     * and an in-order car gives ISORDER_TYPE before any VIN check.
     */
    suspend fun getDashboardType(): DashboardType = withContext(Dispatchers.Default) {
        val selectedCar: UserCarMYM? = getSelectedCarUseCase.invoke()

        return@withContext when {
            selectedCar==null -> DashboardType.NO_VEHICLE_TYPE
            selectedCar.toMMX().isO2XEligible() -> DashboardType.AMI_TYPE
            MMXCarHelper.isCarInOrder(selectedCar.toMMX()) -> DashboardType.ISORDER_TYPE
            else -> {
                // The VIN check through carUseCase is only made once the first three cases have
                // failed.
                val hasVIN = carUseCase.hasRealVIN()
                when {
                    // A demo-eligible car gets LEV_DEMO_TYPE whether or not a real VIN exists.
                    selectedCar.isRemoteDemoEligible() -> DashboardType.LEV_DEMO_TYPE
                    hasVIN && (selectedCar.isRemoteDemoEligible() || selectedCar.toMMX().isRemoteLevEligible()) -> DashboardType.LEV_TYPE
                    // Example: a car that is neither O2X-eligible, in order, demo-eligible nor
                    // LEV-eligible, with a real VIN, gives NOT_CONNECTABLE_TYPE if it is not a
                    // connected car and CONNECTABLE_TYPE if it is; without a VIN it falls back to
                    // NO_VEHICLE_TYPE even though a car is selected.
                    !selectedCar.toMMX().isConnectedCar() && hasVIN -> DashboardType.NOT_CONNECTABLE_TYPE
                    hasVIN -> DashboardType.CONNECTABLE_TYPE
                    else -> DashboardType.NO_VEHICLE_TYPE
                }
            }
        }
    }

    /**
     * This flag and the two below are read straight from shared preferences and do not depend on
     * the selected car.
     */
    fun isO2xServiceEnable() = sharedPreferenceRepository.isO2xServiceEnable()

    fun isO2xMaintenanceEnable() = sharedPreferenceRepository.isO2xMaintenanceEnable()

    fun isO2xBoutiqueEnable() = sharedPreferenceRepository.isO2xBoutiqueEnable()

    /**
     * Each call starts from a new default BannerData, and every early return hands back that
     * object with only the fields set on its path.
     */
    suspend fun getBannerData(): BannerData {
        var bannerData = BannerData()

        val selectedCar = getSelectedCarUseCase.invoke()


        if (selectedCar == null) {
            MyMLogger.d(LogCategory.UX,"Selected vehicle is null")
            bannerData.isBannerVisible=false
            return bannerData
        }
        // The hide key is "PREF_SHOW_SMARTAPPS_BANNER" followed by the VIN, so a VIN of "ABC" uses
        // "PREF_SHOW_SMARTAPPS_BANNERABC"; only the exact value "FALSE" hides the banner, and an
        // empty VIN always hides it.
        if (selectedCar.vin.isEmpty() || userPreferenceRepository.getUserPreference("PREF_SHOW_SMARTAPPS_BANNER"+selectedCar.vin)=="FALSE"
            ) {
            bannerData.isBannerVisible=false
            return bannerData
        }
        // Both contracts are looked up by type code for this VIN, and either may be null; the
        // checks below compare the two in a fixed priority.
        val remoteLevContract = contractRepository.getUserContractByType(
            "REMOTELEV", selectedCar.vin
        )
        val remoteAccessContract = contractRepository.getUserContractByType(
            "RACCESS", selectedCar.vin
        )
        // Demo-eligible cars, and cars with neither contract, return the default BannerData
        // without any field being set.
        if (selectedCar.isRemoteDemoEligible() || (remoteLevContract == null && remoteAccessContract == null)) {
            return bannerData
        }

        // Both statuses are logged before the visibility decision, with "null" printed for a
        // missing contract.
        MyMLogger.i(
            LogComponentName.REMOTE, LogCategory.UX,
            "Contract status " + (remoteLevContract?.status
                ?: "null")
        )
        MyMLogger.i(
            LogComponentName.REMOTE, LogCategory.UX,
            "Contract status " + (remoteAccessContract?.status
                ?: "null")
        )

        // The banner is hidden when neither contract has one of the statuses listed in
        // isContractNeedBanner, for example both contracts missing or both in a status outside
        // 103, 102, 101 and 2.
        if (!isContractNeedBanner(remoteLevContract) && !isContractNeedBanner(remoteAccessContract)
        ) {
            bannerData.isBannerVisible=false
            MyMLogger.i(LogComponentName.REMOTE, LogCategory.UX,
                    "Contract status "
                        + (remoteLevContract?.status
                    ?: "null")
                        + " | Banner status "
                        + bannerData.isBannerVisible
                )
            MyMLogger.i(LogComponentName.REMOTE, LogCategory.UX,
                    "Contract status "
                        + (remoteAccessContract?.status
                    ?: "null")
                        + " | Banner status "
                        + bannerData.isBannerVisible
                )
            return bannerData
        }

        // The REMOTELEV contract is checked first, so when both contracts are 103 the
        // pending-subscription banner names REMOTE_LEV rather than REMOTE_ACCESS.
        if (remoteLevContract?.status == 103
            || remoteLevContract?.status == 1
        ) {
            bannerData.isBannerVisible=true
            bannerData.titleRes=resourcesRepository.getServicesContractPendingSubscription()
            bannerData.bannerDisplayType=BannerDisplayType.BANNER_STATUS_PENDING_SUBSCRIPTION
            bannerData.cancelButtonTitleRes=resourcesRepository.getCommonClose()
            bannerData.actionButtonTitleRes=resourcesRepository.getCommonMore()
            bannerData.serviceType=ServiceType.REMOTE_LEV
            return bannerData
        }
        else if (remoteAccessContract?.status == 103
            || remoteAccessContract?.status == 1
        ) {
            bannerData.isBannerVisible=true
            bannerData.titleRes=resourcesRepository.getServicesContractPendingSubscription()
            bannerData.bannerDisplayType=BannerDisplayType.BANNER_STATUS_PENDING_SUBSCRIPTION
            bannerData.cancelButtonTitleRes=resourcesRepository.getCommonClose()
            bannerData.actionButtonTitleRes=resourcesRepository.getCommonMore()
            bannerData.serviceType=ServiceType.REMOTE_ACCESS
            return bannerData
        }

        // Activation steps are only fetched once no pending-subscription case applies; any result
        // other than Success skips to the final return.
        val activationStepsResult = getActivationStepsUseCase.invoke()
        if (activationStepsResult is Result.Success<*>) {
            // The cast expects the Success payload to be a StepsMYM, and any other payload type
            // throws ClassCastException here.
            val statusSmartAccessMYM = activationStepsResult.value as StepsMYM
            val todoSteps = statusSmartAccessMYM.toDoSteps

            MyMLogger
                .i(
                    "activation steps recovered successfully : todoSteps "
                        + todoSteps
                )
            if (!todoSteps.isEmpty()) {
                MyMLogger.i("todoSteps not empty")
                val nextToDoStep = statusSmartAccessMYM.nextToDoStep
                // True only when a next step exists and its name is DEVICE_ACTIVATION.
                val isDeviceStep = (nextToDoStep != null
                        && StepMYM.NameMYM.DEVICE_ACTIVATION == nextToDoStep.name)

                bannerData.isBannerVisible=true

                // Exactly one remaining step that is device activation gives the enrollment
                // banner; any other non-empty step list gives a smart-access banner.
                if (todoSteps.size == 1 && isDeviceStep) {
                    bannerData.bannerDisplayType=BannerDisplayType.BANNER_STEP_NEED_ENROLLMENT
                    bannerData.titleRes=resourcesRepository.getBannerSDEnrolement()
                    bannerData.titleSub1Res=resourcesRepository.getBrand()
                    bannerData.cancelButtonTitleRes=resourcesRepository.getCommonLater()
                    bannerData.actionButtonTitleRes=resourcesRepository.getStrongAuthEnrolment()

                    MyMLogger.i(
                        LogComponentName.REMOTE, LogCategory.UX,
                        "Banner Display Type "
                            + bannerData.bannerDisplayType
                    )
                } else {
                    // Example: one remaining step uses the singular 1-step text, while three
                    // remaining steps choose BANNER_STEP_SMART_ACCESS with stepCount set to 3.
                    if (todoSteps.size == 1) {
                        bannerData.bannerDisplayType=BannerDisplayType.BANNER_STEP_SMART_ACCESS_1_STEP
                        bannerData.titleSub2Res=resourcesRepository.getStrongAuthStep()
                        MyMLogger.i(
                            LogComponentName.REMOTE, LogCategory.UX,
                            "Banner Display Type "
                                + bannerData.bannerDisplayType
                        )
                    } else {
                        bannerData.bannerDisplayType=BannerDisplayType.BANNER_STEP_SMART_ACCESS
                        bannerData.titleSub2Res=resourcesRepository.getStrongAuthSteps()
                        bannerData.stepCount=todoSteps.size
                        MyMLogger.i(
                            LogComponentName.REMOTE, LogCategory.UX,
                            "Banner Display Type "
                                + bannerData.bannerDisplayType
                        )
                    }

                    // Title, service name and both buttons are shared by the one-step and
                    // many-step variants.
                    bannerData.titleRes=resourcesRepository.getBannerStepleft()
                    bannerData.titleSub1Res=resourcesRepository.getLEVServiceName()
                    bannerData.cancelButtonTitleRes=resourcesRepository.getCommonLater()
                    bannerData.actionButtonTitleRes=resourcesRepository.getCommonPursue()
                }
                return bannerData
            }

            // With no steps left, the brand subtitle is set before the status checks, so it stays
            // on every banner returned below, hidden ones included.
            bannerData.titleSub1Res=resourcesRepository.getBrand()
            // Status 101 on either contract wins over status 2 on the other; for example REMOTELEV
            // 2 with RACCESS 101 gives the pending-activation banner.
            if (remoteLevContract?.status == 101
                || remoteAccessContract?.status == 101
            ) {
                bannerData.bannerDisplayType=BannerDisplayType.BANNER_STATUS_PENDING_ACTIVATION
                // A null eligibility list counts as not containing "bsrf" because of the
                // comparison with true.
                if (selectedCar.protocolsEligibility?.contains("bsrf") == true) {
                    bannerData.isBannerVisible=true
                    // The reason is matched without regard to case on either contract; the OTA
                    // variant gets close and more buttons, while the non-OTA variant sets only a
                    // refresh action and no cancel title.
                    if ("ota".equals(remoteLevContract?.statusReason, ignoreCase = true)
                        || "ota".equals(remoteAccessContract?.statusReason, ignoreCase = true)
                    ) {
                        bannerData.titleRes=resourcesRepository.getBannerPendingOTAAvailable()
                        bannerData.cancelButtonTitleRes=resourcesRepository.getCommonClose()
                        bannerData.actionButtonTitleRes=resourcesRepository.getCommonMore()
                        bannerData.updateType=UpdateType.BSRF_WITH_OTA
                    }
                    else {
                        bannerData.titleRes=resourcesRepository.getBannerPendingOTANotAvailable()
                        bannerData.actionButtonTitleRes=resourcesRepository.getCommonRefresh()
                        bannerData.updateType=UpdateType.BSRF_ONLY
                    }
                    MyMLogger.i(
                        LogComponentName.REMOTE, LogCategory.UX,
                        "Contract status " + remoteLevContract?.status
                            + " | Banner status "
                            + bannerData.isBannerVisible
                            + " | Banner Display Type "
                            + bannerData.bannerDisplayType
                    )
                    MyMLogger.i(
                        LogComponentName.REMOTE, LogCategory.UX,
                        "Contract status " + remoteAccessContract?.status
                            + " | Banner status "
                            + bannerData.isBannerVisible
                            + " | Banner Display Type "
                            + bannerData.bannerDisplayType
                    )
                    return bannerData
                } else if (remoteLevContract != null || remoteAccessContract != null) {
                    // Cars without "bsrf" eligibility but with a contract get the BTA update
                    // banner while keeping the pending-activation display type set above.
                    bannerData.isBannerVisible=true
                    bannerData.titleRes=resourcesRepository.getBannerTutoAfterCarkey()
                    bannerData.cancelButtonTitleRes=resourcesRepository.getCommonClose()
                    bannerData.actionButtonTitleRes=resourcesRepository.getCommonMore()
                    bannerData.updateType=UpdateType.BTA
                    MyMLogger.i(
                        LogComponentName.REMOTE, LogCategory.UX,
                        "Contract status " + remoteLevContract?.status
                            + " | Banner status "
                            + bannerData.isBannerVisible
                            + " | Banner Display Type "
                            + bannerData.bannerDisplayType
                    )
                    MyMLogger.i(
                        LogComponentName.REMOTE, LogCategory.UX,
                        "Contract status " + remoteAccessContract?.status
                            + " | Banner status "
                            + bannerData.isBannerVisible
                            + " | Banner Display Type "
                            + bannerData.bannerDisplayType
                    )
                    return bannerData
                } else {
                    MyMLogger.i(
                        LogComponentName.REMOTE, LogCategory.UX,
                        "Contract status null"
                            + " | Banner status "
                            + bannerData.isBannerVisible
                            + " | Banner Display Type "
                            + bannerData.bannerDisplayType
                    )
                    MyMLogger.i(
                        LogComponentName.REMOTE, LogCategory.UX,
                        "Contract status null"
                            + " | Banner status "
                            + bannerData.isBannerVisible
                            + " | Banner Display Type "
                            + bannerData.bannerDisplayType
                    )
                }
            }
            else if (remoteLevContract?.status == 2
                || remoteAccessContract?.status == 2
            ) {
                // Status 2 on either contract, with no 101 present, shows the active-with-error
                // banner.
                bannerData.isBannerVisible=true
                bannerData.titleRes=resourcesRepository.getServicesContractActiveSubscriptionWithError()
                bannerData.bannerDisplayType=BannerDisplayType.BANNER_STATUS_ACTIVE_WITH_ERROR
                bannerData.cancelButtonTitleRes=resourcesRepository.getCommonClose()
                bannerData.actionButtonTitleRes=resourcesRepository.getCommonMore()
                MyMLogger.i(
                    LogComponentName.REMOTE, LogCategory.UX,
                    "Contract status " + remoteLevContract?.status
                        + " | Banner status "
                        + bannerData.isBannerVisible
                        + " | Banner Display Type "
                        + bannerData.bannerDisplayType
                )
                MyMLogger.i(
                    LogComponentName.REMOTE, LogCategory.UX,
                    "Contract status " + remoteAccessContract?.status
                        + " | Banner status "
                        + bannerData.isBannerVisible
                        + " | Banner Display Type "
                        + bannerData.bannerDisplayType
                )
                return bannerData
            }
            else {
                // Remaining statuses are hidden here; for example REMOTELEV 102 with no RACCESS
                // contract passes isContractNeedBanner but ends here once no steps remain.
                bannerData.isBannerVisible=false
                return bannerData
            }
        }
        // Reached when activation steps did not load successfully, returning the BannerData with
        // whatever fields were set before.
        return bannerData
    }

    /**
     * Uses the same key format getBannerData reads; hiding writes "FALSE" and showing removes the
     * key, so the lookup no longer equals "FALSE".
     */
    suspend fun updateBannerVisibilityPreference(isHidden: Boolean) {
        withContext(Dispatchers.Default) {
            val selectedCar = getSelectedCarUseCase.invoke()

            // With no selected car or an empty VIN nothing is written and the call returns without
            // error.
            if (selectedCar != null && selectedCar.vin.isNotEmpty()) {
                val bannerKey = "PREF_SHOW_SMARTAPPS_BANNER" + selectedCar.vin

                if (isHidden) {
                    userPreferenceRepository.updateUserPreference(bannerKey, "FALSE")
                } else {
                    userPreferenceRepository.removeUserPreference(bannerKey)
                }
            }
        }
    }

    private fun isContractNeedBanner(contract: UserContractBOMyM?): Boolean {
        // A missing contract or a null status counts as needing no banner; only statuses 103, 102,
        // 101 and 2 return true, so status 1 returns false.
        val status = contract?.status ?: return false
        return status == 103 ||
                status == 102 ||
                status == 101 ||
                status == 2
    }

}
