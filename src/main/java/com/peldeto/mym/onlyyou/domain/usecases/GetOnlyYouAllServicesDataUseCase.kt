/*
 * Fetches all the only-you service data from the remote source through the repository and turns
 * the outcome into an OnlyYou result. On success, each service section in the response is mapped
 * to an OnlyYouModel under a fixed key and saved, and accessories are saved as one list. The
 * result is then read back from local storage, so it holds what was stored rather than the raw
 * response. On a no-network failure it falls back to cached rows when any exist. Other failures
 * become ERROR with the failure's code and label.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.base.domain.entities.ResultEvent
import com.base.framework.network.AbstractErrorEvent
import com.peldeto.bouser.mym.bo.OnlyYouAccessoriesModel
import com.peldeto.bouser.mym.bo.OnlyYouModel
import com.peldeto.mym.onlyyou.domain.entities.OnlyYou
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouFailure
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouState
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

class GetOnlyYouAllServicesDataUseCase(
    val onlyYouRepository: OnlyYouRepository,
    private val saveOnlyYouDataUseCase: SaveOnlyYouDataUseCase,
    private val getOnlyYouAllServicesLocalDataUseCase: GetOnlyYouAllServicesLocalDataUseCase,
    private val saveOnlyYouAccessoriesDataUseCase: SaveOnlyYouAccessoriesDataUseCase,
    private val getOnlyYouAccessoriesLocalDataUseCase: GetOnlyYouAccessoriesLocalDataUseCase
) {
    /**
     * This method will call Distant repo
     * If there is an error from Distant
     *      If error is No Network and Local data is available
     *          We get Local Data
     *      Else
     *          Send error
     * Else
     *      Save in Local DB the information and send Success
     */
    suspend fun getOnlyYouAllServicesData(): OnlyYou {
        val resultEvent = onlyYouRepository.getOnlyYouAllServicesData()

        val result = when (resultEvent) {
            is ResultEvent.Failure -> {
                // Only the no-network code gets the cache fallback; any other error code skips the
                // cache.
                if (resultEvent.errorCode == AbstractErrorEvent.ERROR_NO_NETWORK) {
                    // The check calls the repository directly, and the list used next comes from
                    // the same repository call through GetOnlyYouAllServicesLocalDataUseCase, so
                    // the repository is queried twice.
                    if (onlyYouRepository.getOnlyYouAllServicesLocalData().isNotEmpty())
                        // Cached rows come back with state SUCCESS, just as fresh data does, but
                        // no accessories list is passed.
                        OnlyYou(
                            OnlyYouState.SUCCESS,
                            getOnlyYouAllServicesLocalDataUseCase.getOnlyYouAllServicesLocalData()
                        )
                    else
                        OnlyYou(
                            OnlyYouState.ERROR,
                            onlyYouFailure = OnlyYouFailure(
                                resultEvent.errorCode,
                                resultEvent.errorLabel
                            )
                        )
                } else {
                    // Any error code other than no-network ends here, keeping the code and label
                    // from the failure.
                    OnlyYou(
                        OnlyYouState.ERROR,
                        onlyYouFailure = OnlyYouFailure(
                            resultEvent.errorCode,
                            resultEvent.errorLabel
                        )
                    )
                }
            }
            is ResultEvent.Success -> {
                val onlyYouResponse = resultEvent.value
                when (onlyYouResponse) {
                    null -> {
                        OnlyYou(OnlyYouState.ERROR)
                        // A success with a null body is also reported as SUCCESS, carrying
                        // whatever local rows exist, which may be an empty list.
                        OnlyYou(
                            OnlyYouState.SUCCESS,
                            getOnlyYouAllServicesLocalDataUseCase.getOnlyYouAllServicesLocalData()
                        )
                    }
                    else -> {

                        // The main section is read without a null check and always saved under
                        // ds_only_you. It is the only section that fills the fifth slot, with
                        // docUrl, and its last three slots stay empty strings.
                        val onlyYou = OnlyYouModel(
                            "ds_only_you",
                            onlyYouResponse.onlyYou.title,
                            onlyYouResponse.onlyYou.image,
                            onlyYouResponse.onlyYou.description,
                            onlyYouResponse.onlyYou.docUrl,
                            "",
                            "",
                            ""
                        )
                        saveOnlyYouDataUseCase.saveOnlyYouData(onlyYou)

                        // Each optional section below is saved only when it is present in the
                        // response; a missing section triggers no save call.
                        onlyYouResponse.onlyYouAssistance?.let {
                            val onlyYouAssistance = OnlyYouModel(
                                "ds_assistance",
                                it.title,
                                it.image,
                                it.description,
                                "",
                                "",
                                "",
                                ""
                            )
                            saveOnlyYouDataUseCase.saveOnlyYouData(onlyYouAssistance)
                        }
                        onlyYouResponse.onlyYouPrivilege?.let {
                            val onlyYouPrivilege = OnlyYouModel(
                                "ds_privilege",
                                it.title,
                                it.image,
                                it.description,
                                "",
                                "",
                                "",
                                ""
                            )
                            saveOnlyYouDataUseCase.saveOnlyYouData(onlyYouPrivilege)
                        }

                        // Rent is the only section that fills the sixth and seventh slots, with
                        // f2mUrl and loyaltyId. GetOnlyYouRentDataUseCase later looks it up by the
                        // ds_rent key.
                        onlyYouResponse.onlyYouRent?.let {
                            val onlyYouRent = OnlyYouModel(
                                "ds_rent",
                                it.title,
                                it.image,
                                it.description,
                                "",
                                it.f2mUrl,
                                it.loyaltyId,
                                ""
                            )
                            saveOnlyYouDataUseCase.saveOnlyYouData(onlyYouRent)
                        }

                        // Valet fills only the eighth slot, with cguUrl.
                        onlyYouResponse.onlyYouValet?.let {
                            val onlyYouValet = OnlyYouModel(
                                "ds_valet",
                                it.title,
                                it.image,
                                it.description,
                                "",
                                "",
                                "",
                                it.cguUrl
                            )
                            saveOnlyYouDataUseCase.saveOnlyYouData(onlyYouValet)
                        }

                        onlyYouResponse.onlyYouAccessories?.let {
                            val accessoriesModelList: ArrayList<OnlyYouAccessoriesModel> =
                                arrayListOf()

                            // An accessory item may be null, and a null item still adds a model
                            // whose four fields are all null, so the saved list keeps the same
                            // size as accessoriesList.
                            it.accessoriesList.forEach { onlyYouAccessories ->
                                accessoriesModelList.add(
                                    OnlyYouAccessoriesModel(
                                        onlyYouAccessories?.title,
                                        onlyYouAccessories?.image,
                                        onlyYouAccessories?.description,
                                        onlyYouAccessories?.ctaUrl,
                                    )
                                )
                            }

                            // The whole list is saved in one call, after all section saves; an
                            // empty accessoriesList passes an empty list.
                            saveOnlyYouAccessoriesDataUseCase(accessoriesModelList)
                        }

                        // Both lists are read back only after every save above has run, so the
                        // result comes from local storage, not directly from onlyYouResponse.
                        OnlyYou(
                            OnlyYouState.SUCCESS,
                            getOnlyYouAllServicesLocalDataUseCase.getOnlyYouAllServicesLocalData(),
                            getOnlyYouAccessoriesLocalDataUseCase()
                        )
                    }
                }
            }
        }

        return result
    }
}
