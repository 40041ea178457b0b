/*
 * Shows a full-height bottom sheet that lets the user set up biometric unlock. The confirm button
 * runs a BiometricPrompt bound to a cipher from the view model, and the PIN link skips setup.
 * onCreate copies the PIN argument into the view model, and onStart expands the sheet and wires
 * the controls. Each finishing path updates the view model, invokes biometricOnFinish, sets
 * dismissProgrammatically and then dismisses. Any other dismissal counts as a skip.
 */
package com.base.view.fragments

import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.base.utils.BiometricHelper
import com.base.utils.Result
import com.base.view.viewmodel.BiometricViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import java.util.Locale
import javax.crypto.Cipher
import org.koin.androidx.viewmodel.ext.android.viewModel

class BiometricFragment : BottomSheetDialogFragment() {

    /**
     * Caller-supplied hook run after biometric is enabled or skipped. When it is null, nobody is
     * notified.
     */
    var biometricOnFinish: (() -> Unit)? = null
    /**
     * Set to true just before each dismiss() made by this class, so onDismiss does not run
     * skipBiometric a second time.
     */
    private var dismissProgrammatically = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getString with a default returns an empty string when the key is absent. The existing
        // pin is kept only when the fragment has no arguments at all.
        baseFragmentViewModel.pin = arguments?.getString("Argument_key", "") ?: baseFragmentViewModel.pin
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.item_biometric, container, false)

    val baseFragmentViewModel: BiometricViewModel by viewModel()

    override fun onStart() {
        super.onStart()

        // show the bottom sheet expanded over the full screen height
        val bottomSheet = dialog?.findViewById<FrameLayout?>(R.id.design_bottom_sheet)

        bottomSheet?.apply {
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Peek height is set to the whole display height, so even the sheet's collapsed height
            // fills the screen.
            behavior.peekHeight = Resources.getSystem().displayMetrics.heightPixels
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // Runs on every onStart, so listeners are reassigned and the button text is uppercased
        // again each time the sheet starts. The view already exists by then because onCreateView
        // ran first.
        initViews()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (!dismissProgrammatically) {
            skipBiometric()
        }
    }

    fun initViews() {
        // The PIN link is underlined only when isVauxhall() returns false.
        if (!baseFragmentViewModel.isVauxhall())
            view!!.findViewById<TextView>(R.id.tv_use_pin).paintFlags =
                view!!.findViewById<TextView>(R.id.tv_use_pin).paintFlags or Paint.UNDERLINE_TEXT_FLAG

        view!!.findViewById<AppCompatButton>(R.id.bt_confirm_face_id).text =
            view!!.findViewById<AppCompatButton>(R.id.bt_confirm_face_id).text.toString().uppercase(Locale.ROOT)

        // set click listeners
        view!!.findViewById<AppCompatButton>(R.id.bt_confirm_face_id).setOnClickListener {
            manageBiometric()
        }

        view!!.findViewById<TextView>(R.id.tv_use_pin).setOnClickListener {
            skipBiometric()
        }
    }

    private fun skipBiometric() {
        // Biometric is disabled before the caller is notified, so the caller sees the updated
        // state.
        baseFragmentViewModel.disableBiometric()
        biometricOnFinish?.invoke()
        dismissProgrammatically = true
        dismiss()
    }

    private fun manageBiometric() {
        // if biometric is configured
        if (baseFragmentViewModel.isBiometricConfigured()) {

            // Failure, cancel and unknown results disable biometric but leave the sheet open.
            biometricPromptAuth(baseFragmentViewModel.getEncryptorObject().value()) {
                // On success the cipher unlocked by the prompt is handed to enableBiometric.
                if (it is Result.Success) {
                    baseFragmentViewModel.enableBiometric(it.value)
                    biometricOnFinish?.invoke()
                    dismissProgrammatically = true
                    dismiss()
                } else {
                    // Here the sheet stays open, so the user can retry with the confirm button or
                    // skip with the PIN link.
                    baseFragmentViewModel.disableBiometric()
                    MyMLogger.d(LogCategory.UX, "biometric state is $it")
                }
            }
        } else {
            // if biometric is not configured/supported
            MyMLogger.e(LogCategory.UX, " biometric is not configured/supported on this device")
            baseFragmentViewModel.disableBiometric()
            biometricOnFinish?.invoke()
            dismissProgrammatically = true
            dismiss()
        }
    }

    fun biometricPromptAuth(cipher: Cipher, callback: (Result<Cipher>) -> Unit) {
        val executor = ContextCompat.getMainExecutor(requireContext())
        val biometric =
            BiometricPrompt(requireActivity(), executor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // If the result carries no crypto object or cipher, the callback is never
                    // invoked and the sheet stays open.
                    result.cryptoObject?.cipher?.let { callback(Result.Success(it)) }
                }

                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    when (errorCode) {
                        // Lockout, user cancel and the negative button map to Cancelled. Every
                        // other error code becomes Failure carrying the code and message.
                        BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                            callback(Result.Cancelled())
                        }
                        else -> {
                            callback(Result.Failure(errorCode, errString.toString()))
                        }
                    }
                }

                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    // Fires for a rejected biometric while the prompt stays up. manageBiometric
                    // then disables biometric, but a later successful attempt can still enable it.
                    callback(Result.Unknown())
                    MyMLogger.e("biometricPromptAuth ,on authentication failed ")
                }
            })

        val promptInfo = BiometricHelper.createDefaultPromptInfo(requireContext())
        // Wrapping the cipher in a CryptoObject ties it to this authentication, so success returns
        // that cipher ready for use.
        biometric.authenticate(promptInfo, BiometricPrompt.CryptoObject(cipher))
    }

}
