/*
 * Collects a support request (title, comment, chosen car, optional attachments and a log opt-in)
 * and asks the fragment view model to create an incident from it. The send button calls validForm,
 * which calls createLogIncident; the incidentResult observer then runs manageLogIncidentResult,
 * which exports trips, turns the export into log zips and adds them as attachments. The
 * activity-scoped sharedViewModel holds the attachment list and the incident id, so files the user
 * picks and generated log zips end up in one list. Picking a file goes through a storage
 * permission check, then the system picker, then onActivityResult.
 */
package com.base.view.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.domain.entities.AttachmentMYM
import com.base.domain.entities.EIncidentState
import com.base.domain.entities.IncidentResult
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.framework.di.contactSupportModules
import com.base.framework.di.uploadAttachmentModules
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.LogExporter
import com.base.utils.PathUtils
import com.base.view.adapter.AttachmentsAdapter
import com.base.view.viewmodel.ContactSupportActivityViewModel
import com.base.view.viewmodel.ContactSupportFragmentViewModel
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.dialog.SelectItemDialogFragment
import kotlinx.android.synthetic.main.fragment_contact_support.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.module.Module

/**
 * Implements the adapter's remove listener so that rows in the list built by updateListAttachments
 * report removals back here.
 */
class ContactSupportFragment :
    BaseFragment<ContactSupportFragmentViewModel>(ContactSupportFragmentViewModel::class),
    AttachmentsAdapter.OnRemoveAttachmentItemClickListener {


    /**
     * One watcher is attached to both text fields, so it recomputes the send button state from
     * both fields on every keystroke.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            // Both fields are read directly, because charSequence only holds the field that
            // changed; clearing either one disables the button again.
            btn_contact.isEnabled =
                edit_title.text.toString().isNotEmpty() && edit_comment.text.toString().isNotEmpty()
        }
    }



    /**
     * Resolved from the host activity, so attachments and the incident id stay with the activity
     * rather than with this fragment's view.
     */
    private val sharedViewModel: ContactSupportActivityViewModel by sharedViewModel()
    private val pathUtils: PathUtils by inject()
    private val logExporter: LogExporter by inject()
    private val pimsTripNDriveRepository:PIMSTripNDriveRepository by inject()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_contact_support, container, false) as ViewGroup

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the file picker or the permission prompt
        // pushes this screen event again.
        sharedViewModel.pushOpenScreenEvent("CONTACT_FORM", "CONTACT_ASSISTANCE")
    }


    override fun getModulesList(): List<Module> =
        listOf(contactSupportModules, uploadAttachmentModules)



    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        // Only the file picker result is handled here; anything else goes to the superclass.
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The picked file's URI is in resultData.getData().

            resultData?.let { intent ->
                context?.let { context ->
                    pathUtils.getPath(intent.data)?.let { path ->
                        sharedViewModel.addAttachment(AttachmentMYM(path, intent.data))
                    } ?: run {
                        // Reached when the picked URI cannot be resolved to a path; no attachment
                        // is added.
                        showError(
                            getString(R.string.Common_Error),
                            getString(R.string.Common_Error_0)
                        )
                    }

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, resultData)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is checked, since just one permission is requested in
        // addAttachment.
        if (requestCode == MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE) {
            // Request for storage read permission.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the picker opens at once, so the user does not have to tap again. On
                // denial nothing happens and no message is shown.
                performFileSearch()
            }
        }
    }

    override fun initViews(view: View) {
        // The asterisks mark the required fields and match the legend set on fieldsRequired.
        til_title.hint = getString(R.string.RLC_ContactForm_Page_TitleField) + "*"
        til_comment.hint = getString(R.string.RLC_ContactForm_Page_Comment) + "*"
        fieldsRequired.text = "* " + getString(R.string.Common_Error_MandatoryField)
        // The button state is set here as well, because the watcher added in setListeners only
        // reacts to later edits.
        btn_contact.isEnabled =
            edit_title.text.toString().isNotEmpty() && edit_comment.text.toString().isNotEmpty()
        initTitle()
        setListeners()
    }

    override fun initObservers() {

        // Each observer is bound to viewLifecycleOwner, so it is dropped when the view is
        // destroyed.
        baseFragmentViewModel.listCars.removeObservers(this)
        baseFragmentViewModel.listCars.observe(viewLifecycleOwner) { listCars ->
            refreshCarsListVisibility(listCars)
        }


        baseFragmentViewModel.selectedCar.removeObservers(this)
        baseFragmentViewModel.selectedCar.observe(viewLifecycleOwner) { selectedCar ->
            tv_car.text = selectedCar?.shortModel
        }



        baseFragmentViewModel.incidentResult.removeObservers(this)
        baseFragmentViewModel.incidentResult.observe(viewLifecycleOwner) { incidentResult ->
            manageLogIncidentResult(incidentResult)
        }

        sharedViewModel.listAttachment.removeObservers(this)
        sharedViewModel.listAttachment.observe(viewLifecycleOwner) { listAttachments ->
            updateListAttachments(listAttachments)
        }
    }


    private fun initTitle() {
        contactFormIitle.setText(R.string.RLC_ContactForm_Page_Intro_2)
    }

    /**
     * A null list counts as empty. The icon, title, value and divider of the car row are shown or
     * hidden together.
     */
    private fun refreshCarsListVisibility(listCars:List<UserCarMYM>?){
        if (listCars.isNullOrEmpty()) {
            ic_vehicule.visibility = View.GONE
            tv_title_car.visibility = View.GONE
            tv_car.visibility = View.GONE
            view_divider.visibility = View.GONE
        } else {
            ic_vehicule.visibility = View.VISIBLE
            tv_title_car.visibility = View.VISIBLE
            tv_car.visibility = View.VISIBLE
            view_divider.visibility = View.VISIBLE
        }
    }



    private fun displayListCar() {
        // Cars are mapped to the merge BO type the dialog shows, and the current selection is
        // passed the same way so it can be preselected.
        val userCarBOS = baseFragmentViewModel.getUserCars().orEmpty().map { it.toMMX() }
        val dialog =  SelectItemDialogFragment.newInstance(userCarBOS ,baseFragmentViewModel.selectedCar.value?.toMMX())
        dialog.show(childFragmentManager, "selectItemDialogFragment")
        dialog.setOnSelectItemDialogListener { car ->
            // The dialog's rows carry the merge BOs of the list it was given.
            (car as UserCarMergeBO).toMym()?.let { baseFragmentViewModel.setSelectedCar(it) }
        }
    }

    private fun setListeners() {

        edit_title.addTextChangedListener(textWatcher)
        edit_comment.addTextChangedListener(textWatcher)

        btn_contact.setOnClickListener {

            // Reset the attachment status when there are no attachments.
            if(sharedViewModel.listAttachments.isEmpty()){
                sharedViewModel.resetAttachmentStatus()
            }
            validForm()
        }
        btn_add_attachment.setOnClickListener {
            sharedViewModel.pushClickEvent("CONTACTFORM_FORM", "CLICK_ADD_FILE", "OPEN_FILESELECTION_MENU", "")
            addAttachment()
        }
        tv_car.setOnClickListener {
            displayListCar()
        }
        // When log activation is off the checkbox is hidden but still read by validForm and
        // manageLogIncidentResult. It then keeps its default checked state.
        if(baseFragmentViewModel.isLogActivate()) {
            cb_optin2.visibility = View.VISIBLE
            // Ticking the box only pushes an analytics event; its value is read later, at send
            // time.
            cb_optin2.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    sharedViewModel.pushClickEvent("CONTACTFORM_FORM", "CLICK_CB_TRIPS", "ACTIVATE_TRIPS_CHECKBOX", "")
                }
            }
        }else{
            cb_optin2.visibility = View.GONE
        }
    }

    private fun validForm() {
        // A null VIN passes this check: null?.isEmpty() is null, and null != true is true. An
        // empty VIN "" gives true != true, which is false, so the error is shown.
        if (baseFragmentViewModel.selectedCar.value != null && baseFragmentViewModel.selectedCar.value?.vin?.isEmpty() != true) {
            sharedViewModel.pushClickEvent("CONTACTFORM_FORM", "CLICK_SEND", "OPEN_CONTACTFORM_CONFIRMATION_PAGE", "")
            // The third flag is true only when the contact source is "c1st" and the box is ticked;
            // the fourth is the box state alone.
            baseFragmentViewModel.createLogIncident(
                edit_title.text.toString(),
                edit_comment.text.toString(),
                sharedViewModel.getContactFrom() == "c1st" && cb_optin2.isChecked,
                cb_optin2.isChecked
            )
        } else {
            showError(
                getString(R.string.Common_Error),
                getString(R.string.FormulaireCare_No_VIN)
            )
        }
    }



    private fun manageLogIncidentResult(incidentResult:IncidentResult?){
        incidentResult?.let{
            // Success needs a non-failure state and a non-null incident id. Anything else falls to
            // the generic error below.
            if(it.state != EIncidentState.FAILURE && it.incident?.incidentId != null) {
                // If the selected car or its VIN is null, no export starts, no error is shown and
                // no send event fires.
                baseFragmentViewModel.selectedCar.value?.vin?.let { vin ->
                    pimsTripNDriveRepository.exportTrips(object: CallBackListener<String> {
                        override fun invoke(result: String) {
                            // The string from the trip export is passed as the last argument, and
                            // each returned path becomes an attachment with no URI.
                            val zipPaths = logExporter.getLogsZip(
                                    vin,
                                    true,
                                    cb_optin2.isChecked,
                                    requireActivity(),
                                    null,
                                    result
                                )
                                if(zipPaths.isNotEmpty()){
                                    for (path in zipPaths)
                                        sharedViewModel.addAttachment(AttachmentMYM(path, null))
                                }else{
                                    showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0))
                                }
                                // The incident id is stored before either event is triggered. The
                                // event chosen depends on the whole attachment list, so a
                                // user-picked file makes it the attachments event even when
                                // zipping failed.
                                sharedViewModel.incidentId = it.incident.incidentId
                                if(sharedViewModel.listAttachments.isEmpty()){
                                    sharedViewModel.triggerSendFormSuccessEvent()
                                }else {
                                    sharedViewModel.triggerSendFormWithAttachmentsEvent()
                                }
                        }

                        // On export failure no log zip is made: the error is shown (the callback
                        // comes off the main thread) and, as with an empty zip list, the form is
                        // still sent with the user's own attachments.
                        override fun onError(error: Failure) {
                            // The error code and label are logged before the error is shown to the
                            // user.
                            MyMLogger.e("getInfoTripsExporter error: ${error.errorCode}:${error.errorLabel}")
                            activity?.runOnUiThread { showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0)) }
                            sharedViewModel.incidentId = it.incident.incidentId
                            if(sharedViewModel.listAttachments.isEmpty()){
                                sharedViewModel.triggerSendFormSuccessEvent()
                            }else {
                                sharedViewModel.triggerSendFormWithAttachmentsEvent()
                            }
                        }

                    })
                }
            }else{
                showError(
                    getString(R.string.Common_Error),
                    getString(R.string.Common_Error_0)
                )
            }
        }?: run {
            // A null incident result gets the same generic error as a failed one.
            showError(
                getString(R.string.Common_Error),
                getString(R.string.Common_Error_0)
            )
        }
    }

    private fun updateListAttachments(listAttachments: List<AttachmentMYM>?) {
        context?.let { context ->
            listAttachments?.let {
                // The layout manager and adapter are rebuilt on each list change; the divider is
                // added only once, because the count guard stops dividers from stacking.
                val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
                rv_attachment.layoutManager = LinearLayoutManager(context)
                if (rv_attachment.itemDecorationCount == 0) rv_attachment.addItemDecoration(itemDecoration)
                // This fragment is passed in as the remove listener, so row removals reach
                // onRemoveAttachmentClick.
                val adapter = AttachmentsAdapter(context, it, this, true)
                rv_attachment.adapter = adapter
            }

        }
    }

    /**
     * Matched in onActivityResult to tell the picker's result apart from other results.
     */
    private val READ_REQUEST_CODE: Int = 42

    private fun addAttachment() {
        // Without the read permission this only requests it, and the picker opens later from
        // onRequestPermissionsResult. With the permission granted, the picker opens at once.
        context?.let { context ->
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                requestPermissions(
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE
                )
            } else {
                performFileSearch()
            }
        }
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the storage permission answer.
     */
    private val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: Int = 69

    /**
     * Fires an intent to spin up the "file chooser" UI and select a file.
     */
    private fun performFileSearch() {

        // ACTION_GET_CONTENT lets the user pick any openable file.
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {

            // CATEGORY_OPENABLE limits results to files that can be opened as a stream.
            addCategory(Intent.CATEGORY_OPENABLE)

            type = "*/*"
        }

        // The chosen file comes back to onActivityResult with READ_REQUEST_CODE.
        startActivityForResult(intent, READ_REQUEST_CODE)
    }

    override fun onRemoveAttachmentClick(position: Int) {
        // The position refers to the list last given to the adapter in updateListAttachments,
        // which mirrors sharedViewModel's attachment list.
        sharedViewModel.removeAttachment(position)
    }

    companion object {


        /**
         * Factory method to create a new instance of this fragment.
         *
         * @return A new instance of fragment ContactSupportFragment.
         */
        @JvmStatic
        fun newInstance() =
            ContactSupportFragment().apply {
            }
    }

}
