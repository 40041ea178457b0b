/*
 * Runs the PIN change flow. initViews shows a PinCodeFragment in edit mode and registers this
 * activity as its callback. A validated PIN is stored in the shared BiometricViewModel. If
 * biometrics are configured, a BiometricFragment dialog opens with the PIN, and its finish
 * callback leads to the end screen; otherwise the end screen is shown directly.
 */
package com.peldeto.mym.smartaccess.pincode.editcodepin

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import com.base.framework.callback.PinCodeCallback
import com.base.view.activities.BaseActivityViewModel
import com.base.view.activities.FragmentWrapperActivity
import com.base.view.activities.TrustedPhoneStepActivity
import com.base.view.fragments.BiometricFragment
import com.base.view.fragments.PinCodeFragment
import com.base.view.viewmodel.BiometricViewModel
import com.peldeto.mym.R
import org.koin.androidx.viewmodel.ext.android.viewModel

class EditCodePinActivity : FragmentWrapperActivity<BaseActivityViewModel>(BaseActivityViewModel::class),
    PinCodeCallback {

    private val TAG = TrustedPhoneStepActivity::class.java.simpleName

    val PIN_CODE_EDIT = "PIN_CODE_EDIT"
    private val biometricViewModel: BiometricViewModel by viewModel()
    /**
     * One lambda instance is handed to every BiometricFragment, so however the biometric step
     * ends, it leads to the same confirmation screen.
     */
    private val biometricOnFinish = { successEndScreen() }

    override fun initViews() {
        super.initViews()

        Log.d(TAG, "Opening activity EditCodePin")

        setTitle(getString(R.string.MediumAuth_SafetyCode_Modification, getString(R.string.MyBrand)))

        val toolbar: String = getString(R.string.MediumAuth_SafetyCode_Modification, getString(R.string.MyBrand))
        initToolbar(toolbar)
        val fragment: PinCodeFragment = PinCodeFragment.newInstance(PIN_CODE_EDIT)
        fragment.setPinCodeCallback(this)
        setFragment(fragment)
    }

    /**
     * This runs for every fragment that attaches, including the one launchBiometricFragment shows.
     * So any BiometricFragment gets the current PIN and finish callback even if it was not built
     * here, and its existing arguments are replaced.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is BiometricFragment) {
            val args = Bundle()
            args.putString("Argument_key", biometricViewModel.pin)
            fragment.biometricOnFinish = biometricOnFinish
            fragment.arguments = args
        }
    }


    override fun onValidateCodePinSuccess(pin: String) {

        // The PIN must be stored before branching, because both launchBiometricFragment and
        // onAttachFragment read it from the view model.
        biometricViewModel.pin = pin

        if (biometricViewModel.isBiometricConfigured()) {
            launchBiometricFragment()
        } else {
            successEndScreen()
        }
    }

    private fun successEndScreen() {
        val message = getString(R.string.MediumAuth_SafetyCode_New_Confirmation)
        // The confirmation text goes into the end fragment's title slot; its message and action
        // labels stay empty.
        val changePinCodeFragment = EditPinCodeEndFragment.newInstance(R.drawable.ic_enrol_begin_ok, message)
        replaceFragment(changePinCodeFragment)
    }

    private fun launchBiometricFragment() {
        val args = Bundle()
        args.putString("Argument_key", biometricViewModel.pin)
        val fragment = BiometricFragment()
        fragment.arguments = args
        fragment.biometricOnFinish = biometricOnFinish
        showDialog(fragment)
    }

    /**
     * Back closes the whole activity instead of stepping back through the shown fragments.
     */
    override fun onBackPressed() {
        finish()
    }

}
