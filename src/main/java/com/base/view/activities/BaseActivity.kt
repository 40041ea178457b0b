package com.base.view.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.LocaleHelperAppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.base.domain.entities.ErrorWrapper
import com.base.domain.entities.NotificationData
import com.base.utils.Result
import com.base.utils.biometric.SecurityPrompt
import com.google.android.play.core.splitcompat.SplitCompat
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.activity.BaseActivity.MymDialog
import com.peldeto.mym.activity.onboarding.OnBoardingActivity
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment
import com.peldeto.mym.dialog.NeedMoreStepsDialogFragment
import com.peldeto.mym.dialog.WarningResetPinDialogFragment
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.module.Module
import kotlin.reflect.KClass

abstract class BaseActivity<VM : BaseActivityViewModel>(private val vmClazz: KClass<VM>) : AppCompatActivity() {
    internal val securityPrompt by inject<SecurityPrompt>()

    lateinit var baseViewModel: VM
    /**
     * Touching this value is what loads the modules: the lazy runs loadKoinModules once per
     * activity instance on first access, and later reads do nothing.
     */
    private val loadModules by lazy { loadKoinModules(getModulesList()) }

    private val activitySharedViewModel by viewModel<BaseActivityViewModel>()

    private var progressLayout: View? = null
    private var appCompatDelegate: AppCompatDelegate? = null
    /**
     * This scope is independent of the activity lifecycle, so work launched in it continues after
     * the activity is destroyed.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    private var errorJob: Job? = null
    /**
     * List of Koin modules that should be inject in the activity Koin context
     * @return a list of Modules, that can be empty if you don't have any module.
     */
    protected open fun getModulesList(): List<Module> = emptyList()

    private var dialogFragment: androidx.fragment.app.DialogFragment? = null

    /**
     * Activity life cycle related methods
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Modules must be loaded before getViewModel below, so that definitions the view model
        // needs from getModulesList are already registered.
        injectFeatures()
        baseViewModel = getViewModel(clazz = vmClazz)
        initViews()
        initObservers()
        // Called after initObservers so subclass observers are in place before the view model
        // starts emitting.
        baseViewModel.viewReady()
        baseViewModel.showLoader.observe(this) {
            handleLoader(it)
        }
        // Both view models drive the same loader view, so whichever emits last decides whether it
        // is visible.
        activitySharedViewModel.showLoader.observe(this) { handleLoader(it) }
    }

    protected fun hideLoader() {
        handleLoader(false)
    }

    protected fun showLoader() {
        handleLoader(true)
    }


    /**
     * Init views with the activity layout
     */
    abstract fun initViews()


    abstract fun getLayoutId(): Int


    /**
     * Do binding between views and ViewModel fields
     */
    abstract fun initObservers()

