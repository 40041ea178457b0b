/*
 * Uploads the attachments of a contact-support incident and shows whether the upload succeeded.
 * The incident id and the attachment list come from a view model shared with the host activity,
 * and this fragment's own view model does the upload and reports back through LiveData events.
 * Success hands control back through the shared success event. Failure, a missing incident id or a
 * network event switches the screen to a partial-success state with retry and ignore buttons,
 * where error code 413 or the no-network code selects a specific message. Retry restores the
 * in-progress look and starts the upload again. Attachment lists flow from this fragment's view
 * model into the shared one, and the shared LiveData drives the list shown in the RecyclerView.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.entities.AttachmentMYM
import com.base.framework.network.AbstractErrorEvent
import com.base.view.adapter.AttachmentsAdapter
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.base.view.viewmodel.UploadAttachmentFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class UploadAttachmentFragment: BaseFragment<UploadAttachmentFragmentViewModel>(UploadAttachmentFragmentViewModel::class), AttachmentsAdapter.OnRemoveAttachmentItemClickListener {

    /**
     * Built from the first non-null list that arrives, then reused through updateData for every
     * later list.
     */
    private var mAdapter: AttachmentsAdapter? = null

    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the host activity and shared
     * with its other fragments.
     */
    private val sharedViewModel : ContactSupportActivityViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        sharedViewModel.pushOpenScreenEvent("CONTACT_FORM_SUBMISSION","")
        return inflater.inflate(R.layout.fragment_upload_attachment, container, false) as ViewGroup
    }

    override fun initViews(view: View) {
        setListener()
        // The upload starts each time the views are initialised, before the RecyclerView gets its
        // layout manager and divider.
        uploadAttachments()

        val dividerItemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rv_attachments).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_attachments).addItemDecoration(dividerItemDecoration)
    }

    override fun initObservers() {
        // Copies each list produced by this fragment's view model into the shared one, which is
        // what uploadAttachments reads on the next retry.
        baseFragmentViewModel.updateListAttachmentsEvent.observe(viewLifecycleOwner) { listAttachment ->
            sharedViewModel.listAttachments = listAttachment
        }

        baseFragmentViewModel.sendUploadResultEvent.observe(viewLifecycleOwner) {
            manageUploadResult(it)
        }

        baseFragmentViewModel.sendUploadErrorEvent.observe(viewLifecycleOwner) {
            manageUploadErrorResult(it)
        }

        // Any network result event is handled as a no-network error, whatever value it carries.
        baseFragmentViewModel.networkResultEvent.observe(viewLifecycleOwner) {
            manageUploadErrorResult(AbstractErrorEvent.ERROR_NO_NETWORK)
        }

        sharedViewModel.listAttachment.observe(viewLifecycleOwner) { listAttachments ->
            updateListAttachments(listAttachments)
        }
    }

    /**
     * Does nothing when the fragment has no context or the list is null, so no adapter is created
     * in either case.
     */
    private fun updateListAttachments(pListAttachments: List<AttachmentMYM>?) {
        context?.let { context ->
            pListAttachments?.let {
                if (mAdapter != null && mAdapter is AttachmentsAdapter) {
                    (mAdapter as AttachmentsAdapter).updateData(pListAttachments)
                } else {
                    mAdapter = AttachmentsAdapter(context, pListAttachments, this, false)
                    requireView().findViewById<RecyclerView>(R.id.rv_attachments).adapter = mAdapter
                }
            }
        }
    }

    /**
     * Shows the same partial-success state as a failed upload, then sets the detail message for
     * 413, the HTTP "payload too large" status, or for the no-network code; any other code leaves
     * that text as it already was.
     */
    private fun manageUploadErrorResult(it: Int?) {
        requireView().findViewById<CustomTextView>(R.id.tv_title_upload).setText(R.string.RLC_ContactForm_ConfirmationPage_PartialSuccess)
        requireView().findViewById<CustomTextView>(R.id.tv_text_upload).visibility = View.VISIBLE
        requireView().findViewById<CustomTextView>(R.id.btn_ignore).visibility = View.VISIBLE
        requireView().findViewById<CustomTextView>(R.id.btn_retry).visibility = View.VISIBLE
        requireView().findViewById<CustomTextView>(R.id.tv_text_size_big).visibility = View.VISIBLE
        if (it == 413) {
            requireView().findViewById<CustomTextView>(R.id.tv_text_size_big).text = getString(R.string.RLC_ContactForm_ConfirmationPage_SizeError)
        } else if (it == AbstractErrorEvent.ERROR_NO_NETWORK) {
            requireView().findViewById<CustomTextView>(R.id.tv_text_size_big).text = getString(R.string.Common_Error_NoNetwork)
        }
    }

    private fun uploadAttachments() {
        // The shared attachment status is reset before every attempt, including retries.
        sharedViewModel.resetAttachmentStatus()
        val incidentId : String? = sharedViewModel.incidentId
        val listAttachments : List<AttachmentMYM> = sharedViewModel.listAttachments
        // With a null incident id no upload is made, and the failure screen with retry and ignore
        // appears right away.
        incidentId?.let {
            baseFragmentViewModel.uploadAttachments(incidentId,listAttachments)
        }?: kotlin.run {
            manageUploadResult(false)
        }
    }

    /**
     * True passes control back through the shared success event, while false leaves the user on
     * this screen to retry or ignore.
     */
    private fun manageUploadResult(it: Boolean) {
        if (it) {
            sharedViewModel.triggerSendFormSuccessEvent()
        } else {
            requireView().findViewById<CustomTextView>(R.id.tv_title_upload).setText(R.string.RLC_ContactForm_ConfirmationPage_PartialSuccess)
            requireView().findViewById<CustomTextView>(R.id.tv_text_upload).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.btn_ignore).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.btn_retry).visibility = View.VISIBLE
            requireView().findViewById<CustomTextView>(R.id.tv_text_size_big).visibility = View.VISIBLE
        }
    }

    private fun setListener() {
        // The retry button is enabled explicitly here rather than relying on the layout.
        requireView().findViewById<CustomTextView>(R.id.btn_retry).isEnabled = true
        requireView().findViewById<CustomTextView>(R.id.btn_retry).setOnClickListener {
            sharedViewModel.pushClickEvent("CONTACTFORM_UPLOAD","CLICK_RETRY","OPEN_CONTACTFORM_SUBMISSION_PAGE","")
            retryUpload()
        }
        requireView().findViewById<CustomTextView>(R.id.btn_ignore).setOnClickListener {
            sharedViewModel.pushClickEvent("CONTACTFORM_UPLOAD","CLICK_IGNORE","OPEN_CONTACTFORM_CONFIRMATION_PAGE","")
            // Ignoring fires the same success event as a full upload, so the form counts as sent
            // without its attachments.
            sharedViewModel.triggerSendFormSuccessEvent()
        }
    }

    private fun retryUpload() {
        // The buttons become INVISIBLE and keep their space, while the texts become GONE, before
        // the next upload starts.
        requireView().findViewById<CustomTextView>(R.id.tv_title_upload).setText(R.string.RLC_ContactForm_ConfirmationPage)
        requireView().findViewById<CustomTextView>(R.id.tv_text_upload).visibility = View.GONE
        requireView().findViewById<CustomTextView>(R.id.btn_ignore).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextView>(R.id.btn_retry).visibility = View.INVISIBLE
        requireView().findViewById<CustomTextView>(R.id.tv_text_size_big).visibility = View.GONE
        uploadAttachments()
    }

    /**
     * Removing an attachment from the list has no effect on this screen.
     */
    override fun onRemoveAttachmentClick(position: Int) {
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            UploadAttachmentFragment()
    }
}
