/*
 * Wraps attachment work for a customer-service incident. Base64 encoding is delegated to
 * StringHelperRepository. uploadAttachment turns the repository's callback-based upload into a
 * suspending call that yields true or false. Failures are also forwarded to the caller's
 * CallBackListener, while success is reported only through the returned Boolean.
 */
package com.base.domain.usecases

import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.CustomerServiceRepository
import com.base.domain.repository.StringHelperRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

class AttachmentUseCase (private val stringHelperRepository: StringHelperRepository,
                         private val customerServiceRepository: CustomerServiceRepository
) {

    fun getBase64(attachmentMYM: AttachmentMYM): String? {
        return stringHelperRepository.getBase64(attachmentMYM)
    }

    /**
     * Suspends until the repository's listener fires; the Boolean is the outcome, so callBacks
     * only ever hears about failures.
     */
    suspend fun uploadAttachment(incidentId: String, attachmentName: String, base64: String, callBacks: CallBackListener<ResultEvent<AttachmentMYM>>): Boolean = suspendCancellableCoroutine { continuation ->
        // Replace all '@' characters in attachmentName with '-'
        val attachmentName = attachmentName.replace("@", "-")
        customerServiceRepository.uploadAttachment(incidentId, attachmentName, base64, object : CallBackListener<ResultEvent<AttachmentMYM>>{

            override fun invoke(result: ResultEvent<AttachmentMYM>) {

                when(result){
                    is ResultEvent.Success<AttachmentMYM> -> {
                        continuation.resume(true)
                    }
                    is ResultEvent.Failure -> {
                        // Only the error code is carried into the failure passed on to callBacks.
                        callBacks.invoke(ResultEvent.Failure(result.errorCode))
                        continuation.resume(false)
                    }
                }
            }

            override fun onError(error: Failure) {
                callBacks.onError(error)
                continuation.resume(false)
            }
        })
    }
}
