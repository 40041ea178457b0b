/*
 * Enriches an analytics tagging record with site, locale, user, vehicle and dealer values, then
 * sends it to the tagging repository. The invoke operator drives a fixed chain: site and locale
 * fields first, then user fields, and, only for a known user, vehicle fields followed by dealer
 * fields. Each step changes the same TaggingData object in place and passes it on, so the caller's
 * instance is the one pushed. With no user, user and vehicle fields become blanks and the dealer
 * fields are left as given.
 */
package com.base.domain.usecases

import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.TaggingData
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.TaggingRepository
import com.base.utils.upperCaseFirstLetters
import java.util.Calendar

/**
 * Keeps only collaborators and no state between calls, so each push reads fresh values from every
 * repository and use case.
 */
open class PushAnalyticsTagUseCase(
    private val taggingRepository: TaggingRepository,
    private val cultureConfigurationRepository: CultureConfigurationRepository,
    private val userProfileUseCase: UserProfileUseCase,
    private val dealerUseCase: DealerUseCase,
    private val carRepository: CarRepository,
    private val getPrivacyStateUseCase: GetPrivacyStatusObservableUseCase,
    private val getSelectedCarUseCase: GetSelectedCarUseCase,
    private val getSelectedVinUseCase: GetSelectedVinUseCase,
    private val contractRepository: ContractRepository,
    private val resourcesRepository: ResourcesRepository
) {

    operator fun invoke(taggingData: TaggingData) {

        // Enrichment must finish before the push, because pushTagEvent receives the same object
        // that the chain fills in.
        val data = setTagProperty(taggingData)
        taggingRepository.pushTagEvent(data)

    }

    private fun setTagProperty(taggingData: TaggingData): TaggingData {

        taggingData.brand = resourcesRepository.getMyBrand()
        taggingData.siteTypeLevel1 = resourcesRepository.getSiteTypeLevel1()
        taggingData.siteTypeLevel2 = resourcesRepository.getSiteTypeLevel2()
        taggingData.siteFamily = resourcesRepository.getSiteFamilly()
        taggingData.siteOwner = resourcesRepository.getSiteOwner()
        taggingData.siteTarget = resourcesRepository.getSiteTarget()
        taggingData.siteCategory = resourcesRepository.getMyBrand()
        // The date is the current moment as rendered by Date.toString, which uses the device's
        // default time zone.
        taggingData.date = Calendar.getInstance().time.toString()

        taggingData.language = cultureConfigurationRepository.getCurrentLocale().language
        taggingData.country =
            cultureConfigurationRepository.getSavedCountry().upperCaseFirstLetters()
        return setUserProperty(taggingData)
    }

    private fun setUserProperty(taggingData: TaggingData): TaggingData {

        val user = userProfileUseCase.getUser()

        if (user != null) {
            // The logged flag depends only on the email: a profile with an empty email counts as
            // logged out ("0").
            taggingData.uiLogged = if (user.email.isEmpty()) "0" else "1"
            // A null title gives the text "null", because toString is called on the nullable name.
            taggingData.uiGender = user.title?.name.toString()
            taggingData.uiUser = user.accountId.toString()
            // Vehicle fields are filled before dealer fields, and both run only for a known user.
            val output = setVehiculeProperty(taggingData)
            return setDealerProperty(output)
        } else {
            // Without a user, the user and vehicle fields are reset to blanks, while the privacy
            // state and dealer fields keep whatever the caller set.
            taggingData.uiGender = ""
            taggingData.uiUser = ""
            taggingData.uiLogged = "0"
            taggingData.uiVehicleModelBodystyleLabel = ""
            taggingData.uiVehicleModelBodystyle = ""
            taggingData.uiVehicleEngineType = ""
            taggingData.uiVehicleConnectionState = ""
            return taggingData
        }

    }

    private fun setDealerProperty(taggingData: TaggingData): TaggingData {
        // Fetches the profile again instead of receiving it from setUserProperty.
        val user = userProfileUseCase.getUser()

        user?.email?.let { email ->
            val dealer = dealerUseCase.getPreferredDealerObject(email, EnumBusinessMYM.APV)
            if (dealer != null) {
                taggingData.uiEDealerSiteGeo = dealer.id.toString()
                taggingData.uiEDealerIDLocal = dealer.rrdi.toString()
                taggingData.uiEDealerID = dealer.rrdi.toString()
            }else{
                taggingData.uiEDealerSiteGeo = ""
                taggingData.uiEDealerIDLocal = ""
                taggingData.uiEDealerID = ""
            }
        } ?: run {
            taggingData.uiEDealerSiteGeo = ""
            taggingData.uiEDealerIDLocal = ""
            taggingData.uiEDealerID = ""
        }
        return taggingData
    }

    private fun setVehiculeProperty(taggingData: TaggingData): TaggingData {
        val car = carRepository.getSelectedCar()
        val typeEnergy = car?.typeVehicle

        // With no selected car, both fields become the text "null".
        taggingData.uiVehicleModelBodystyleLabel = car?.shortModel.toString()
        taggingData.uiVehicleModelBodystyle = car?.lcdv.toString()
        // For example, typeVehicle 4 gives "BEV (electric)". Any other value, including null from
        // a missing car, falls back to the ICE label.
        when (typeEnergy) {
            3 -> taggingData.uiVehicleEngineType = "PHEV (hybrid)"
            4 -> taggingData.uiVehicleEngineType = "BEV (electric)"
            else -> taggingData.uiVehicleEngineType = "ICE (petrol, diesel)"
        }
        taggingData.uiVehicleConnectionState = getVehicleConnectionState()
        // The privacy state is the observable's current value, converted to text.
        taggingData.uiVehiculePrivacyState = getPrivacyStateUseCase().getValue().toString()

        return taggingData
    }

    private fun getVehicleConnectionState(): String {
        val car = getSelectedCarUseCase()
        // An order takes priority over the connectivity checks.
        return if (car?.isOrder == true) {
            "ORDER"
        } else {
            // The contract lookup runs only for a car that is neither none-compatible nor
            // BTA-incompatible. A null car fails the first check.
            if (car?.isNoneCompatible() == false && car.isBTACompatible()) {
                val btaContract = contractRepository.getUserContractByType(
                    getSelectedVinUseCase(),
                    "bta"
                )
                // A missing bta contract, or one with status 2, counts as not connected. Every
                // other status counts as activated.
                if (btaContract == null || btaContract.status == 2) {
                    "NO_CONNECTED_SERVICES"
                } else {
                    "CONNECTED_SERVICES_ACTIVATED"
                }
            } else {
                "NO_CONNECTED_SERVICES"
            }
        }
    }

}
