/*
 * Uploads an incident's pending attachments one at a time and reports progress to the fragment
 * through LiveData streams. uploadAttachments walks the list on the default dispatcher. For each
 * pending item it marks the item as uploading, gets a base64 encoding from the use case and sends
 * it, then sets the item to uploaded or failed. The whole list is reposted after each change. A
 * 413 code from the server is posted as it arrives; after the loop come one overall success flag
 * and, if the device is offline, a no-network event.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.AttachmentUseCase
import com.base.framework.network.AbstractErrorEvent
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.NetworkUtils
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UploadAttachmentFragmentViewModel(private val attachmentUseCase: AttachmentUseCase,private val networkUtils: NetworkUtils): BaseFragmentViewModel() {

    /**
     * Receives the same list instance on every post; items are mutated in place, so observers read
     * current statuses from it.
     */
    private val _updateListAttachmentsEvent = MutableLiveData<List<AttachmentMYM>>()
    val updateListAttachmentsEvent: LiveData<List<AttachmentMYM>> = _updateListAttachmentsEvent

    private val _sendUploadResultEvent = MutableLiveData<Boolean>()
    val sendUploadResultEvent: LiveData<Boolean> = _sendUploadResultEvent

    private val _networkResultEvent = MutableLiveData<Int>()
    val networkResultEvent: LiveData<Int> = _networkResultEvent

    /**
     * In the code here it only ever carries 413, posted when an upload callback reports that error
     * code.
     */
    private val _sendUploadErrorEvent = MutableLiveData<Int?>()
    val sendUploadErrorEvent: LiveData<Int?> = _sendUploadErrorEvent

    fun uploadAttachments(incidentId: String, listAttachments: List<AttachmentMYM>){
        launch{
            // Work runs on Dispatchers.Default, which is why every update below uses postValue:
            // setValue throws when called off the main thread.
            withContext(Dispatchers.Default){
                // Starts true and is cleared by any failed item; an empty list, or one with no
                // pending items, posts true.
                var isUploadSuccess = true
                // Statuses: 0 = pending, 3 = uploading, 1 = uploaded, 2 = failed
                listAttachments.forEach {
                    // Only pending items are sent, so items already uploaded or failed are skipped
                    // and do not change the overall result.
                    if(it.status == 0){
                        // Set and posted before encoding so observers can show progress while the
                        // file is read.
                        it.status = 3
                        updateListAttachments(listAttachments)
                        val fileName = it.name
                        val base64 = attachmentUseCase.getBase64(it)
                        // A missing name or a null encoding fails the item without any network
                        // call.
                        if(base64 != null && fileName != null){
                            val uploadResult = attachmentUseCase.uploadAttachment(
                                    incidentId,
                                    fileName,
                                    base64,
                                    object : CallBackListener<ResultEvent<AttachmentMYM>> {
                                        // The callback may set the status and clear the flag, but
                                        // the boolean returned by uploadAttachment then sets the
                                        // final status below.
                                        override fun invoke(result: ResultEvent<AttachmentMYM>) {
                                            if (result is ResultEvent.Success) {
                                                it.status = 1
                                            } else if (result is ResultEvent.Failure) {
                                                val code = result.errorCode
                                                if (code != null
                                                       && code == 413) {
                                                    _sendUploadErrorEvent.postValue(413)
                                                }
                                                it.status = 2
                                                isUploadSuccess = false
                                            }
                                        }

                                        override fun onError(error: Failure) {
                                            MyMLogger.e("Upload attachments error : ${error.errorCode}:${error.errorLabel}")
                                        }
                                    })
                            if (uploadResult) {
                                it.status = 1
                            }else{
                                it.status = 2
                                isUploadSuccess = false
                            }
                            updateListAttachments(listAttachments)
                        }else{
                            it.status = 2
                            isUploadSuccess = false
                            updateListAttachments(listAttachments)
                        }
                    }
                }
                sendUploadResult(isUploadSuccess)
            }
            // Checked only after the loop and the overall result, so the no-network event follows
            // all per-item updates.
            if (!networkUtils.isOnline) {
                _networkResultEvent.postValue(AbstractErrorEvent.ERROR_NO_NETWORK)
            }
        }
    }

    /**
     * postValue keeps only the latest value posted before the main thread runs, so observers may
     * see the final state rather than every step.
     */
    private fun updateListAttachments(listAttachments: List<AttachmentMYM>){
        _updateListAttachmentsEvent.postValue(listAttachments)
    }

    private fun sendUploadResult(isSuccess: Boolean){
         _sendUploadResultEvent.postValue(isSuccess)
    }

}
