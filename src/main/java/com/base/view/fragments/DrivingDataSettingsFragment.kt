/*
 * Shows a settings screen with three actions: spreadsheet export, trip backup export and trip
 * import. Each is either made clickable or greyed out, depending on the settings state from the
 * fragment's view model. Exports come back as URIs that are shared through PhoneUtils. An import
 * URI arrives either in the launch arguments or from a document picker result, and is kept in the
 * view model's importUri. In both cases the shared activity view model is asked to check
 * read-storage permission, and the import only runs when the grant observer sees true while a URI
 * is held. The shared view model's loading indicator is shown before an import and hidden when an
 * export URI or an error arrives.
 */
package com.base.view.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.utils.PhoneUtils
import com.base.view.viewmodel.DrivingDataSettingsActivityViewModel
import com.base.view.viewmodel.DrivingDataSettingsFragmentViewModel
import com.peldeto.mym.R
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.view.CustomTextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DrivingDataSettingsFragment : BaseFragment<DrivingDataSettingsFragmentViewModel>(DrivingDataSettingsFragmentViewModel::class) {

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the result of the document
         * picker.
         */
        private const val RQ_INTENT_IMPORT = 100

        private const val EXTERNAL_IMPORT_URI = "EXTERNAL_IMPORT_URI"
        @JvmStatic
        fun newInstance(externalImportUri: Uri?) = DrivingDataSettingsFragment().apply {
            arguments = Bundle().apply { putParcelable(EXTERNAL_IMPORT_URI, externalImportUri) }
        }
    }

    private val sharedViewModel: DrivingDataSettingsActivityViewModel by sharedViewModel()
    private val phoneUtils: PhoneUtils by inject()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_driving_data_settings_refacto, container, false)
    }

    override fun initViews(view: View) {
        // The URI is kept on the view model rather than in the fragment, so the settings observer,
        // the permission observer and onActivityResult all read and write the same value.
        baseFragmentViewModel.importUri = arguments?.getParcelable(EXTERNAL_IMPORT_URI)

        baseFragmentViewModel.checkSettings()
    }

    override fun initObservers() {
        // Each emission binds all three rows again; if an import URI is pending, it also requests
        // the permission check, which is how a URI from the launch arguments leads to an import.
        baseFragmentViewModel.isSettingsEnabled.observe(viewLifecycleOwner) {
            setupExportExcel(it.isExportExcelEnabled)
            setupExportTrips(it.isExportTripsEnabled)
            setupImportTrips(it.isImportTripsEnabled)
            baseFragmentViewModel.importUri?.let { _ ->
                sharedViewModel.checkReadStoragePermissions()
            }
        }

        // The loading indicator is hidden on any emission, including null; a file is shared only
        // when the URI is non-null.
        baseFragmentViewModel.exportExcelUri.observe(viewLifecycleOwner) {
            sharedViewModel.isLoadingDisplayed(false)
            if (it != null) {
                // The subject line is formatted with the brand name, and the file is sent as CSV.
                phoneUtils.shareFile(requireActivity(), getString(
                    R.string.DrivingTab_TripsExport_EmailObject,
                    getString(R.string.brand_name_display)),
                    getString(R.string.DrivingTab_TripsExport_EmailText),
                    it, "text/csv")
            }
        }

        baseFragmentViewModel.exportTripsUri.observe(viewLifecycleOwner) {
            sharedViewModel.isLoadingDisplayed(false)
            if (it != null) {
                // The backup file is shared as generic binary data rather than with a specific
                // format type.
                phoneUtils.shareFile(requireActivity(), getString(R.string.TripsExport_MailSubject),
                    getString(R.string.TripsExport_EmailText), it,
                    "application/octet-stream")
            }
        }

        sharedViewModel.readStoragePermissionGranted.observe(viewLifecycleOwner) {
            // Both conditions are needed: a grant with no URI does nothing, and a held URI with a
            // denial does nothing.
            if (it && baseFragmentViewModel.importUri != null) {
                baseFragmentViewModel.pushClickEvent("SETTINGS_DRINGINBACKUP", "CLICK_IMPORT_BUTTON", "CLICK_IMPORT_BUTTON", "")
                sharedViewModel.isLoadingDisplayed(true)
                baseFragmentViewModel.importTrips()
            }
        }

        baseFragmentViewModel.showError.observe(viewLifecycleOwner) {
            sharedViewModel.isLoadingDisplayed(false)
            // The value is a title and message pair; an error with a null or empty title only
            // hides the loading indicator and shows no dialog.
            val (title, message) = it
            if (!title.isNullOrEmpty()) {
                sharedViewModel.showErrorDialog(title to message)
            }
        }
    }

    /**
     * When enabled, only a click listener is attached; when disabled, the row gets no listener and
     * is restyled.
     */
    private fun setupExportExcel(isEnabled: Boolean) {
        if (isEnabled) {
            requireView().findViewById<CustomTextView>(R.id.driving_settings_export_save_excel_tv).setOnClickListener {
                baseFragmentViewModel.pushClickEvent("SETTINGS_DRINGINBACKUP", "CLICK_CVS_BUTTON", "CLICK_CVS_BUTTON", "")
                baseFragmentViewModel.exportExcel()
            }
        } else {
            setupDeactiveMode(requireView().findViewById(R.id.driving_settings_export_save_excel_tv))
        }
    }

    private fun setupExportTrips(isEnabled: Boolean) {
        if (isEnabled) {
            requireView().findViewById<CustomTextView>(R.id.driving_tech_trip_save_tv).setOnClickListener {
                baseFragmentViewModel.pushClickEvent("SETTINGS_DRINGINBACKUP", "CLICK_BACKUP_BUTTON", "CLICK_BACKUP_BUTTON", "")
                baseFragmentViewModel.exportTrips()
            }
        } else {
            setupDeactiveMode(requireView().findViewById(R.id.driving_tech_trip_save_tv))
        }
    }

    private fun setupImportTrips(isEnabled: Boolean) {
        if (isEnabled) {
            requireView().findViewById<CustomTextView>(R.id.driving_settings_import_tv).setOnClickListener {
                startActivityForResult(intentSearchImportDocuments, RQ_INTENT_IMPORT)
            }
        } else {
            setupDeactiveMode(requireView().findViewById(R.id.driving_settings_import_tv))
        }
    }

    private fun setupDeactiveMode(view: CustomTextView) {
        // The single-argument setTextAppearance exists only from API 23, so older versions use the
        // overload that takes a Context.
        if (UIUtils.hasMarshmallow()) {
            view.setTextAppearance(R.style.SettingsDeactivatedLabel)
        } else {
            view.setTextAppearance(context, R.style.SettingsDeactivatedLabel)
        }
        // Every non-null compound drawable is tinted with chevronColor; SRC_IN keeps the
        // drawable's shape but replaces its colours.
        view.compoundDrawables.forEach { drawable ->
            drawable?.colorFilter = PorterDuffColorFilter(
                requireActivity().resources.getColor(R.color.chevronColor),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    private val intentSearchImportDocuments: Intent
        get() {
            val intentDoc = Intent(Intent.ACTION_GET_CONTENT)
            intentDoc.type = "*/*"
            // The fourth type is "application/" followed by text taken from a string resource.
            val mimeTypes = arrayOf(
                "application/octet-stream",
                "application/json",
                "application/x-stream",
                "application/"+getString(R.string.IMPORT_TRIPS_FILE_EXTENSION))
            intentDoc.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            return intentDoc
        }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // Cancelled picks and results without data are ignored, so any previous importUri is kept.
        if (requestCode == RQ_INTENT_IMPORT && resultCode == Activity.RESULT_OK && resultData != null) {
            // This replaces any URI that came from the launch arguments; the import then goes
            // through the same permission observer as the launch path.
            baseFragmentViewModel.importUri = resultData.data
            sharedViewModel.checkReadStoragePermissions()
        }
    }
}
