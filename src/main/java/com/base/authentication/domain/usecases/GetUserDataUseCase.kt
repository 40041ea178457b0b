/*
 * Fetches the user's data from the back office and stores it locally. It saves the user record,
 * then, keyed by the profile email, handles login, vehicles, the selected vehicle, the preferred
 * APV dealer, loyalty data, GTM user data and warning checks. A back-office failure is logged and
 * passed on with its code and label. A successful call with no payload becomes an unexpected-error
 * failure.
 */
package com.base.authentication.domain.usecases

import com.base.data.datasources.boModels.UserInfoV2
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.base.domain.repository.LoyaltyRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.CarUseCase
import com.base.domain.usecases.CheckDSCarWarningUseCase
import com.base.domain.usecases.DealerUseCase
import com.base.framework.network.AbstractErrorEvent
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.MymGTMHelper
import java.util.Date

class GetUserDataUseCase(
    private val carUseCase: CarUseCase,
    private val dealerUseCase: DealerUseCase,
    private val userRepository: UserRepository,
    private val checkDSCarWarningUseCase: CheckDSCarWarningUseCase,
    private val mymGTMHelper: MymGTMHelper,
    private val loyaltyRepository: LoyaltyRepository,
) {
    suspend operator fun invoke(
        refreshSamsCache: Boolean = true,
        dateCGUValidated: Date? = null
    ): ResultEvent<Boolean> {
        MyMLogger.v("Parameters: refreshSamsCache=$refreshSamsCache, dateCGUValidated=$dateCGUValidated")

        // refreshSamsCache is sent as 1 or 0, so the default true sends 1; the first and last
        // arguments are always null here.
        val userDataResult = userRepository.getUserDataFromBO(
            null,
            if (refreshSamsCache) 1 else 0,
            dateCGUValidated,
            null
        )

        return when (userDataResult) {
            is ResultEvent.Failure -> {
                MyMLogger.e("GetUserDataFromBo Failed: code=${userDataResult.errorCode}, message=${userDataResult.errorLabel}")
                ResultEvent.Failure(userDataResult.errorCode, userDataResult.errorLabel)
            }
            is ResultEvent.Success -> {
                val userV2: UserInfoV2? = userDataResult.value
                if (userV2 != null) {

                    // The user record is saved only when toMym() yields a value; a null mapping is
                    // skipped without failing.
                    userV2.toMym()?.let {
                        userRepository.insertOrUpdateUser(it)
                    }

                    // Without a profile email every step below is skipped, yet the call still
                    // returns Success(true).
                    userV2.profile?.email?.let { email ->
                        userRepository.login(email)

                        carUseCase.saveUserVehicles(userV2.vehicles, email)

                        carUseCase.syncVehiclesNotPresentAnymore(email, userV2.vehicles)

                        carUseCase.saveUserSelectedVehicle(email, userV2.selectedVehicle)

                        // APV is null when there are no dealers or no apv entry, and that null is
                        // still passed on to savePreferredDealerAPV.
                        val APV: DealerMYM? = userV2.dealers?.apv?.toMym()
                        dealerUseCase.savePreferredDealerAPV(email, APV)

                        userV2.loyalty?.let { loyalty ->
                            loyaltyRepository.insertLoyaltyData(loyalty)
                        }

                        mymGTMHelper.initGTMUserData(email)

                        // The warnings come from the result wrapper, not from the user payload.
                        checkDSCarWarningUseCase.invoke(userDataResult.boWarnings)
                    }
                    ResultEvent.Success(true)
                } else {
                    MyMLogger.e("GetUserDataFromBo Failed: ERROR_UNEXPECTED")
                    ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
                }
            }
        }
    }
}
