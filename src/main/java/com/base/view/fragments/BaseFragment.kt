package com.base.view.fragments

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.base.domain.entities.CarInfoMyM
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.UserRepository
import com.base.utils.BiometricHelper
import com.base.utils.CallBackListener
import com.base.utils.Result
import com.base.utils.UIUtils
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.bo.UserMergeBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment
import javax.crypto.Cipher
import kotlin.reflect.KClass
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module

/**
 * Base Fragment class used to provides some common utils methods for all app fragments.
 */
abstract class BaseFragment<VM: BaseFragmentViewModel> (private val vmClazz: KClass<VM>) : Fragment() {
    /**
     * This view model is scoped to the host activity, so loader state is shared with it. The view
     * model created in onCreate is scoped to this fragment.
     */
    protected val activitySharedViewModel: BaseActivityViewModel by sharedViewModel()
    val uiUtils: UIUtils by inject()
    lateinit var baseFragmentViewModel: VM
    private var isInitObservers = false

    private fun injectFeatures() {
        loadModules
    }

    /**
     * The lazy delegate makes loadKoinModules run at most once per fragment instance, however many
     * times injectFeatures is called.
     */
    private val loadModules by lazy { loadKoinModules(getModulesList()) }

    protected open fun getModulesList(): List<Module> {
        return emptyList()
    }
    private val PRDV_BUSINESS_LABEL = "PRDV"
    private val PRDV_BUSINESS_CODE = "165"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Modules must be loaded before getViewModel below, so that definitions supplied by
        // getModulesList can be resolved.
        injectFeatures()
        baseFragmentViewModel = getViewModel(clazz = vmClazz)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        // The loader observer and viewReady run only once per fragment instance, until onDestroy
        // or reset() clears the flag. initObservers runs for every new view, as a view recreated
        // from the back stack has lost the observers bound to the old viewLifecycleOwner.
        if (!isInitObservers) {
            isInitObservers = true
            initBaseObservers()
            initObservers()
            baseFragmentViewModel.viewReady()
        } else {
            initObservers()
        }
    }

    private fun initBaseObservers() {
        baseFragmentViewModel.showLoader.observe(this) { isLoaderShown ->
            if (isLoaderShown) {
                showLoader()
            } else {
                hideLoader()
            }
        }
    }

    protected open fun showLoader() {
        activitySharedViewModel.showLoader()
    }

    protected open fun hideLoader() {
        activitySharedViewModel.hideLoader()
    }

    /**
     * Constants for errors
     */
    private val ERROR_WS_MSG_PREFIX = "Common_Error_"
    private val NO_NETWORK_ERROR_CODE = -1
    private val WS_ERROR_CODE_FOR_VIN_ALREADY_EXIST = 106
    private val WS_ERROR_CODE_FOR_VIN_FPP_STATUS = 214
    private val WS_ERROR_CODE_FOR_SOFTWARE_MAJOR_VERSION = 215

    /**
     * Car repository used outside repository man.
     */
    protected val carRepository: CarRepository by inject()

    /**
     * User repository used for operation outside of repository man
     */
    protected val userRepository: UserRepository by inject()

    /**
     * Car helper repository used for operation outside of repository man
     */
    protected val carHelperRepository: CarHelperRepository by inject()

    override fun onDestroy() {
        super.onDestroy()
        isInitObservers = false
    }

    /**
     * Lets a subclass make the next onViewCreated register observers and call viewReady again.
     */
    protected fun reset() {
        isInitObservers = false
    }

    /**
     * Get selected car
     *
     * @return Selected car from the car repository
     */
    fun getSelectedCar(): UserCarMergeBO? {
        return carRepository.getSelectedCarMMX()
    }

    protected fun getSelectedCarVin(): String {
        return carRepository.getSelectedCarVin()
    }

    /**
     * @return email of the currently logged in user
     */
    protected fun getUserEmail(): String {
        return userRepository.getUserEmail()
    }

    /**
     * Show Info Alert Dialog
     *
     * @param title
     * @param msg message
     */
    fun showInfoDialog(
        hasTitle:Boolean=false,
        title: String,
        msg: String, hasNegative:Boolean=false, positifMessage: String, negativeMessage:String="", func: () -> Unit = {}) {
        // The title is set only when hasTitle is true. The positive button runs func before
        // dismissing, and the negative button only dismisses.
        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)
        if(hasTitle)
            builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(positifMessage) { dialog, _ ->
            func()
            dialog.dismiss()
        }
        if(hasNegative)
            builder.setNegativeButton(negativeMessage) { dialog, _ ->
                dialog.dismiss()
            }
        builder.show()
    }

    /**
     * Show a dialog fragment to get user typed pin
     *
     * @param typeInPinCodeDialogFragment implementation of a TypeInPinCodeDialogFragment
     */
    fun showPinAlertDialog(typeInPinCodeDialogFragment: TypeInPinCodeDialogFragment?) {
        (activity as BaseActivity?)?.showPinDialog(typeInPinCodeDialogFragment)
    }

    /**
     * Add fragments and animate transaction.
     *
     * @param containerViewID container view.
     * @param fragment         fragment to be added.
     * @param tag              fragment tag.
     */
    protected fun addChildFragment(containerViewID: Int, fragment: Fragment, tag: String? = null) {
        // A null or empty tag replaces without a tag. Both paths allow state loss, so a commit
        // after state is saved is dropped instead of throwing.
        if (tag.isNullOrEmpty()) {
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(containerViewID, fragment)
                .commitAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(containerViewID, fragment, tag)
                .commitAllowingStateLoss()
        }
    }

    /**
     * Show error dialog for the given error code
     *
     * @param errorTitle error title
     * @param errorCode  error code
     */
    protected open fun showError(errorTitle: String?, errorCode: Int) {
        MyMLogger.i("Error popup displayed with error title $errorTitle and error code $errorCode")
        // Code 1023 is logged but never shows a dialog.
        if (1023 != errorCode) {
            showError(errorTitle, getErrorMessageByCode(errorCode))
        }
    }

    /**
     * Show Error Alert Dialog
     *
     * @param msg message
     */
    open fun showError(title: String?, msg: String?, positiveCallback: () -> Unit = {}) {
        // Without an attached context, or with a null or empty message, no dialog is shown.
        context?.let {
            MyMLogger.i("Error popup displayed with error title $title and message $msg")
            if (msg.isNullOrEmpty()) {
                return
            }
            val builder = AlertDialog.Builder(it, R.style.CustomAlertDialog)
            if (!title.isNullOrEmpty()) {
                builder.setTitle(title)
            }
            builder.setMessage(msg)
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                positiveCallback()
            }
            builder.show()
        }
    }

    /**
     * Get Error Message By given Response Code
     *
     * @param errorCode from Response
     */
    protected open fun getErrorMessageByCode(errorCode: Int): String {
        // Branch order matters. -1 must be matched before the general negative case, or the
        // no-network text would never be shown.
        val msg = when {
            NO_NETWORK_ERROR_CODE == errorCode -> {
                // case of No Internet state
                getString(R.string.Common_Error_NoNetwork)
            }
            errorCode < 0 -> {
                /** Not Friendly error  */
                getString(R.string.Common_Error_0)
            }
            errorCode == 204 -> {
                getString(R.string.Maintenance_Delete_Operation)
            }
            else -> {
                try {
                    // Builds the resource name from the code. For example, 401 looks up
                    // "Common_Error_401". A missing resource gives null, which falls back to
                    // Common_Error_0.
                    val errorMsg = getStringResourceByName(ERROR_WS_MSG_PREFIX + errorCode)
                    // Codes 106, 214 and 215 always show AddVehicle_Popin, even when a
                    // Common_Error_ resource exists for them.
                    if (errorCode == WS_ERROR_CODE_FOR_VIN_ALREADY_EXIST ||
                        errorCode == WS_ERROR_CODE_FOR_VIN_FPP_STATUS ||
                        errorCode == WS_ERROR_CODE_FOR_SOFTWARE_MAJOR_VERSION
                    ) {
                        getString(R.string.AddVehicle_Popin)
                    } else {
                        errorMsg ?: getString(R.string.Common_Error_0)
                    }
                } catch (e: Exception) {
                    getString(R.string.Common_Error_0)
                }
            }
        }
        MyMLogger.i("Error popup displayed with error title $msg and error code $errorCode")
        return msg
    }


    /**
     * @param name string resource name
     *
     * @return string resource reference by name
     */
    protected open fun getStringResourceByName(name: String?): String? {
        val packageName = requireActivity().packageName
        // getIdentifier returns 0 when no string with that name exists in the app package.
        val resId = resources.getIdentifier(name, "string", packageName)
        return if (resId > 0) {
            getString(resId)
        } else {
            null
        }
    }

    /**
     * show network error alert dialog
     */
    protected open fun showNetworkError() {
        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork))
    }

    /**
     * show common error alert dialog
     */
    protected open fun showCommonError() {
        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0))
    }

    /**
     * Get Last car information
     * @param vin
     * @param callBackListener
     */
    protected open fun getLastCarInfo(vin: String, callBackListener: CallBackListener<CarInfoMyM?>) {
        carHelperRepository.getLastCarInfo(vin, callBackListener)
    }

    /**
     * Get color by theme attribute
     * @param attrId color attribute int
     */
    protected open fun getColorByAttribute(@AttrRes attrId: Int): Int {
        return uiUtils.getColorByAttribute(attrId)
    }

    /**
     * show error activity with call dealer button
     *
     * @param errorTitle error title
     * @param errorCode  error code
     */
    protected open fun showErrorWithCallButton(errorTitle: String?, errorCode: Int) {
        MyMLogger.i("Error popup displayed with error title $errorTitle and error code $errorCode")
        // If the host is not a com.base BaseActivity, the message is logged but no dialog appears.
        parentActivity?.showErrorWithCallButton(errorTitle, getErrorMessageByCode(errorCode))
    }

    /**
     * show error activity with call dealer button and callback for close operation
     *
     * @param errorTitle error title
     * @param message    message
     */
    protected open fun showErrorWithCallButton(
        errorTitle: String?, message: String?, onCloseCallback: ErrorWithCallButtonDialogFragment.CloseCallBack?
    ) {
        MyMLogger.i("Error popup displayed with error title $errorTitle and message $message")
        parentActivity?.showErrorWithCallButton(errorTitle, message, onCloseCallback)
    }


    /**
     * Show confirmation alert dialog
     *
     * @param positive string for positive button text.
     * @param negative string for negative button text.
     * @param negativeClickListener listener for negative button click.
     * @param positiveClickListener listener for positive button click.
     */
    fun showConfirmDialog(
        message: String,
        positive: String,
        negative: String,
        negativeClickListener: ((Unit) -> Unit)? = null,
        positiveClickListener: ((Unit) -> Unit)? = null
    ) {
        // This dialog uses the default theme, not CustomAlertDialog. A null listener leaves the
        // dialog to close with no action.
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(message)
        builder.setPositiveButton(positive) { _, _ ->
            positiveClickListener?.invoke(Unit)
        }
        builder.setNegativeButton(negative) { _, _ ->
            negativeClickListener?.invoke(Unit)
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }


    /**
     * Show dialog
     *
     * @param dialog to show
     */
    protected fun showDialog(dialog: DialogFragment) {
        // The com.base BaseActivity is checked first. A host of any other type shows nothing.
        when (val currentActivity = activity) {
            is com.base.view.activities.BaseActivity<*> -> currentActivity.showDialog(dialog)
            is BaseActivity -> currentActivity.showDialog(dialog)
        }
    }

    /**
     *
     * Parent activity if it is a com.base.view.activities.BaseActivity
     * @return com.base.view.activities.BaseActivity
     */
    protected val parentActivity: com.base.view.activities.BaseActivity<*>?
        get() = activity as? com.base.view.activities.BaseActivity<*>

    fun Drawable.setColor(@ColorRes idColor: Int) {
        // SRC_IN replaces the drawable's colours with the tint and keeps its alpha. This requires
        // the fragment to be attached.
        setColorFilter(ContextCompat.getColor(requireContext(), idColor), PorterDuff.Mode.SRC_IN)
    }

    abstract fun initViews(view: View)
    abstract fun initObservers()
    open fun refresh(){}
    protected val mainTabActivityParent: BaseActivity?
        get() {
            // This is non-null only when the host is a MainTabActivity.
            return if (activity is MainTabActivity) {
                activity as BaseActivity?
            } else {
                null
            }
        }

    protected open fun getUser(): UserMergeBO? {
        // When no user data is stored, null is returned without conversion.
        return if (null != userRepository.getUserData()) {
            userRepository.getUserData()?.toMMX()
        } else null
    }

    /**
     * Biometric authentication
     * @param callback return Result.Success<Cipher> if auth is successful
     *                 Result.Cancelled if auth was cancelled, locked out or the negative button was pressed
     *                 Result.Failure if another auth error occured, returns code and message
     *                 Result.Unknown if auth failed
     */
    fun biometricPromptAuth(
        cipher: Cipher,
        callback: (Result<Cipher>) -> Unit
    ) {
        // Authentication callbacks are delivered on the main thread, so the callback may touch
        // views.
        val executor = ContextCompat.getMainExecutor(requireContext())
        val biometricPrompt = BiometricPrompt(
            requireActivity(),
            executor,
            object : BiometricPrompt.AuthenticationCallback() {

                override fun onAuthenticationSucceeded(
                    result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    // If the result carries no crypto object or cipher, the callback is never
                    // invoked for this success.
                    result.cryptoObject?.cipher?.let {
                        callback(Result.Success(it))
                    }
                }

                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    when (errorCode) {
                        // User cancel, lockout and the negative button are all reported as
                        // Cancelled. Every other error code is passed on with its text as Failure.
                        BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_LOCKOUT, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                            callback(
                                Result.Cancelled()
                            )
                        }

                        else -> {
                            callback(
                                Result.Failure(errorCode, errString.toString())
                            )
                        }
                    }
                }

                // This fires for an attempt that was not recognised while the prompt stays open.
                // The callback can therefore receive Unknown several times before a final success
                // or error.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    callback(Result.Unknown())
                    MyMLogger.e("biometricPromptAuth ,on authentication failed ")

                }
            })
        // The cipher is bound to this authentication. It is handed back in Success only through
        // the result's crypto object.
        biometricPrompt.authenticate(
            BiometricHelper.createDefaultPromptInfo(requireContext()),
            BiometricPrompt.CryptoObject(cipher)
        )
    }
}
