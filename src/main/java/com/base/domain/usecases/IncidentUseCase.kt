/*
 * Builds an incident report from the stored user profile, the saved culture and site code, and the
 * caller's inputs, then submits it through the customer service repository. The national ID comes
 * from the CPF misc value, or from the RUT when the CPF is empty. The phone is prefixed with the
 * region's country code unless the contact source is "c1st". The repository's asynchronous answer
 * becomes an IncidentResult with SUCCESS or FAILURE state, passed to the callback. A missing user
 * gives empty strings rather than an error.
 */
package com.base.domain.usecases

import com.base.domain.entities.EIncidentState
import com.base.domain.entities.IncidentMYM
import com.base.domain.entities.IncidentResult
import com.base.domain.entities.LogIncidentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.CustomerServiceRepository
import com.base.domain.repository.PhoneNumberUtilRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData

class IncidentUseCase(
    private val userRepository: UserRepository,
    private val cultureConfigurationRepository: CultureConfigurationRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val customerServiceRepository: CustomerServiceRepository,
    private val phoneNumberUtilRepository: PhoneNumberUtilRepository
) {

    /**
     * The result arrives only through callbackViewModel. A result that is neither Success nor
     * Failure never triggers the callback.
     */
    fun createLogIncident(vin: String, title: String, comment: String, isOpt1: Boolean, isOpt2: Boolean, country: String, callbackViewModel: (IncidentResult) -> Unit) {

        val userMyM = userRepository.getUserData()

        // Falls back to the RUT when no CPF is set
        var mymUSR = (userMyM?.miscData?.get(EnumUserMiscData.USR_CPF.name)).orEmpty()
        if (mymUSR.isEmpty()) {
            mymUSR = (userMyM?.miscData?.get(EnumUserMiscData.USR_RUT.name)).orEmpty()
        }
        // The country code is looked up even when the phone ends up unused.
        val countryCode = phoneNumberUtilRepository.getCountryCodeForRegion(countryRegionCode = country)

        val mymIncidentMYM =
            LogIncidentMYM(
                firstName = userMyM?.firstName ?: "",
                lastName = userMyM?.lastName ?: "",
                phone = null,
                zipCode = userMyM?.zipCode ?: "",
                city = userMyM?.city ?: "",
                email = userMyM?.email ?: "",
                accountId = userMyM?.accountId ?: "",
                culture = cultureConfigurationRepository.getSavedCulture(),
                siteCode = cultureConfigurationRepository.getSiteCode(),
                nationalId = mymUSR,
                vin = vin,
                title = title,
                comment = comment,
                isOpt1 = isOpt1,
                isOpt2 = isOpt2
            )
        // When the contact source is "c1st" the phone stays null. Otherwise it becomes "+" plus
        // code plus number, so code 33 and phone 612345678 give "+33612345678". A user without a
        // phone gets "" rather than null.
        if (sharedPreferenceRepository.getContactFrom()!="c1st") {
            mymIncidentMYM.phone = userMyM?.phone?.let { "+" + countryCode + it } ?: ""
        }

        customerServiceRepository.createLogIncident(mymIncidentMYM,object: CallBackListener<ResultEvent<IncidentMYM>> {
            override fun onError(error: Failure) {
                // Transport errors are reported exactly like a Failure result, so the callback
                // cannot tell the two apart.
                callbackViewModel(IncidentResult(incident = null, state = EIncidentState.FAILURE))
            }

            override fun invoke(result: ResultEvent<IncidentMYM>) {
                if (result is ResultEvent.Success) {
                    callbackViewModel(IncidentResult(incident = result.value, state = EIncidentState.SUCCESS))
                }else if(result is ResultEvent.Failure){
                    callbackViewModel(IncidentResult(incident = null, state = EIncidentState.FAILURE))
                }

            }
        })

    }
}
