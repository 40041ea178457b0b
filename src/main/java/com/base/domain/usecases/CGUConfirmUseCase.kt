/*
 * Runs the CGU confirmation on the Default dispatcher and converts the repository's ResultEvent
 * into a CGUConfirm whose state is SUCCESS or ERROR.
 */
package com.base.domain.usecases

import com.base.domain.entities.CGUConfirm
import com.base.domain.entities.CGUConfirmFailure
import com.base.domain.entities.CGUConfirmState
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CGUConfirmRepository
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CGUConfirmUseCase(private val cguConfirmRepository: CGUConfirmRepository, private val culture: CultureConfigurationService){
    suspend operator fun invoke(): CGUConfirm = withContext(Dispatchers.Default){
        // The saved culture is sent twice: once reduced by splitLanguage to a language and once
        // whole, alongside the site code.
        when(val result = cguConfirmRepository.onCGUConfirm(
            culture.getSiteCode(), culture.splitLanguage(culture.getSavedCulture()), culture.getSavedCulture()
        )){
            is ResultEvent.Success -> {
                CGUConfirm(
                    state = CGUConfirmState.SUCCESS,
                    cguConfirmResult = result.value
                )
            }
            is ResultEvent.Failure -> {
                // Both the error code and the error label from the failure are kept in
                // CGUConfirmFailure for the caller.
                CGUConfirm(
                    state = CGUConfirmState.ERROR,
                    cguConfirmFailure = CGUConfirmFailure(errorCode = result.errorCode, result.errorLabel)
                )
            }
        }
    }
}
