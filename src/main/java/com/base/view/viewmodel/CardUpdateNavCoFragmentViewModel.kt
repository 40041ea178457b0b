/*
 * Counts the pending navigation and software updates for the selected car and publishes that
 * number as LiveData. refreshData reads the selected car once. For each eligibility protocol the
 * car lists, it fetches the matching update info and asks the availability use case whether that
 * info is new, adding one for each positive answer. The total is built in a local variable and
 * posted only once at the end, so observers see one final count per refresh and no partial values.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.usecases.GetCarUpdateInfoForMapCareUseCase
import com.base.domain.usecases.GetCarUpdateInfoUseCase
import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.domain.usecases.IsNewNavCoUpdateAvailableUseCase
import com.base.view.fragments.BaseFragmentViewModel

class CardUpdateNavCoFragmentViewModel(
    private val getCarUpdateInfoUseCase: GetCarUpdateInfoUseCase,
    private val getCarUpdateInfoForMapCareUseCase: GetCarUpdateInfoForMapCareUseCase,
    private val getSelectedCarUseCase: GetSelectedCarUseCase,
    private val isNewNavCoUpdateAvailableUseCase: IsNewNavCoUpdateAvailableUseCase
) : BaseFragmentViewModel() {

    private val _notificationCount: MutableLiveData<Int> = MutableLiveData()
    val notificationCount: LiveData<Int>
        get() = _notificationCount

    /**
     * Each call recounts from zero. A null selected car fails every eligibility check, so 0 is
     * posted.
     */
    fun refreshData() {
        /*  Get selected car   */
        var notificationCountTmp = 0
        val selectedCar = getSelectedCarUseCase()
        /*  Refresh notification for update only if selected car is eligible for navco update   */
        if (selectedCar?.protocolsEligibility?.contains("mapcare") == true) {
            // This branch can add more than one, because every entry of the returned list is
            // checked; a null list adds nothing. Example: two new map care entries plus a new RCC
            // update give a total of 3.
            getCarUpdateInfoForMapCareUseCase()?.forEach {
                if (isNewNavCoUpdateAvailableUseCase(
                        it,
                        "mapcare"
                    )
                ) {
                    notificationCountTmp++
                }
            }
        }
        // Each of the other protocols adds at most one, using its own update info key paired with
        // its protocol name.
        if (selectedCar?.protocolsEligibility?.contains("update_software_rcc") == true) {
            val carUpdateInfoBO =
                getCarUpdateInfoUseCase("RCC")
            if (isNewNavCoUpdateAvailableUseCase(
                    carUpdateInfoBO,
                    "update_software_rcc"
                )
            ) {
                notificationCountTmp++
            }
        }
        if (selectedCar?.protocolsEligibility?.contains("update_software_nac") == true) {
            val carUpdateInfoBO =
                getCarUpdateInfoUseCase("NAC_SOFT")
            if (isNewNavCoUpdateAvailableUseCase(
                    carUpdateInfoBO,
                    "update_software_nac"
                )
            ) {
                notificationCountTmp++
            }
        }
        if (selectedCar?.protocolsEligibility?.contains("update_carto_nac") == true) {
            val carUpdateInfoBO =
                getCarUpdateInfoUseCase("NAC_MAPS")
            if (isNewNavCoUpdateAvailableUseCase(
                    carUpdateInfoBO,
                    "update_carto_nac"
                )
            ) {
                notificationCountTmp++
            }
        }
        if (selectedCar?.protocolsEligibility?.contains("AIO") == true) {
            val carUpdateInfoBO = getCarUpdateInfoUseCase("AIO")
            if (isNewNavCoUpdateAvailableUseCase(
                    carUpdateInfoBO,
                    "AIO"
                )
            ) {
                notificationCountTmp++
            }
        }
        // postValue lets refreshData run off the main thread; observers get the value later on the
        // main thread.
        _notificationCount.postValue(notificationCountTmp)
    }


}
