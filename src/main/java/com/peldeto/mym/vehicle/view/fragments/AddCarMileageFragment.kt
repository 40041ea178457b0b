/*
 * Collects a vehicle's mileage during the add-car flow and hands it to AddCarActivityViewModel,
 * which is obtained from the parent activity's scope rather than owned by the fragment. The view
 * model pushes vehicle details through vehicleInfo, which fill the model name and picture, and it
 * reports the outcome of validation through addCarState. The validate button starts disabled and
 * is enabled once the mileage field holds at least one character. A click disables it again, and
 * only a non-SUCCESS state turns it back on, together with an error. When the view model reports
 * miles, the typed value is converted to kilometres before clickOnValidate receives it.
 */
package com.peldeto.mym.vehicle.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.base.utils.afterTextChanged
import com.base.utils.closeKeyboard
import com.base.utils.disableButtonValidate
import com.base.utils.enableButtonValidate
import com.base.utils.loadImage
import com.base.utils.scrollToTop
import com.base.utils.setRightImageClickListener
import com.base.view.fragments.BaseFragment
import com.base.view.fragments.BaseFragmentViewModel
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.UIUtils
import com.peldeto.mym.vehicle.R
import com.peldeto.mym.R as baseR
import com.peldeto.mym.vehicle.domain.entities.AddCarState
import com.peldeto.mym.vehicle.domain.entities.FromAddCarNavigate
import com.peldeto.mym.vehicle.domain.entities.MileageAddCarModel
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel
import com.peldeto.mym.view.CustomButton
import com.peldeto.mym.view.CustomTextView
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class AddCarMileageFragment :
    BaseFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    // ViewModel shared with the parent activity
    private val addCarActivityViewModel: AddCarActivityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        // Uses LazyThreadSafetyMode.NONE, so no locking is done on first access; every access
        // shown here comes from fragment callbacks on the UI thread.
        getSharedViewModel<AddCarActivityViewModel>()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_car_mileage, container, false)
    }

    override fun initViews(view: View) {
        initEditTexts()
        initButtonValidate()
    }

    override fun initObservers() {
        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed, and
        // requireView() inside initVehicleInfo has a view to find.
        addCarActivityViewModel.vehicleInfo.observe(viewLifecycleOwner, { mileageModel ->
            initVehicleInfo(mileageModel)
        })
        // Any state other than SUCCESS counts as failure: the button that the click disabled is
        // re-enabled and the error goes on the mileage layout. On SUCCESS the fragment only writes
        // TO_HOME into the shared navigation value and leaves navigation to whoever observes it.
        addCarActivityViewModel.addCarState.observe(viewLifecycleOwner, { state ->
            if (state == AddCarState.SUCCESS) {
                addCarActivityViewModel.navigation.value = FromAddCarNavigate.TO_HOME
            } else {
                //Still on this page, show error
                requireView().findViewById<CustomButton>(R.id.btn_validate).enableButtonValidate()
                val editTextLayout: TextInputLayout =
                    requireView().findViewById(R.id.textInputLayoutMileage)
                editTextLayout.error = getString(baseR.string.Common_Error_0)
            }
        })
    }

    /**
     * When isDS is true the model name is shown alone; otherwise brand_name_display is prefixed
     * with one space, giving the brand text, a space, then the model name. The image view is made
     * visible before loading, and a null or empty imageUrl is passed as an empty string, so
     * loadImage never receives null.
     */
    private fun initVehicleInfo(mileageModel: MileageAddCarModel) {
        (requireView().findViewById(R.id.tv_car_model) as CustomTextView).text =
            if (mileageModel.isDS) mileageModel.modelName else
                (resources.getString(baseR.string.brand_name_display) + " "
                        + mileageModel.modelName)

        (requireView().findViewById(R.id.iv_car) as ImageView).visibility = View.VISIBLE
        if (mileageModel.imageUrl.isNullOrEmpty())
            requireView().findViewById<ImageView>(R.id.iv_car)
                .loadImage("")
        else
            requireView().findViewById<ImageView>(R.id.iv_car).loadImage(mileageModel.imageUrl)
    }

    private fun initEditTexts() {
        // *************** text mileage **************
        val editTextLayout: TextInputLayout =
            requireView().findViewById(R.id.textInputLayoutMileage)
        editTextLayout.isCounterEnabled = true
        // The counter only shows the length against 6 and does not stop further typing; the same 6
        // is used in afterTextChanged to close the keyboard.
        editTextLayout.counterMaxLength = 6

        val tvVin: CustomTextView = requireView().findViewById(R.id.tv_vin) as CustomTextView
        // validVIN is read once at setup and is not observed, so a later change in the view model
        // does not update this text.
        tvVin.text = addCarActivityViewModel.validVIN

        val cLContainer: ConstraintLayout =
            requireView().findViewById(R.id.cl_containter) as ConstraintLayout
        // On ACTION_DOWN on the background the keyboard is hidden; the event is then passed to the
        // container's own onTouchEvent, and true is returned only when the view is null.
        cLContainer.setOnTouchListener { v, event ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                UIUtils.closeKeyboard(requireView())
            }
            v?.performClick()
            return@setOnTouchListener v?.onTouchEvent(event) ?: true
        }
        // Stays disabled until afterTextChanged sees non-empty text.
        requireView().findViewById<CustomButton>(R.id.btn_validate).isEnabled = false
        val editMileage: TextInputEditText = requireView().findViewById(R.id.edit_mileage)
        editMileage.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView)
                scrollView.scrollToTop()
            }
        }

        // At exactly 6 characters the keyboard closes. The button is enabled for any non-empty
        // text, so clearing the field disables it again. Each change also scrolls the page back to
        // the top.
        editMileage.afterTextChanged { it ->
            if (it.length == 6) {
                UIUtils.closeKeyboard(requireView().findViewById(R.id.edit_mileage))
            }
            requireView().findViewById<CustomButton>(R.id.btn_validate).setEnabled(it.length > 0)
            val scrollView = requireView().findViewById<ScrollView>(R.id.scrollView)
            scrollView.scrollToTop()
        }

        // A tap on the field's right-hand image opens the mileage help dialog and logs the
        // CLICK_HELP_KM event.
        editMileage.setRightImageClickListener {
            //Info Dialog X km
            showInfoDialog(
                true,
                getString(baseR.string.AddVehicle_Help_Title),
                getString(baseR.string.AddVehicle_Help_Text),
                false,
                getString(baseR.string.Common_Close)
            )
            baseFragmentViewModel.pushClickEvent(
                "ADD_CAR",
                "CLICK_HELP_KM",
                "OPEN_HELP_KM",
                ""
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // Pushed on every resume, so these events repeat each time the fragment returns to the
        // foreground.
        baseFragmentViewModel.pushOpenScreenEvent(
            "ADD_VEHICLE_VIN",
            "ADD_CAR"
        )
        baseFragmentViewModel.pushCustomEvent("ADD_VIN", "", "")
    }

    private fun initButtonValidate() {
        requireView().findViewById<CustomButton>(R.id.btn_validate).setOnClickListener() {
            // Disabled at once so repeated taps cannot submit twice; the addCarState observer
            // re-enables it on failure.
            requireView().findViewById<CustomButton>(R.id.btn_validate).disableButtonValidate()
            requireView().findViewById<TextInputEditText>(R.id.edit_mileage).closeKeyboard()
            val mileageText = requireView().findViewById<TextInputEditText>(R.id.edit_mileage)
                .text.toString()
            var mileage: String
            // Conversion runs only for miles with non-empty text. toLong throws
            // NumberFormatException for input that is not a whole number or does not fit in a
            // Long, such as "12a". In that case the raw text is passed on and the error is logged.
            if (addCarActivityViewModel.isMileageMile() && mileageText.isNotEmpty()) {
                try {
                    mileage =
                        (addCarActivityViewModel.getMileageConvertedKM(mileageText.toLong()).toString())
                } catch (e: NumberFormatException) {
                    mileage = mileageText
                    MyMLogger.e(
                        e,
                        "Cannot convert mileage $mileage to long. Error: ${e.message}"
                    )
                }
            } else {
                // Kilometre input is passed exactly as typed.
                mileage = mileageText
            }

            addCarActivityViewModel.clickOnValidate(mileage)
        }
    }
}
