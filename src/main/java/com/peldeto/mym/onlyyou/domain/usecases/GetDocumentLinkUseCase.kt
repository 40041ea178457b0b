/*
 * Resolves the presentation document link, using the presentation list the repository already
 * returns, or else running the full services fetch and reading that list again. Only the first
 * presentation's docUrl is used, and an empty string stands in when it is null.
 */
package com.peldeto.mym.onlyyou.domain.usecases

import com.peldeto.mym.onlyyou.domain.entities.OnlyYouPresentation
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouPresentationState
import com.peldeto.mym.onlyyou.domain.entities.OnlyYouState
import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository

class GetDocumentLinkUseCase(
    private val onlyYouRepository: OnlyYouRepository,
     private val getOnlyYouAllServicesDataUseCase: GetOnlyYouAllServicesDataUseCase,
) {
    suspend operator fun invoke(): OnlyYouPresentation {
        // Use the locally stored presentation if present, otherwise refresh all services first
        if (!onlyYouRepository.getOnlyYouPresentationLocalData().isNullOrEmpty()) {
            // The list is read a second time here, and its first element's docUrl becomes the
            // link.
            val resp = OnlyYouPresentation(
                OnlyYouPresentationState.SUCCESS,
                onlyYouRepository.getOnlyYouPresentationLocalData()?.get(0)?.docUrl ?: ""
            )
            return resp
        } else {

            // The repository is queried again after this call, and only a non-empty second read
            // gives SUCCESS.
            val onlyYouDataObj = getOnlyYouAllServicesDataUseCase.getOnlyYouAllServicesData()
            if (onlyYouDataObj.state == OnlyYouState.SUCCESS) {
                if (onlyYouDataObj.onlyYouArrayListObj != null) {
                    return if (!onlyYouRepository.getOnlyYouPresentationLocalData().isNullOrEmpty()) {
                        val resp = OnlyYouPresentation(
                            OnlyYouPresentationState.SUCCESS,
                            onlyYouRepository.getOnlyYouPresentationLocalData()?.get(0)?.docUrl ?: ""
                        )
                        resp
                    } else {
                        // The fetch succeeded, but the presentation list is still null or empty.
                        OnlyYouPresentation(
                            OnlyYouPresentationState.ERROR
                        )
                    }
                }
            } else {
                OnlyYouPresentation(
                    OnlyYouPresentationState.ERROR
                )
            }

        }
        // Reached when the fetch fails, or when it succeeds with a null onlyYouArrayListObj.
        return OnlyYouPresentation(
            OnlyYouPresentationState.ERROR
        )
    }
}