    override fun setContentView(layoutResID: Int) {
        // Every screen is inflated inside activity_base, which holds the toolbar and the loader
        // container; the subclass layout goes into contentLayout and is attached at once.
        super.setContentView(R.layout.activity_base)
        val viewStub = findViewById<ViewGroup>(R.id.contentLayout)
        layoutInflater.inflate(layoutResID, viewStub, true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow behaves like the back button.
        return if (android.R.id.home == item.itemId) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun handleLoader(show: Boolean) {
        // The loader container comes from activity_base, so every subclass has it.
        findViewById<ConstraintLayout>(R.id.cl_generic_loader_container).isVisible = show
    }

    /**
     * Initialize the toolbar of the activity layout
     * @param title : Title that will be displayed in the activity
     * @param isDisplayHomeAsUpEnabled : will the up button being displayed
     * @param isDisplayShowHomeEnabled : will the home button being displayed
     */
    fun initToolbar(
            @StringRes title: Int, isDisplayHomeAsUpEnabled: Boolean = true, isDisplayShowHomeEnabled: Boolean = true,
            isCrossIconDisplayed: Boolean = false, withSkipBtn: Boolean = false
    ) {
        // Resolves the resource to text and delegates to the String overload.
        initToolbar(getString(title), isDisplayHomeAsUpEnabled, isDisplayShowHomeEnabled, isCrossIconDisplayed)
        // The skip button at the end of the toolbar leaves the screen.
        if (withSkipBtn) {
            findViewById<Toolbar>(R.id.toolbar).addView(TextView(this).apply {
                setText(R.string.Common_Skip)
                setOnClickListener { finish() }
            }, Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END))
        }

    }


    /**
     * Initialize the toolbar of the activity layout
     * @param title : Title that will be displayed in the activity
     * @param isDisplayHomeAsUpEnabled : will the up button being displayed
     * @param isDisplayShowHomeEnabled : will the home button being displayed
     */
    fun initToolbar(
            title: String, isDisplayHomeAsUpEnabled: Boolean = true, isDisplayShowHomeEnabled: Boolean = true,
            isCrossIconDisplayed: Boolean = false
    ) {
        findViewById<Toolbar>(R.id.toolbar).setTitle(title)
        if (isCrossIconDisplayed) {
            findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_trips_filter_close)
        }
        // The toolbar becomes the support action bar only here. Toolbar changes made before this
        // call, such as the title and cross icon, are kept.
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled)
            setDisplayShowHomeEnabled(isDisplayShowHomeEnabled)
        }
    }

    /**
     * Show/Hide the current activity toolbar
     * @param isShow : Should the toolbar be displayed or not
     */
    fun setToolBarVisibility(isShow: Boolean) {
        if (isShow) findViewById<Toolbar>(R.id.toolbar).visibility = View.VISIBLE else findViewById<Toolbar>(R.id.toolbar).visibility =
            View.GONE
    }

    /**
     * Set a dynamic title for this activity
     * @param title : Title to set
     */
    fun setToolbarTitle(title: String) {
        // Does nothing until initToolbar has set the support action bar.
        supportActionBar?.title = title
    }

    /**
     * Display an dialog displaying text information to the user
     * @param title : The dialog title
     * @param msg : The dialog message
     */
    fun showInfoDialog(title: String, msg: String) {
        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(R.string.Common_Close) { _, _ -> }
        showDialog(MymDialog.newInstance(builder))
    }

    protected open fun showNetworkError() {
        showError(
                getString(R.string.Common_Error), getString(R.string.Common_Error_NoNetwork)
        )
    }

    /**
     * Display an dialog displaying text information to the user
     * @param title : The dialog title
     * @param msg : The dialog message
     * @param dismissCallback : Callback to execute on dismiss dialog
     */
    open fun showError(title: String?, msg: String?, dismissCallback: (() -> Unit)? = null) {
        MyMLogger.i("Error popup displayed with error title $title and message $msg")
        // A null or empty message is only logged; no dialog is shown.
        if (TextUtils.isEmpty(msg)) return

        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
        title?.let { builder.setTitle(it) }
        builder.setMessage(msg)
        builder.setPositiveButton(R.string.Common_Ok) { _, _ -> dismissCallback?.invoke() }
        showDialog(MymDialog.newInstance(builder))
    }

    /**
     * Display an dialog displaying text information to the user
     * @param errorTitle : The dialog title
     * @param errorCode : the error code
     */
    protected open fun showError(errorTitle: String?, errorCode: Int) {

        MyMLogger.i("Error popup displayed with error title $errorTitle and error code $errorCode")
        // Code 1023 never shows a dialog. getErrorMessageByCode also maps it to an empty string,
        // which showErrorDialog ignores.
        if (1023 == errorCode) return

        val errorMsg: String? = getErrorMessageByCode(errorCode)

        showErrorDialog(errorTitle ?: "", errorMsg)
    }

    protected open fun getErrorMessageByCode(errorCode: Int): String? {

        // Examples: -1 gives the no-network text, -7 gives Common_Error_0, and 404 looks up a
        // string named Common_Error_404. If that name has no resource, Common_Error_0 comes back.
        val errorMsg = when {
            -1 == errorCode -> getString(R.string.Common_Error_NoNetwork)
            errorCode < 0 -> getString(R.string.Common_Error_0)
            1023 == errorCode -> ""
            else -> try {
                getStringResourceByName("Common_Error_$errorCode") ?: getString(R.string.Common_Error_0)
            } catch (e: Exception) {
                getString(R.string.Common_Error_0)
            }
        }

        MyMLogger.i("Error popup displayed with error message $errorMsg and error code $errorCode")
        return errorMsg
    }

    protected open fun getStringResourceByName(name: String): String? {
        val packageName = packageName
        val resId = resources.getIdentifier(name, "string", packageName)
        // getIdentifier returns 0 when no resource has this name.
        return if (resId > 0) {
            getString(resId)
        } else null
    }

    /**
     * Display an dialog displaying text information to the user
     * @param title   : The dialog title
     * @param message : The dialog message
     */
    fun showCloseDialog(title: String? = null, message: String?) {
        val builder = AlertDialog.Builder(this, R.style.MyBase_DialogLight)
        title?.let { builder.setTitle(it) }
        builder.setMessage(message)
        builder.setPositiveButton(R.string.Common_Close) { dialog: DialogInterface, _ -> dialog.dismiss() }
        // Shown directly, not through showDialog, so it carries no "dialog" tag and the next
        // showDialog call does not replace it.
        builder.create().show()
    }

    /**
     * Display an dialog displaying text information to the user
     * @param title : The dialog title
     * @param msg : The dialog message
     * @param callback : The callback to execute when dismissing the popup
     */
    fun showErrorDialog(title: String, msg: String?, callback: (() -> Unit)? = null) {
        MyMLogger.i("Error popup displayed with error title $title and error message $msg")
        // A null or empty message is only logged; no dialog is shown.
        if (msg.isNullOrEmpty()) return

        // Uses the framework AlertDialog with the default theme, not CustomAlertDialog, and is not
        // replaced by showDialog.
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
            dialog.dismiss()
            callback?.invoke()
        }
        builder.create().show()
    }

    /**
     * Display an dialog displaying text information to the user
     * With an action button
     * @param title : The dialog title
     * @param message : The dialog message
     * @param negativeButtonLabel : The label for the negative button
     * @param positveButtonLabel : The label for the positive button
     * @param okClickListener : The ok button listener
     * @param cancelListener : The cancel button listener
     */
    fun showActionDialog(
            title: String?,
            message: String?,
            negativeButtonLabel: String?,
            positveButtonLabel: String?,
            okClickListener: DialogInterface.OnClickListener?,
            cancelListener: DialogInterface.OnClickListener?
    ) {
        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(positveButtonLabel, okClickListener)
        builder.setNegativeButton(negativeButtonLabel, cancelListener)
        showDialog(MymDialog.newInstance(builder))
    }

    /**
     * Display an dialog displaying text information to the user
     * With an action button
     * @param title : The dialog title
     * @param message : The dialog message
     * @param negativeButtonLabel : The label for the negative button
     * @param positiveButtonLabel : The label for the positive button
     * @param okClickListener : The ok button listener
     * @param cancelListener : The cancel button listener
     */
    fun showActionDialog(
            title: String?,
            message: String?,
            negativeButtonLabel: String?,
            positiveButtonLabel: String?,
            okClickListener: (() -> Unit)? = null,
            cancelListener: (() -> Unit)? = null
    ) {
        val builder = AlertDialog.Builder(this,  R.style.CustomAlertDialog)
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        builder.setMessage(message)
        // The caller's action runs before the dialog is dismissed.
        builder.setPositiveButton(positiveButtonLabel) { dialog, _ ->
            okClickListener?.invoke()
            dialog.dismiss()
        }
        builder.setNegativeButton(negativeButtonLabel) { dialog, _ ->
            cancelListener?.invoke()
            dialog.dismiss()
        }
        showDialog(MymDialog.newInstance(builder))
    }

    override fun attachBaseContext(newBase: Context) {
        // apply context wrapper with language
        val newContext = CultureConfigurationContext.getInstance().getWrappedContext(newBase)
        super.attachBaseContext(newContext)
        // Pushes the wrapped configuration as an override as well, so AppCompat keeps it when it
        // applies its own configuration.
        applyOverrideConfiguration(newContext.resources.configuration)
        // Feature-module screens read their own tables: add the installed splits to this
        // activity's resources, which the override above builds apart from the application's.
        SplitCompat.installActivity(this)
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // On API 25 and below, take the base context configuration but keep the requested uiMode
        if (overrideConfiguration != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }

        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun getDelegate(): AppCompatDelegate {
        // The delegate is created once and cached, so every later call returns the same
        // LocaleHelperAppCompatDelegate around the default one.
        if (appCompatDelegate == null) {
            appCompatDelegate = LocaleHelperAppCompatDelegate(super.getDelegate())
        }
        return appCompatDelegate as AppCompatDelegate
    }

    open fun showConfirmDialog(message: String?, okClickListener: (Any, Any) -> Unit) {
        val builder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.Common_Yes, okClickListener)
        builder.setNegativeButton(R.string.Common_No) { _, _ -> }
        showDialog(MymDialog.newInstance(builder))
    }

    open fun showDialog(dialog: androidx.fragment.app.DialogFragment) {
        // All fragment dialogs share the tag "dialog", so any earlier one is dismissed first and
        // at most one stays on screen.
        val fragmentDialog = supportFragmentManager.findFragmentByTag("dialog")
        if (fragmentDialog != null) {
            dialogFragment = fragmentDialog as androidx.fragment.app.DialogFragment
            dialogFragment?.dismissAllowingStateLoss()
        }
        try {
            dialog.show(supportFragmentManager, "dialog")
        } catch (ex: Exception) {
            MyMLogger.e(ex, "Cannot show dialog")
        }
    }

    open fun showDialog(builder: AlertDialog.Builder?) {
        showDialog(MymDialog.newInstance(builder))
    }

    open fun showErrorWithCallButton(title: String?, msg: String?) {
        MyMLogger.i("Error popup displayed with error title $title and error message $msg")

        if (TextUtils.isEmpty(msg)) return
        // When msg is not empty, title must not be null, or the !! throws.
        showDialog(ErrorWithCallButtonDialogFragment.newInstance(title!!, msg!!))
    }

    open fun showErrorWithCallButton(title: String?, msg: String?, onCloseCallback: ErrorWithCallButtonDialogFragment.CloseCallBack?) {
        MyMLogger.i("Error popup displayed with error title $title and error message $msg")

        if (TextUtils.isEmpty(msg)) return
        val dialog: ErrorWithCallButtonDialogFragment = ErrorWithCallButtonDialogFragment.newInstance(title!!, msg!!)
        // onCloseCallback must not be null here either when msg is not empty.
        dialog.onCloseCallback = onCloseCallback!!
        showDialog(dialog)
    }

    open fun setNavigationIcon(@DrawableRes drawable: Int) {
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(drawable)
    }

    fun Drawable.setColor(@ColorInt idColor: Int) {
        // SRC_ATOP keeps the drawable's own alpha, so only its opaque pixels take the color.
        colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(idColor, BlendModeCompat.SRC_ATOP)
    }

    override fun onStart() {
        super.onStart()
        // Collection cancelled in onStop starts again when the activity is started.
        if (errorJob?.isCancelled == true) observeError()
    }

    override fun onStop() {
        super.onStop()
        // Cancels the job saved by observeError when the activity stops.
        errorJob?.cancel()
    }


    /**
     * baseViewModel is lateinit and is set only in onCreate. Check this before reading it in code
     * that may run earlier.
     */
    protected fun isViewModelInitialized() = ::baseViewModel.isInitialized


    protected fun observeError() {
        // Collection starts once the lifecycle reaches STARTED. receiveAsFlow hands each error to
        // a single collector, so every error is shown once.
        errorJob = lifecycleScope.launchWhenStarted {
            baseViewModel.getErrorObservable()
                .receiveAsFlow()
                .onEach { errorWrapper ->
                    showError(errorWrapper)
                }
                .launchIn(this)
        }
    }

    open fun showError(errorWrapper: ErrorWrapper) {
        MyMLogger.d(LogComponentName.DEFAULT, LogCategory.UX, " received Error : $errorWrapper")
        // Branch order matters: the listed codes are matched before the notification fallback.
        // Code 2204 with a subCode other than 3 or 400 falls through to the notification or system
        // notification.
        when {
            errorWrapper.code == 2204 &&
                    errorWrapper.subCode == 3 -> {
                showPageError(errorWrapper)
            }
            errorWrapper.code == 2204 &&
                    errorWrapper.subCode == 400 -> {
                showPageError(errorWrapper)
            }

            errorWrapper.code == 1998 -> {
                showDialog(NeedMoreStepsDialogFragment())
            }

            // Code -1 is dropped on purpose: no dialog and no notification.
            errorWrapper.code == -1 -> {
            }

            errorWrapper.code == 2301 -> {
                onTokenInvalid()
            }

            errorWrapper.code == 1999 -> {
                showDialog(WarningResetPinDialogFragment.newInstance(true))
            }

            errorWrapper.code == 2302 -> {
                // Code 2302 asks for the PIN. Only a successful result replays the last command,
                // and the prompt is told the result either way.
                securityPrompt.authenticate(this, null) { pinCode ->
                    lifecycleScope.launchWhenStarted {
                        val result = baseViewModel.processPinCode(pinCode)
                        securityPrompt.onFinish(result)
                        if (result is Result.Success) {
                            baseViewModel.resendLastCommand()
                        }
                    }
                }
            }

            hasNotificationView() -> {
                hideNotification()
                showNotification(
                    icon = ContextCompat.getDrawable(this, R.drawable.ic_icon_alert),
                    message = errorWrapper.label,
                    textInfo = errorWrapper.description,
                    animate = false
                )
            }

            else -> baseViewModel.showSystemNotification(NotificationData.fromError(errorWrapper))

        }
    }

    open fun showPinDialog(typeInPinCodeDialogFragment: TypeInPinCodeDialogFragment) {
        showDialog(typeInPinCodeDialogFragment)
    }

    private fun showPageError(errorWrapper: ErrorWrapper) {
        val contactUs: String = getString(R.string.Common_ContactUs)

        displayFailedPage(
            title = errorWrapper.label,
            message = errorWrapper.description,
            contactUs = contactUs
        )
    }

    private fun displayFailedPage(
        title: String?,
        message: String?,
        retry: String? = null,
        contactUs: String? = null
    ) {
        val args = Bundle().apply {
            // Icon id 0 and a hidden stepper are passed with every page error. Retry stays null
            // for the page errors shown here, so only the contact-us action is set.
            putInt("ARG_ID_ICON", 0)
            putString("ARG_TITLE", title)
            putString("ARG_MESSAGE", message)
            putString("ARG_ACTION_1", retry)
            putString("ARG_ACTION_2", contactUs)
            putBoolean("ARG_HIDE_STEPPER", true)
        }

        val errorIntent = Intent(baseContext, ErrorActivity::class.java)
        errorIntent.putExtras(args)
        startActivity(errorIntent)
    }

    private fun onTokenInvalid() {
        // Runs in scope on Dispatchers.Default, which is separate from the activity lifecycle.
        scope.launch {
            baseViewModel.onTokenInvalid()
            val intent = Intent(this@BaseActivity, OnBoardingActivity::class.java)
            // Tells onboarding the session ended because the token expired. CLEAR_TASK with
            // NEW_TASK drops the whole back stack, and finish closes this one.
            intent.putExtra("EXTRA_TOKEN_EXPIRED", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    open fun hasNotificationView(): Boolean = false
    protected open fun hideNotification() {}
    protected open fun showAutoHideNotification(icon: Drawable?, message: String?) {}
    protected open fun showNotification(
        icon: Drawable?,
        message: String?,
        textInfo: String = "",
        animate: Boolean = false
    ){}

    /**
     * Inject all features using Koin
     */
    private fun injectFeatures() {
        loadModules
    }
}
