/*
 * Runs a biometric or PIN-dialog authentication and routes the entered or decrypted code to the
 * caller's validator. authenticate stores the activity (weakly), the validator and the mode. When
 * no mode is given, it picks biometric if the use case accepts the current user's email. A
 * biometric success decrypts the stored secret with the returned cipher, while a typed PIN is
 * passed on as entered. The caller then reports the validator's outcome through onFinish, which
 * reads the flagAuth left by the latest attempt to show errors, dismiss the dialog or fall back
 * from biometric to PIN.
 */
package com.base.utils.biometric

import android.content.Context
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.biometric.BiometricCanAuthUseCase
import com.base.domain.usecases.biometric.BiometricDisableUseCase
import com.base.domain.usecases.biometric.BiometricFetchCredentialsUseCase
import com.base.domain.usecases.biometric.GetDecryptorUseCase
import com.base.utils.BiometricHelper
import com.base.utils.Result
import com.base.utils.biometric.SecurityPrompt.FlagAuth
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.dialog.WarningResetPinDialogFragment
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment
import java.lang.ref.WeakReference

class SecurityPromptImpl(
    private val context: Context,
    private val biometricCanAuthUseCase: BiometricCanAuthUseCase,
    private val biometricDisableUseCase: BiometricDisableUseCase,
    private val userRepository: UserRepository,
    private val biometricFetchCredentialsUseCase: BiometricFetchCredentialsUseCase,
    private val getDecryptorUseCase: GetDecryptorUseCase,
) : SecurityPrompt {

  private fun getUsername() = userRepository.getUserEmail()

  /**
   * This is the mode of the latest attempt, and onFinish branches on it. authWithPin overwrites
   * it, so after a biometric fallback every later result is handled as a PIN result.
   */
  private var flagAuth: FlagAuth? = null
  private var validator: ((String) -> Unit)? = null
  /**
   * The activity is held weakly so a pending prompt does not keep it alive. If the activity has
   * been collected, dialogs and the biometric prompt are skipped without notice.
   */
  private var fragmentActivity: WeakReference<FragmentActivity>? = null
  private var pinCodeDialogFragment: TypeInPinCodeDialogFragment? = null

  override fun authenticate(
      fragmentActivity: FragmentActivity,
      flagAuth: FlagAuth?,
      validator: (code: String) -> Unit,
  ) =
      synchronized(this) {
        this.fragmentActivity = WeakReference(fragmentActivity)
        this.validator = validator
        // An explicit mode wins. Otherwise biometric is chosen only when biometricCanAuthUseCase
        // accepts the current email, and PIN is used in every other case.
        this.flagAuth = flagAuth ?:
            run {
              if (biometricCanAuthUseCase.invoke(getUsername())) {
                FlagAuth.BIOMETRIC
              } else {
                FlagAuth.PIN
              }
            }
        when (this.flagAuth) {
          FlagAuth.PIN -> authWithPin()
          FlagAuth.BIOMETRIC -> authWithBiometric()
          // This branch is never reached because the elvis above always yields a value, but Kotlin
          // requires it because the property is a nullable var.
          null -> Unit
        }
      }

  /**
   * Interprets a result according to the mode of the latest attempt. Nothing happens while
   * flagAuth is still null.
   */
  override fun onFinish(result: Result<String>) {
    if (flagAuth == FlagAuth.PIN) {
      if (result is Result.Failure) {
        val errorCode = result.errorCode
        val errorMsg = result.message
        // Codes 2102 and 2308 keep the dialog open with the wrong-PIN message. Codes 2310 and 2317
        // show the blocked message and then replace the PIN dialog with the reset warning, because
        // both share one tag. Other codes are ignored.
        when (errorCode) {
          2102,
          2308 -> {
            pinCodeDialogFragment?.displayErrorMessage(context.getString(R.string.PIN_Wrong))
          }
          2310,
          2317 -> {
            pinCodeDialogFragment?.displayErrorMessage(context.getString(
              R.string.UnlockAccount_Popin_Blocked_Intro))
            showDialog(WarningResetPinDialogFragment.newInstance(false), fragmentActivity?.get())
          }
          else -> { }
        }
      }
      if (result is Result.Success) {
        val value = result.value
        // A success closes the PIN dialog.
        pinCodeDialogFragment?.dismissAllowingStateLoss()
      }
    } else if (flagAuth == FlagAuth.BIOMETRIC) {
      if (result is Result.Failure) {
        val errorCode = result.errorCode
        val errorMsg = result.message
        // Cancel and the negative button fall back to PIN. Codes 2102 and 2308 also disable
        // biometric for the user before the fallback, while 2310 and 2317 disable it and show the
        // reset warning instead. A null code does nothing, and any other code falls back to PIN.
        when (errorCode) {
          null -> { }
          BiometricPrompt.ERROR_USER_CANCELED,
          BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
            authWithPin()
          }
          2102,
          2308 -> {
            biometricDisableUseCase.invoke(getUsername())
            authWithPin()
          }
          2310,
          2317 -> {
            biometricDisableUseCase.invoke(getUsername())
            showDialog(WarningResetPinDialogFragment.newInstance(false), fragmentActivity?.get())
          }
          else -> {
            authWithPin()
          }
        }
      }
    }
  }

  private fun authWithBiometric() {
    // Availability is rechecked here, so an unavailable biometric degrades to PIN instead of
    // failing.
    if (!biometricCanAuthUseCase.invoke(getUsername())) {
      MyMLogger.e("SecurityPrompt Cannot auth with biometric is not available/configured/.. ")
      authWithPin()
      return
    }
    flagAuth = FlagAuth.BIOMETRIC
    MyMLogger.d("SecurityPromptImpl  authWithBiometric Authenticate with biometric")
    // The decryptor's cipher is wrapped in a CryptoObject so that the authentication result
    // returns it for biometricSuccess to decrypt the stored credentials.
    val decryptor = getDecryptorUseCase.invoke(getUsername())
    val biometricPrompt: BiometricPrompt? =
        fragmentActivity
            ?.get()
            ?.let { BiometricPrompt(it, ContextCompat.getMainExecutor(context),
                BiometricHelper.biometricAuthCallBack(this::biometricSuccess, onError = this::biometricOnError)) }

    biometricPrompt?.authenticate(
        BiometricHelper.createDefaultPromptInfo(context), BiometricPrompt.CryptoObject(decryptor.value()))
  }

  private fun authWithPin() {
    flagAuth = FlagAuth.PIN
    MyMLogger.d("SecurityPromptImpl authWithPin Authenticate with pinDialog")
    // A new dialog is built for each attempt, and each typed PIN goes straight to the current
    // validator, whose outcome is expected back through onFinish.
    pinCodeDialogFragment =
        TypeInPinCodeDialogFragment.newInstance(
            object : TypeInPinCodeDialogFragment.PinCodeValidator {
              override fun validate(pinCode: String) {
                validator?.invoke(pinCode)
              }
            })
    showDialog(pinCodeDialogFragment, fragmentActivity?.get())
  }

  /**
   * Every dialog uses one fixed tag, so whatever is already shown under that tag (the PIN dialog
   * or the reset warning) is dismissed before the new one appears. Exceptions thrown while showing
   * are logged, not rethrown.
   */
  fun showDialog(dialog: DialogFragment?, activity: FragmentActivity?) {
    val dialogFragment: Fragment? =
        activity?.supportFragmentManager?.findFragmentByTag("pinDialogFragmentTag")
    if (dialogFragment != null) {
      (dialogFragment as DialogFragment).dismissAllowingStateLoss()
    }
    try {
      activity?.supportFragmentManager?.let { dialog?.show(it, "pinDialogFragmentTag") }
      activity?.supportFragmentManager?.beginTransaction()
    } catch (e: Exception) {
      MyMLogger.e(e, " SecurityPrompt showDialog Cannot show dialog ")
    }
  }

  /**
   * Decrypts the stored secret with the cipher the prompt returned. A success passes the secret to
   * the validator, and a failure with an error code goes through onFinish's biometric branch. A
   * missing cipher or a failure without a code does nothing.
   */
  internal fun biometricSuccess(result: BiometricPrompt.AuthenticationResult) {
    result.cryptoObject?.cipher?.let { cipher ->
      val secret = biometricFetchCredentialsUseCase.invoke(cipher, getUsername())
      if (secret is Result.Success<String>) {
        validator?.invoke(secret.value)
      }
      if (secret is Result.Failure) {
        secret.errorCode?.let { code ->
          val msg = secret.message
          onFinish(secret)
        }
      }
    }
  }

  /**
   * Prompt errors become Failure results, so the same onFinish table decides between the PIN
   * fallback and blocking. For example, ERROR_USER_CANCELED falls back to PIN.
   */
  internal fun biometricOnError(errCode: Int, errString: String) {
    onFinish(Result.Failure(errCode, errString))
  }
}
