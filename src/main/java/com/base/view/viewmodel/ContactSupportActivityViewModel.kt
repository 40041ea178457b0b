/*
 * Holds the attachment list and the send events for the contact support activity. Every attachment
 * edit ends by assigning listAttachments, which stores the list in latestAttachments for reads and
 * posts it to listAttachment for observers. The add, remove and reset methods change the list in
 * place and then assign it back. Setting incidentId hides the loader. Contact data and the
 * presentation flag come straight from their use cases.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.AttachmentMYM
import com.base.domain.usecases.ContactUseCase
import com.base.domain.usecases.IsComingFromOnlyYouPresentationUseCase
import com.base.domain.usecases.SetComingFromOnlyYouPresentationUseCase
import com.base.view.activities.BaseActivityViewModel

class ContactSupportActivityViewModel(
    private val contactUseCase: ContactUseCase,
    private val isComingFromOnlyYouPresentationUseCase: IsComingFromOnlyYouPresentationUseCase,
    private val setComingFromOnlyYouPresentationUseCase: SetComingFromOnlyYouPresentationUseCase
) : BaseActivityViewModel() {

    private val _listAttachment = MutableLiveData<List<AttachmentMYM>>()
    /**
     * Keeps the list last assigned, so reads do not depend on when postValue reaches the LiveData.
     */
    private var latestAttachments: List<AttachmentMYM>? = null
    val listAttachment: LiveData<List<AttachmentMYM>> = _listAttachment
    /**
     * Reads give an empty list before anything is posted. Writes go through postValue, so reads
     * take the list last written, which the posted value may not hold yet.
     */
    var listAttachments: List<AttachmentMYM>
        get() = latestAttachments ?: mutableListOf()
        set(listAttachment) {
            latestAttachments = listAttachment
            _listAttachment.postValue(listAttachment)
        }

    // The current list is modified in place and posted again
    fun addAttachment(attachment: AttachmentMYM) {
        // The cast needs a mutable list. Before any assignment, the getter returns a new
        // mutableListOf, so the first add starts from an empty list.
        val listAttachment = listAttachments as MutableList<AttachmentMYM>
        listAttachment.add(attachment)
        listAttachments = listAttachment
    }

    fun removeAttachment(position: Int) {
        // This reads the LiveData's value rather than latestAttachments, so it sees only what
        // postValue has already delivered. The position must be an index in that list.
        val listAttachment = _listAttachment.value as MutableList<AttachmentMYM>
        listAttachment.removeAt(position)
        listAttachments = listAttachment
    }

    fun resetAttachmentStatus() {
        listAttachments.let {
            it.forEach {
                // Any status other than 1 becomes 0: a 2 is set to 0 and a 1 stays. The same list
                // is then assigned again so observers receive it.
                if (it.status != 1)
                    it.status = 0
            }
            listAttachments = it
        }
    }

    private var incidentIdValue: String? = null
    var incidentId: String?
        get() = incidentIdValue
        set(value) {
            incidentIdValue = value
            // Any assignment hides the loader, a null one included.
            hideLoader()
        }

    fun getContactFrom() = contactUseCase.getContactFrom()

    private val _sendFormSuccessEvent = MutableLiveData<Boolean>()
    val sendFormSuccessEvent: LiveData<Boolean> = _sendFormSuccessEvent
    /**
     * Each call posts true, and the LiveData keeps true afterwards, so observers that attach later
     * receive it too.
     */
    fun triggerSendFormSuccessEvent() {
        _sendFormSuccessEvent.postValue(true)
    }

    private val _sendFormWithAttachmentsEvent = MutableLiveData<Boolean>()
    val sendFormWithAttachmentsEvent: LiveData<Boolean> = _sendFormWithAttachmentsEvent
    fun triggerSendFormWithAttachmentsEvent() {
        _sendFormWithAttachmentsEvent.postValue(true)
    }

    private val _incidentCreationSuccessEvent = MutableLiveData<Boolean>()
    val incidentCreationSuccessEvent: LiveData<Boolean> = _incidentCreationSuccessEvent
    fun triggerincidentcreationSuccessEvent() {
        // Unlike the other events, this uses setValue, so it must run on the main thread and
        // observers get the value at once.
        _incidentCreationSuccessEvent.value = true
    }

    fun comingFromOnlyYouPresentation() = isComingFromOnlyYouPresentationUseCase()
    fun setComingFromOnlyYouPresentation(isComing: Boolean) = setComingFromOnlyYouPresentationUseCase(isComing)

}
