/*
 * Gathers contact sheet values from the culture, preference, parameter, dealer and car
 * repositories, mostly passing them straight through. checkPRDVServiceAndCountry builds on
 * isDealerPRDV, which combines local PRDV or forfait activation with the dealer's own flag.
 */
package com.base.domain.usecases

import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.utils.isO2XEligible
import com.peldeto.mmx.dealers.idealers.bo.DealerBO

class ContactSheetUseCase(
    private val cultureConfigurationRepository: CultureConfigurationRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val parametersRepository: ParametersRepository,
    private val dealerRepository: DealerRepository,
    private val carRepository: CarRepository,
) {

    fun getSavedCountry(): String {
        return cultureConfigurationRepository.getSavedCountry()
    }

    fun isDealerLocatorEnable(): Boolean {
        return sharedPreferenceRepository.isDealerLocatorEnable()
    }

    fun getPreferredDealer(): DealerBO? {
        return dealerRepository.getPreferredDealerAPV()
    }

    fun telHelp(): String? {
        return sharedPreferenceRepository.customerHelpTel()
    }

    fun isPrdvOnlyYou(): Boolean {
        return parametersRepository.isPrdvOnlyYou()
    }

    /**
     * When PRDV or forfait is activated locally, the result is true and the dealer's own flag is
     * not checked.
     */
    fun isDealerPRDV(dealerBO: DealerBO) : Boolean {
        return isActivatedAndLocalPRDV() || isActivatedAndLocalForfait()
                    || dealerRepository.isDealerPRDV(dealerBO)
    }

    /**
     * Local PRDV needs a non-empty PRDV URL or native PRDV, and central PRDV must be off. A null
     * URL counts as empty.
     */
    private fun isActivatedAndLocalPRDV(): Boolean {
        return (sharedPreferenceRepository.getPrdvUrl()
            ?.isNotEmpty() == true || sharedPreferenceRepository.isPrdvNative())
                && !sharedPreferenceRepository.isCentralPRDV()
    }

    /**
     * A null or empty forfait URL, or central forfait being on, makes this false.
     */
    private fun isActivatedAndLocalForfait(): Boolean {
        return parametersRepository.urlForfait()
            ?.isNotEmpty() == true && !parametersRepository.isCentralForfait()
    }

    /**
     * ERCS dealers give false. PRDV dealers in another country give true, and those in the same
     * country give their RI flag. Any other dealer gives true. Example: a non-ERCS PRDV dealer in
     * the same country without RI gives false.
     */
    fun checkPRDVServiceAndCountry(dealerBO: DealerBO): Boolean {
        return when {
            isDealerERCS(dealerBO) -> {
                false
            }
            isDealerPRDV(dealerBO) -> {
                if (!isDealerSameCountry(dealerBO)) {
                    true
                } else isDealerRI(dealerBO)
            }
            else -> {
                true
            }
        }
    }

    private fun isDealerERCS(dealerBO: DealerBO): Boolean {
        return dealerRepository.isDealerERCS(dealerBO)
    }

    fun isDealerSameCountry(dealerBO: DealerBO): Boolean {
        return dealerRepository.isDealerSameCountry(dealerBO)
    }

    fun isDealerRI(dealerBO: DealerBO): Boolean {
        return dealerRepository.isDealerRI(dealerBO)
    }

    /**
     * When no car is selected, the result is false rather than null.
     */
    fun getO2XEligibility(): Boolean {
        return carRepository.getSelectedCarMMX()?.let {
            it.isO2XEligible()
        } ?: false
    }

    /**
     * Always returns false without reading any repository.
     */
    fun initAppointmentButtons(): Boolean {
        return  false
    }
}
