/*
 * Lets the user type or scan a vehicle VIN, checks it through a view model shared with the hosting
 * activity, and reflects the answer on the input field and validate button. Each text change goes
 * to checkVINPattern, and the stateVIN value that comes back decides whether the button is
 * enabled, which error the field shows, or whether the view model is asked to continue (vinExist,
 * getPackageBrand). A scan icon is shown only when appOcrProvider reports true; it opens
 * ScanMyVINActivity, and the returned VIN is written into the field. Each packageApp value opens a
 * dialog offering to launch or install that package.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import com.base.utils.AppUtils
import com.base.utils.afterTextChanged
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.utils.scrollToTop
import com.base.utils.setRightImageClickListener
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.vehicle.domain.entities.CheckVinState
import com.peldeto.mym.vehicle.view.activities.AddCarHelpVINActivity
import com.peldeto.mym.vehicle.view.activities.ScanMyVINActivity
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import com.peldeto.mym.R as baseR

class AddCarByVinFragment : BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    companion object {
        /**
         * Request code sent with the scan screen and matched in onActivityResult; being a
         * companion var, it is shared by every instance of the fragment.
         */
        var requestCodeVinOcr = 22

        /**
         * Intent extra key under which the scan screen's result VIN is read.
         */
        var VIN_OCR = "VIN_OCR"
    }

    /**
     * Scoped to the hosting activity, so VIN state and validVIN are the same object other
     * fragments of that activity see and outlive this fragment's view.
     */
    private val addCarActivityViewModel: AddCarActivityViewModel by sharedViewModel()

    internal val appUtils: AppUtils by inject()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_car_vin, container, false)
    }

    override fun onResume() {
        super.onResume()
        MyMLogger.i("ParentActivity: $parentActivity, Fragment: $childFragmentManager")
    }

    override fun initViews(view: View) {

        // The field is filled (validVIN, then any "vin" argument) before initButtonValidate runs
        // its first check, so that check sees the prefilled text.
        initVinEditText()
        initButtonValidate()

    }

    override fun initObservers() {
        // Only triggers the lookup; its answer arrives through appOcrProvider, observed in
        // initVinEditText.
        addCarActivityViewModel.checkAppOcr()

        // The confirm button launches or installs the emitted package; cancelling does nothing
        // here.
        addCarActivityViewModel.packageApp.observe(viewLifecycleOwner) { packageApp ->

            showInfoDialog(
                false,
                "",
                getString(baseR.string.AddVehicle_Popin),
                true,
                getString(baseR.string.Register_CGU_Button),
                getString(baseR.string.Common_Cancel)
            ) {
                appUtils.launchOrInstallApp(packageApp)
            }

        }

        // Maps each check result to UI: only VALID enables the button, while INPUT_PROGRESS and
        // INVALID_CHARACTERS disable it and the error states leave it as it was.
        addCarActivityViewModel.stateVIN.observe(viewLifecycleOwner) { stateVIN ->
            when (stateVIN) {
                CheckVinState.VALID -> {
                    requireView().findViewById<CustomButton>(R.id.btn_validate).enableButtonValidate()
                    UIUtils.closeKeyboard(requireView().findViewById<TextInputEditText>(R.id.editVIN))
                }
                CheckVinState.INPUT_PROGRESS -> {
                    requireView().findViewById<CustomButton>(R.id.btn_validate).disableButtonValidate()

                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutVIN)
                        .setError(null)
                }
                CheckVinState.INVALID_CHARACTERS -> {
                    requireView().findViewById<CustomButton>(R.id.btn_validate).disableButtonValidate()

                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutVIN)
                        .setError(getString(baseR.string.Common_Error_UnvalidCharacter))
                }
                CheckVinState.ALREADY_ADDED -> {
                    requireView().findViewById<TextInputEditText>(R.id.editVIN)
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutVIN)
                        .setError(getString(baseR.string.AddVehicle_Error_VinAlreadyAdded))
                }
                // No error is shown for EXIST; the view model is told to proceed instead.
                CheckVinState.EXIST ->
                    addCarActivityViewModel.vinExist()
                CheckVinState.DOES_NOT_EXIST -> {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutVIN)
                        .setError(getString(baseR.string.Common_Error_102))
                }
                // All three brand mismatch states are handled the same way, by asking the view
                // model for the brand package.
                CheckVinState.NOT_PART_OF_BRAND_VX,
                CheckVinState.NOT_PART_OF_BRAND_DS,
                CheckVinState.NOT_PART_OF_BRAND_OP -> addCarActivityViewModel.getPackageBrand()
                else -> {
                    // Any state not listed, including any added to CheckVinState later, falls back
                    // to the generic error text.
                    requireView().findViewById<TextInputEditText>(R.id.editVIN)
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutVIN)
                        .setError(getString(baseR.string.Common_Error_0))
                }
            }
        }
    }

    private fun initVinEditText() {

        addCarActivityViewModel.appOcrProvider.observe(viewLifecycleOwner) { ocrScanApp ->
            intScanOcrView(ocrScanApp)
        }

        val textInputLayoutVIN = requireView().findViewById<TextInputLayout>(R.id.textInputLayoutVIN)
        textInputLayoutVIN.isCounterEnabled = true
        // The counter only displays length against 17 characters; it does not stop longer input.
        textInputLayoutVIN.counterMaxLength = 17
        var editVIN = requireView().findViewById<TextInputEditText>(R.id.editVIN)
        editVIN.setText(addCarActivityViewModel.validVIN)

        editVIN.afterTextChanged {
            addCarActivityViewModel.checkVINPattern(it)
        }
        // Scrolls the page to the top when the field gains focus.
        editVIN?.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView)
                scrollView.scrollToTop()
            }
        }
        // The field's right-side image opens the VIN help screen.
        editVIN.setRightImageClickListener {
            startActivity(Intent(activity, AddCarHelpVINActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.vin_scan).setOnClickListener {
            startActivityForResult(
                Intent(
                    activity,
                    ScanMyVINActivity::class.java
                ), requestCodeVinOcr
            )
        }

        // A "vin" argument is set after validVIN, so it takes precedence over the restored value.
        arguments?.getString("vin")?.let {

            editVIN.setText(it)
        }
    }

    private fun initButtonValidate() {
        // Runs one check on the current text so the button state matches a prefilled field without
        // waiting for an edit.
        addCarActivityViewModel
            .checkVINPattern(
                requireView()
                    .findViewById<TextInputEditText>(R.id.editVIN).text.toString()
            )
        requireView().findViewById<CustomButton>(R.id.btn_validate).setOnClickListener {
            // Only starts the add; its outcome comes back through the view model, not this
            // listener.
            addCarActivityViewModel.addCarVIN()

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code and a non-null data are checked; if the extra is missing,
        // getStringExtra yields null and setText leaves the field empty.
        if (requestCode == requestCodeVinOcr) {
            data?.let {
                requireView().findViewById<TextInputEditText>(R.id.editVIN)
                    .setText(data.getStringExtra(VIN_OCR))
            }

        }
    }


    /**
     * Shows or hides the scan icon and its label together; when shown, the icon background is
     * tinted with SRC_IN, which keeps the drawable's shape but replaces its colour.
     */
    fun intScanOcrView(ocrApp: Boolean) {

        if (ocrApp) {
            requireView().findViewById<ImageView?>(R.id.vin_scan).visibility =
                View.VISIBLE
            requireView().findViewById<CustomTextView?>(R.id.tv_scan).visibility =
                View.VISIBLE
            val myColor = resources.getColor(baseR.color.floationg_action_2)

            requireView().findViewById<ImageView?>(R.id.vin_scan)
                .getBackground().setColorFilter(myColor, PorterDuff.Mode.SRC_IN);
        } else {
            requireView().findViewById<ImageView?>(R.id.vin_scan).visibility =
                View.GONE
            requireView().findViewById<CustomTextView?>(R.id.tv_scan).visibility =
                View.GONE
        }

    }
}
