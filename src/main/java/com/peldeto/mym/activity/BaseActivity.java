/*
 * Base for the app's screens: it wraps each activity's context in the saved culture configuration,
 * resolves shared repositories and use cases from Koin at construction, and listens on the default
 * EventBus from onStart to onStop. Events from lower layers, such as display errors, invalid
 * tokens, incompatible APIs, OTP requests and ErrorWrapper errors, are routed to dialogs, an
 * upgrade prompt, a PIN prompt, the error page or a logout that restarts the task at onboarding.
 * Dialogs given to showDialog share one fragment tag, so each replaces the previous. The loader
 * overlay is reference-counted, so every show needs a matching hide.
 */
package com.peldeto.mym.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.app.LocaleHelperAppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.base.authentication.domain.entities.LogoutReason;
import com.base.authentication.domain.usecases.GetCatTokenUseCase;
import com.base.authentication.domain.usecases.GetMyMTokenUseCase;
import com.base.authentication.domain.usecases.LogoutUserUseCase;
import com.base.domain.entities.ErrorWrapper;
import com.base.domain.entities.NotificationData;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.PIMSSendToNavRepository;
import com.base.domain.repository.PIMSTripNDriveRepository;
import com.base.domain.repository.PimsO2XRepository;
import com.base.domain.repository.PimsRepository;
import com.base.domain.repository.TaggingRepository;
import com.base.domain.repository.UserPreferenceRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.biometric.ValidatePinUseCase;
import com.base.utils.AppUtils;
import com.base.utils.Result;
import com.base.utils.biometric.SecurityPrompt;
import com.base.view.activities.BaseActivityViewModel;
import com.base.view.activities.ErrorActivity;
import com.base.view.dialogs.NotificationView;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.bouser.mym.event.BOCertificateExpiredErrorEvent;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.dealers.interfaces.event.DealerApiIncompatible;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.event.BOTokenInvalidEvent;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.user.iuser.event.BOApiIncompatible;
import com.peldeto.mmx.userprofile.implementation.event.UserTokenInvalidEvent;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.activity.home.SlidingCardTutoBSRFFragment;
import com.peldeto.mym.activity.home.SlidingCardTutoBTAFragment;
import com.peldeto.mym.activity.onboarding.OnBoardingActivity;
import com.peldeto.mym.dialog.BaseDialogFragment;
import com.peldeto.mym.dialog.ErrorWithCallButtonDialogFragment;
import com.peldeto.mym.dialog.MyMarqueUpgradeDialogFragment;
import com.peldeto.mym.dialog.NeedMoreStepsDialogFragment;
import com.peldeto.mym.dialog.WarningResetPinDialogFragment;
import com.peldeto.mym.events.EmptyEvent;
import com.peldeto.mym.events.OnConnectivityErrorEvent;
import com.peldeto.mym.events.OnNeedOTPEvent;
import com.peldeto.mym.events.OnDisplayErrorEvent;
import com.peldeto.mym.mycitroen.R;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.IconBadgeHelper;

import de.greenrobot.event.EventBus;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.koin.java.KoinJavaComponent;

/**
 * Subclasses inherit the lifecycle below, so an override of attachBaseContext, onCreate, onStart,
 * onResume or onStop must call super; otherwise locale wrapping, the tagging repository, event
 * registration or the version check is lost for that screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Public Intent extra key under which screens can pass a business object to one another.
     */
    public static final String EXTRA_BO = "EXTRA_BO";

    // region CONSTANTS
    /**
     * WS error message prefix
     */
    private static final String ERROR_WS_MSG_PREFIX = "Common_Error_";

    /**
     * Error code for incompatible API versions
     */
    public static final int ERROR_API_INCOMPATIBLE = 1023;

    // endregion

    // region ATTRIBUTES PRIVATE
    private DialogFragment dialogFragment;

    /**
     * Never assigned in this class; showNotification and hideNotification check it and do nothing
     * while it is null, so a subclass must set it for inline notifications to appear.
     */
    protected NotificationView notificationView;

    /**
     * The overlay currently attached by showOverlayProgress; countProgress below counts
     * outstanding show requests so nested loaders share a single overlay instead of stacking
     * several.
     */
    private View progressLayout;
    private int countProgress = 0;
    // endregion

    // region ATTRIBUTES
    Context context;
    // endregion

    // region Building
    protected final PimsO2XRepository pimsO2XRepository = KoinJavaComponent.get(PimsO2XRepository.class);
    /**
     * These fields are resolved from Koin as soon as the activity object is constructed, before
     * attachBaseContext or onCreate run, so Koin must already be started by the application; a
     * missing definition makes the activity's construction itself fail.
     */
    protected final PimsRepository pimsRepository = KoinJavaComponent.get(PimsRepository.class);
    protected final PIMSTripNDriveRepository pimsTripNDriveRepository = KoinJavaComponent.get(PIMSTripNDriveRepository.class);
    protected final PIMSSendToNavRepository pimsSendToNavRepository = KoinJavaComponent.get(PIMSSendToNavRepository.class);
    protected final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    protected final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);
    protected final UserPreferenceRepository userPreferenceRepository = KoinJavaComponent.get(UserPreferenceRepository.class);
    protected final SecurityPrompt securityPrompt = KoinJavaComponent.get(SecurityPrompt.class);
    protected final AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);
    /**
     * Unlike the fields around it, the view model is resolved only on the first getValue() call,
     * which happens in the event handlers, showSecurityPrompt and the push methods near the end.
     */
    protected final Lazy<BaseActivityViewModel> baseActivityViewModel = KoinJavaComponent.inject(BaseActivityViewModel.class);
    protected final LogoutUserUseCase logoutUserUseCase = KoinJavaComponent.get(LogoutUserUseCase.class);
    protected final ValidatePinUseCase validatePinUseCase = KoinJavaComponent.get(ValidatePinUseCase.class);
    protected final GetCatTokenUseCase getCatTokenUseCase = KoinJavaComponent.get(GetCatTokenUseCase.class);

    protected final GetMyMTokenUseCase getMyMTokenUseCase = KoinJavaComponent.get(GetMyMTokenUseCase.class);
    // endregion

    public static class MymDialog extends BaseDialogFragment {
        /**
         * The builder lives only in memory: setRetainInstance keeps this fragment object across
         * configuration changes, so the builder survives a rotation, but a fragment recreated by
         * the system after the process is restarted has it null.
         */
        private AlertDialog.Builder mBuilder;
        private MymDialogListener mListener;

        /**
         * Create a new retained dialog built from the given builder.
         */
        public static MymDialog newInstance(AlertDialog.Builder builder) {
            // Every showDialog(builder) and the alert helpers below go through this factory, so
            // all their dialogs share the retained behaviour.
            MymDialog f = new MymDialog();
            f.mBuilder = builder;
            f.setRetainInstance(true);

            return f;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A null builder falls back to the base class's dialog, which avoids a crash when the
            // fragment is recreated without its builder.
            if (null != mBuilder)
                return mBuilder.create();
            else
                return super.onCreateDialog(savedInstanceState);
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            // The listener is called after the base dismissal and only when setListener supplied
            // one; dismissal by button, back press or dismissAllowingStateLoss all arrive here.
            super.onDismiss(dialog);
            if (mListener != null) mListener.onDismiss();
        }

        public void setListener(MymDialogListener listener) { this.mListener = listener; }
    }

    /**
     * Callback fired once when a MymDialog is dismissed, whatever caused the dismissal.
     */
    public interface MymDialogListener {
        void onDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the concrete subclass name to logcat and to the crash reporter's log, so a report
        // shows which screen was open.
        Log.d("screen", "Activity onCreate: " + this.getClass().getName());
        ((MyMarqueApplication) this.getApplicationContext()).getCrashlytics().log("activity " + this.getClass().getName()) ;
        // taggingRepository is static, so each onCreate of any subclass overwrites the same shared
        // reference, and it stays null until the first BaseActivity has been created.
        taggingRepository  = KoinJavaComponent.get(TaggingRepository.class);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every resource read by this activity goes through the context wrapped with the saved
        // culture configuration, so strings and formats follow the app's chosen culture rather
        // than only the device locale.
        Context newContext = CultureConfigurationContext.getInstance().getWrappedContext(base);
        super.attachBaseContext(newContext);
        // ContextThemeWrapper accepts an override configuration only before its resources are
        // first created, so it has to be applied here, right after attaching;
        // applyOverrideConfiguration below adjusts it on older APIs.
        this.applyOverrideConfiguration(newContext.getResources().getConfiguration());
        // Screens that show feature-module fragments read their tables: add the installed splits
        // to this activity's resources, which the override above builds apart from the application's.
        SplitCompat.installActivity(this);
    }

    /**
     * Needs a layout containing a view with id toolbar, so call it after setContentView; without
     * one the support action bar stays null and the next line throws.
     */
    protected void initToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private AppCompatDelegate appCompatDelegate = null;

    @Override
    public AppCompatDelegate getDelegate() {
        // The wrapper is created on the first call and cached, so every later call, including the
        // framework's own, gets the same locale-aware delegate.
        if (appCompatDelegate == null) {
            appCompatDelegate = new LocaleHelperAppCompatDelegate(super.getDelegate());
        }
        return appCompatDelegate;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow simply finishes this screen, returning to whatever is beneath it in the
        // back stack, rather than navigating to a declared parent.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * go to home Activity
     */
    public void goToHome(final boolean needRefresh) {
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so the home screen becomes
        // the only one; needRefresh travels as an extra for it to read.
        Intent myIntent = new Intent(this, MainTabActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        myIntent.putExtra("EXTRA_NEED_REFRESH", needRefresh);
        startActivity(myIntent);
    }

    // region protected methods
    protected UserCarMergeBO getSelectedCar() {
        return carRepository.getSelectedCarMMX();
    }

    protected String getSelectedCarVin() {
        return carRepository.getSelectedCarVin();
    }

    protected UserMergeBO getUserBO() {
        // getUserData is read once for the null check and again for the conversion; a null user
        // gives null rather than throwing.
        return userRepository.getUserData() == null ? null : userRepository.getUserData().toMMX();
    }

    protected String getUserEmail() {
        return userRepository.getUserEmail();
    }

    /**
     * User preference holding the date, in seconds, on which the user accepted the terms (CGU).
     */
    private static final String PREF_CGU_VALIDATED = "PREF_CGU_VALIDATED";

    /**
     * True once the user with this email has accepted the terms.
     */
    public boolean isCGUValidated(String userEmail) {
        // Validation is just the presence of a readable date, so a stored value that cannot be
        // parsed counts as not validated.
        return getCGUValidated(userEmail) != null;
    }

    /**
     * The date on which the user with this email accepted the terms, or null if never.
     */
    public java.util.Date getCGUValidated(String userEmail) {
        // The preference is stored per email, so accepting the terms under one account does not
        // mark another as validated.
        String value = UserProfileService.getInstance().getUserPreference(userEmail, PREF_CGU_VALIDATED);
        if (TextUtils.isEmpty(value)) return null;
        try {
            // The stored text is seconds since the epoch and Date wants milliseconds: a stored
            // "90" becomes a Date 90000 ms after the epoch.
            return new java.util.Date(Long.parseLong(value) * 1000);
        } catch (NumberFormatException e) {
            MyMLogger.INSTANCE.e(e, "Unreadable CGU validation date " + value);
            return null;
        }
    }

    /**
     * Records that the user with this email accepted the terms on this date.
     */
    public void setCGUValidated(String userEmail, java.util.Date date) {
        // The date is stored as whole seconds, so sub-second precision is dropped: a Date at 1500
        // ms is written as "1" and read back by getCGUValidated as 1000 ms. AppUtils receives the
        // full Date as well.
        UserProfileService.getInstance().updateUserPreference(userEmail, PREF_CGU_VALIDATED, String.valueOf(date.getTime() / 1000));
        appUtils.setCGUValidated(date);
    }

    /**
     * Sends the opening of this screen to GTM under the given screen name.
     */
    protected void pushGTMOpenScreen(String screenName) {
        // The tag service singleton is looked up for this context on each call and receives only
        // the screen name.
        com.peldeto.mym.utilities.MymGTMService.getInstance(this).pushGTMOpenScreen(screenName);
    }

    /**
     * As BaseFragment's: on warning 106 of the back office, the redirect preference is written
     * the first time only.
     */
    protected void checkDSCarWarning(java.util.List<Integer> errorsCode) {
        // Only the presence of the preference matters: the first warning 106 stores true, and
        // later warnings find a non-null value and leave it; a null list or one without 106 does
        // nothing.
        String email = getUserEmail();
        if (null != errorsCode && errorsCode.contains(106)) {
            String isFirst = UserProfileService.getInstance().getUserPreference(email, "PREF_REDIRECT_MYDS_DIALOG");
            if (isFirst == null) {
                UserProfileService.getInstance().updateUserPreference(email, "PREF_REDIRECT_MYDS_DIALOG", String.valueOf(true));
            }
        }
    }

    protected boolean isCarUsingBTA(UserCarBO userCarBO) {
        // A car not flagged as compatible is false without a lookup; otherwise the user's contract
        // of type "bta" for this VIN must exist and be active. userCarBO must not be null.
        if (userCarBO.isBTACompatible()) {
            UserContractBO btaContractStatus = UserProfileService.getInstance().getUserContract(getUserEmail(), userCarBO.getVin(), "bta");
            return btaContractStatus != null && btaContractStatus.isBTAActive();
        }
        return false;
    }

    /**
     * Each brand check compares the brand_name string resource, ignoring case, with one fixed
     * name, so which check is true depends on the resources of the build.
     */
    public boolean isCitroen() {
        return getString(com.peldeto.mym.R.string.brand_name).equalsIgnoreCase("CITRO\u00cbN");
    }

    public boolean isPeugeot() {
        return getString(com.peldeto.mym.R.string.brand_name).equalsIgnoreCase("PEUGEOT");
    }

    public boolean isDS() {
        return getString(com.peldeto.mym.R.string.brand_name).equalsIgnoreCase("DS");
    }

    public boolean isOpel() {
        return getString(com.peldeto.mym.R.string.brand_name).equalsIgnoreCase("OPEL");
    }

    public boolean isVauxhall() {
        return getString(com.peldeto.mym.R.string.brand_name).equalsIgnoreCase("VAUXHALL");
    }

    public <T extends Fragment> T getFragmentByTag(String tag) {
        // The cast is unchecked: a fragment of another type under this tag throws
        // ClassCastException at the caller's assignment, not here; a missing tag gives null.
        return (T) getSupportFragmentManager().findFragmentByTag(tag);
    }


    /**
     * Display an alert Dialog with the given error code.
     *
     * String "title" is not overrided.
     *
     * @param title     Dialog title.
     * @param errorCode Error code
     */
    protected void showError(final String title, final int errorCode) {

        MyMLogger.INSTANCE.i("Error popup displayed with error title " + title + "error message " + errorCode);
        // The API-incompatible code shows no popup here, because that case is handled by the
        // upgrade dialog through the BOApiIncompatible events.
        if (ERROR_API_INCOMPATIBLE != errorCode) {

            // Display an alert Dialog with errorCode
            showError(title, getErrorMessageByCode(errorCode));
        }
    }

    /**
     * Display an alert Dialog with the given message
     * This Dialog has only one button "OK".
     *
     * @param title   Dialog title.
     * @param message Dialog message.
     */
    public void showError(final String title, final String message) {
        MyMLogger.INSTANCE.i("Error popup displayed with error title " + title + "error message " + message);

        // TextUtils.isEmpty is true for both null and "", so a missing message shows nothing;
        // getErrorMessageByCode returns "" for code 1023, which ends here too.
        if (TextUtils.isEmpty(message)) return;

        // Build AlertDialog with "OK" button.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, com.peldeto.mym.R.style.CustomAlertDialog);
        // A null title leaves the dialog with only its message.
        if (null != title)
            builder.setTitle(title);
        builder.setMessage(message);
        // A no-op listener is enough, since AlertDialog buttons dismiss their dialog by
        // themselves.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });


        // Display popup
        showDialog(MymDialog.newInstance(builder));
    }

    /**
     * Display an alert Dialog with the given message
     * This Dialog has only one button "OK".
     *
     * @param title   Dialog title.
     * @param message Dialog message.
     */
    public void showError(final String title, final String message, DialogInterface.OnClickListener listener) {

        MyMLogger.INSTANCE.i("Error popup displayed with error title " + title + "error message " + message);
        // Same rules as the overload above; the listener may be null, and the OK button then only
        // dismisses.
        if (TextUtils.isEmpty(message)) return;

        // Build AlertDialog with "OK" button.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, com.peldeto.mym.R.style.CustomAlertDialog);
        if (null != title)
            builder.setTitle(title);
        builder.setMessage(message);
        // The listener is wrapped rather than passed directly, so a null listener is checked at
        // click time.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            if (listener != null)
                listener.onClick(dialog, which);

        });


        // Display popup
        showDialog(MymDialog.newInstance(builder));
    }

    protected void showNetworkError() {
        // Both strings are resources, so the message is never empty and the dialog always shows.
        showError(getString(com.peldeto.mym.R.string.Common_Error), getString(com.peldeto.mym.R.string.Common_Error_NoNetwork));
    }


    /**
     * Display an error Dialog with a call button.
     *
     * @param title   Dialog title.
     * @param message Dialog message.
     */
    public void showErrorWithCallButton(final String title, final String message) {
        MyMLogger.INSTANCE.i("Error popup displayed with error title " + title + "error message " + message);
        // ErrorWithCallButtonDialogFragment goes through showDialog, so it replaces any dialog
        // already shown under the shared tag.
        if (TextUtils.isEmpty(message)) return;

        showDialog(ErrorWithCallButtonDialogFragment.newInstance(title, message));
    }


    /**
     * Display an error Dialog with a call button and a close callback.
     *
     * @param title   Dialog title.
     * @param message Dialog message.
     */
    public void showErrorWithCallButton(final String title, final String message,
                                        final ErrorWithCallButtonDialogFragment.CloseCallBack onCloseCallback) {
        MyMLogger.INSTANCE.i("Error popup displayed with error title " + title + "error message " + message);
        if (TextUtils.isEmpty(message)) return;

        // The close callback is attached before showing, so it is in place when the dialog can
        // first be closed.
        ErrorWithCallButtonDialogFragment dialog = ErrorWithCallButtonDialogFragment.newInstance(title, message);
        dialog.setOnCloseCallback(onCloseCallback);
        showDialog(dialog);
    }

    /**
     * get the error message from error code.
     *
     * @param errorCode   error code.
     */
    protected String getErrorMessageByCode(int errorCode) {

        // Codes map as follows: -1 gives the no-network text; any other negative code gives the
        // generic Common_Error_0; a positive code such as 404 looks up a resource named
        // Common_Error_404 and falls back to Common_Error_0 if none exists; 1023 keeps this empty
        // default.
        String errorMessage = "";
        if (-1 == errorCode ) {

            errorMessage = getString(com.peldeto.mym.R.string.Common_Error_NoNetwork);
        }
        else if ( 0 > errorCode ) {

            // Error < 0 => Technical or unknown.
            errorMessage = getString(com.peldeto.mym.R.string.Common_Error_0);
        } else {

            try {

                // An exception from the lookup is caught below and gives the generic message, so
                // this method never throws for an unknown code.
                if (ERROR_API_INCOMPATIBLE != errorCode) {
                    // Get message resourceString & display in popup.
                    errorMessage = getStringResourceByName(ERROR_WS_MSG_PREFIX + errorCode);
                    if (null == errorMessage) errorMessage = getString(com.peldeto.mym.R.string.Common_Error_0);
                }
            }
            catch(Exception exception) {

                // Find message failed => Display "not managed" message.
                errorMessage = getString(com.peldeto.mym.R.string.Common_Error_0);
            }
        }

        return errorMessage;
    }

    protected String getStringResourceByName(String fieldName) {

        String packageName = getPackageName();
        // getIdentifier returns 0 when no string resource has that name, which is mapped to null
        // for the caller to replace.
        int iResId = getResources().getIdentifier(fieldName, "string", packageName);

        if (0 < iResId) {

            return getString(iResId);
        }
        else {

            return null;
        }
    }

    /**
     * Display an alert Dialog with the given message
     * This Dialog has only one button "Close".
     *
     * @param title   Dialog title.
     * @param message Dialog message.
     */
    public void showInfoDialog(final String title, final String message) {

        // Build AlertDialog with "Close" button.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, com.peldeto.mym.R.style.CustomAlertDialog);
        // Unlike showError, there is no empty check here: a null or empty message still shows a
        // dialog with only the title and Close.
        if (null != title)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(com.peldeto.mym.R.string.Common_Close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });

        // Display popup
        showDialog(MymDialog.newInstance(builder));
    }

    /**
     * Display an alert Dialog with the given message
     * This Dialog has two buttons "Yes" (with the given listener) & "No".
     *
     * @param message  Dialog message.
     * @param listener listener.
     */
    public void showConfirmDialog(final String message, final DialogInterface.OnClickListener listener) {

        // Build AlertDialog with "Yes" & "No" buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, com.peldeto.mym.R.style.CustomAlertDialog);

        // No title is set; Yes calls the caller's listener and No just dismisses.
        builder.setMessage(message);
        builder.setPositiveButton(com.peldeto.mym.R.string.Common_Yes, listener);
        builder.setNegativeButton(com.peldeto.mym.R.string.Common_No, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        });


        //display popup
        showDialog(MymDialog.newInstance(builder));
    }

    /**
     * Display an alert Dialog with the given title, message, positiveText, negativeText
     * Only the positive button has a listener; the negative button does nothing.
     *
     * @param title        Dialog title.
     * @param message      Dialog message.
     * @param positiveText positive button text
     * @param negativeText negative button text
     * @param listener     listener.
     */
    public void showActionDialog(final String title, final String message, final String negativeText, final String positiveText, final DialogInterface.OnClickListener listener) {
        // The negative text comes before the positive text in the parameters, so callers must pass
        // them in that order; an empty or null title is left out.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, com.peldeto.mym.R.style.CustomAlertDialog);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        });
        //display popup
        showDialog(MymDialog.newInstance(builder));
    }

    /**
     * Display an alert Dialog with the given title, message, positiveText, negativeText, positive negative button have seperated listeners
     *
     * @param title
     * @param message
     * @param positiveText
     * @param negativeText
     * @param listener
     */
    public void showActionDialog(final String title, final String message, final String negativeText, final String positiveText, final DialogInterface.OnClickListener listener, final DialogInterface.OnClickListener negativeListener) {
        // Either listener may be null, in which case that button only dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this, com.peldeto.mym.R.style.CustomAlertDialog);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, listener);
        builder.setNegativeButton(negativeText, negativeListener);

        //display popup
        showDialog(MymDialog.newInstance(builder));
    }

    /**
     * Display an alert Dialog with the given title, message, positiveText and its listener
     * This Dialog has two buttons "Cancel" , positiveText.
     * <p/>
     * positive button have the listener positiveTextListener, cancel button has default listener
     *
     * @param title                 full text of the title
     * @param message               full text of the message
     * @param positiveText          full text of the positiveText
     * @param positiveTextListener  ...
     */
    public void showActionDialog(final String title, final String message, final String positiveText, final DialogInterface.OnClickListener positiveTextListener) {
        // Delegates to the five-argument overload with the resource Cancel text as the negative
        // button.
        String negativeText = getString(com.peldeto.mym.R.string.Common_Cancel);

        showActionDialog(title, message, negativeText, positiveText, positiveTextListener);
    }

    /**
     * These helpers all go through showDialog, so each replaces any dialog under the shared tag
     * and can be closed with hideDialog.
     */
    public void showPinDialog(TypeInPinCodeDialogFragment typeInPinCodeDialogFragment) {

        showDialog(typeInPinCodeDialogFragment);

    }

    public void showTutoBTADialog() {

        showDialog(SlidingCardTutoBTAFragment.getInstance());
    }

    public void showTutoBSRFDialog()
    {
        showDialog(SlidingCardTutoBSRFFragment.getInstance());
    }


    public void showWarningResetPinDialog(WarningResetPinDialogFragment warningResetPinDialogFragment) {

        showDialog(warningResetPinDialogFragment);
    }


    public void showStepNeededToContinueDialogFragment()
    {

        showDialog(new NeedMoreStepsDialogFragment());
    }



    /**
     * Display an alert Dialog with the given title, message, positiveText and its listener
     * This Dialog has two buttons "Cancel" , positiveText.
     *
     * @param title               full text of the title
     * @param message             full text of the message
     * @param positiveText        full text of the positiveText
     * @param positiveButtonColor ...
     * @param positiveTextListener ...
     */
    public void showActionDialog(final String title, final String message, final String positiveText, final int positiveButtonColor, final DialogInterface.OnClickListener positiveTextListener) {
        // This overload uses the default dialog theme, not CustomAlertDialog, and its dialog is
        // shown directly rather than as a fragment.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, positiveTextListener);
        builder.setNegativeButton(com.peldeto.mym.R.string.Common_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Do nothing
            }
        });
        MymDialog.newInstance(builder);
        final AlertDialog alertDialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so the colour is applied in the show
        // listener rather than on the builder.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final Button btn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btn.setTextColor(positiveButtonColor);
            }
        });
        // Shown without a fragment, so it is neither retained across configuration changes,
        // replaced by showDialog, nor closed by hideDialog.
        alertDialog.show();
    }

    public void showDialog(AlertDialog.Builder builder) {

        // Wraps the builder in a retained MymDialog so the dialog is recreated after a rotation.
        showDialog(MymDialog.newInstance(builder));
    }

    public void showDialog(DialogFragment fragment) {
        // All dialogs here share the tag "dialog": a fragment already under it is dismissed first,
        // so at most one of them is on screen.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("dialog");
        if (null != frag) {
            // The fragment found under the tag is dismissed; dialogFragment then holds the newly
            // shown dialog, which hideDialog() acts on.
            dialogFragment = (DialogFragment) frag;
            dialogFragment.dismissAllowingStateLoss();
        }

        try {
            // show throws if the fragment manager has already saved its state, for example after
            // onStop; that is logged, and dialogFragment keeps its earlier value.
            fragment.show(getSupportFragmentManager(), "dialog");
            dialogFragment = fragment;
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Cannot show dialog");
        }
    }

    public void hideDialog() {

        // Closes the last dialog shown through showDialog, with state loss allowed so it also
        // works after onSaveInstanceState; it does nothing if none was shown.
        if (null != dialogFragment) {

            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Slide the toolbar back into view.
     */
    public void showToolbar(Toolbar toolbar) {

        // The toolbar slides back to its laid-out position, slowing down as it arrives.
        toolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    /**
     * Slide the toolbar up out of view.
     */
    public void hideToolbar(Toolbar toolbar) {

        // Moving up by its own height puts the toolbar just above the screen, speeding up as it
        // leaves; a toolbar not yet measured has height 0 and does not move.
        toolbar.animate().translationY(-toolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /*
     * EventBus manager
     */

    @Override
    protected void onStart() {
        super.onStart();

        // The check avoids registering twice, which this EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
    }

    /**
     * OnResume method.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // The version check runs on each resume, so a stored incompatibility shows the upgrade
        // dialog again when the user comes back to any screen.
        checkAppVersion();

        // Apply Locale configuration on Resume
        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(getBaseContext());
        // The culture file is reloaded only if a culture has been saved; with none, the wrapped
        // context from attachBaseContext is left as it is.
        String currentCulture = cultureConfigurationService.getSavedCulture();
        if (currentCulture != null) {
            cultureConfigurationService.loadCultureFile(currentCulture);
        }

        try {
            // Resetting the launcher badge may fail depending on the device; the failure is only
            // logged so it never stops the resume.
            IconBadgeHelper.resetBadgeCounter(getApplicationContext());
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "Cannot Reset Badge counter");
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering in onStop means events posted while the screen is stopped are not
        // delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    // endregion

    private void onTokenInvalid() {
        // The extra name tells onboarding why the user was logged out; onCertificateExpired uses
        // the same path with its own extra.
        logoutAndRedirectToOnboarding(
                "EXTRA_TOKEN_EXPIRED", new LogoutReason.TokenInvalid());
    }

    //region Logout
    private void logoutAndRedirectToOnboarding(final String extraTokenExpired, final LogoutReason logoutReason) {
        // The redirect runs only after the logout stage completes; if that stage completes
        // exceptionally, thenAcceptAsync skips the callback and the user stays on this screen.
        logoutUserUseCase.invokeAsync(logoutReason).thenAcceptAsync(unit -> {
            MyMLogger.INSTANCE.i("User is logged out -> redirect to onboarding page");
            final Intent intent = new Intent(BaseActivity.this, OnBoardingActivity.class);
            intent.putExtra(extraTokenExpired, true);
            // CLEAR_TASK drops the whole back stack, leaving onboarding as the only activity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });
    }
    // endregion

    // region Upgrade Mym

    /**
     * Dialog tag  *
     */
    private static final String TAG_DIALOG_UPGRADE = "dialog-upgrade";

    /**
     * showMymUpgradeDialog method.
     * Handle an error Mym upgrade error
     */
    private void showMymUpgradeDialog() {
        // Uses its own tag, so showDialog never replaces it, and the null check stops repeated
        // incompatibility events from stacking several upgrade dialogs.
        Fragment frag = getFragmentByTag(TAG_DIALOG_UPGRADE);

        //if there is no fragment show dialog
        if (null == frag) {
            DialogFragment newFragment = new MyMarqueUpgradeDialogFragment();
            newFragment.show(getSupportFragmentManager(), TAG_DIALOG_UPGRADE);
        }
    }


    /**
     * Check app version.
     * Handle an upgrade error
     */
    protected void checkAppVersion() {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference holds the app version that was current when an incompatible API was
        // reported; null or empty means no incompatibility is recorded and nothing happens.
        String version = sharedPref.getString("PREF_ERROR_VERSION_INCOMPATIBLE", null);
        //if app version equal to last saved version keep dialog
        if (!TextUtils.isEmpty(version) && version.equalsIgnoreCase(appUtils.getAppVersion())) {
            showMymUpgradeDialog();
        }
        //if not hide last version dialog and remove version error
        else if (!TextUtils.isEmpty(version) && !version.equalsIgnoreCase(appUtils.getAppVersion())) {
            // A different stored version means the app was updated: the record is removed with a
            // synchronous commit and any open upgrade dialog is closed.
            sharedPref.edit().remove("PREF_ERROR_VERSION_INCOMPATIBLE").commit();
            DialogFragment frag = getFragmentByTag(TAG_DIALOG_UPGRADE);
            if (null != frag) {

                frag.dismissAllowingStateLoss();
            }
        }
    }

    // endregion


    // region OverlayProgress
    public void showOverlayProgress(boolean show) {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        MyMLogger.INSTANCE.d("Show progress view is => " + show);
        if (show) {
            // Only the first show request builds the overlay; an older view left in the decor view
            // is removed first, so two overlays never stay attached together.
            if (countProgress == 0) {
                if (progressLayout != null) {
                    decorView.removeView(progressLayout);
                }

                ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                progressLayout = LayoutInflater.from(this).inflate(com.peldeto.mym.R.layout.generic_loader, decorView, false);

                progressLayout.setVisibility(View.VISIBLE);

                // Adding at the last index places the overlay above all existing children,
                // covering the whole window.
                decorView.addView(progressLayout, decorView.getChildCount(), params);
            }
            // Two shows followed by one hide leave the count at 1 and the overlay visible; the
            // second hide takes it to 0 and removes the overlay.
            countProgress++;
        } else {
            if (progressLayout != null) {
                // The count never goes below zero, so an extra hide at zero only repeats the
                // removal of a view that is no longer attached.
                if (countProgress > 0) countProgress--;
                if (countProgress <= 0) {
                    decorView.removeView(progressLayout);
                }
            }
        }
    }
    /**
     * This overload does not touch countProgress: each show inflates and adds a fresh layout,
     * replacing the progressLayout reference, and a hide removes the layout last added. message
     * must not be null.
     */
    public void showOverlayProgress(boolean show, String message) {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        if (show) {
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            progressLayout = LayoutInflater.from(this).inflate(com.peldeto.mym.R.layout.layout_progressbar, decorView,false);

            decorView.addView(progressLayout, decorView.getChildCount(), params);
            // The message view is searched in the whole decor view, so it is the first view with
            // that id found there.
            TextView loadMessage = (TextView) decorView.findViewById(com.peldeto.mym.R.id.loaderMessage);
            if (!message.isEmpty()) {
                loadMessage.setVisibility(View.VISIBLE);
                loadMessage.setText(message);
            } else {
                loadMessage.setVisibility(View.GONE);
            }
        } else {
            if (progressLayout != null) {
                decorView.removeView(progressLayout);
            }
        }
    }
    // endregion

    // region Business methods

    protected DealerBO getPreferedDealer(EnumBusiness business) {
        return DealerHelper.getPreferedDealer(business);
    }
    // endregion

    protected void showLoader() {
        // showLoader and dismissLoader go through the counted overlay, so every showLoader needs
        // its own dismissLoader.
        showOverlayProgress(true);
    }

    protected void dismissLoader() {
        showOverlayProgress(false);
    }

    private void onCertificateExpired() {
        // The certificate case logs the user out in the same way as an invalid token, with a
        // different extra for onboarding.
        logoutAndRedirectToOnboarding("EXTRA_CERTIFICATE_EXPIRED", new LogoutReason.CertificateExpired());
    }

    // region ERROR

    protected boolean hasNotificationView() {
        // Returning false sends generic errors to a system notification; subclasses returning true
        // get the inline notificationView instead.
        return false;
    }

    protected void showNotification(Drawable drawable, String title, boolean showButtonCall, String phoneToCall) {
        // A null title shows nothing, so errors without a label are dropped on screens with an
        // inline view.
        if (notificationView != null && title != null) {
            notificationView.setNotification(drawable, title, showButtonCall, phoneToCall);
        }
    }

    protected void hideNotification() {
        if (notificationView != null) {
            notificationView.hideNotification();
        }
    }

    protected void showSendCommandDisplay(Drawable drawable, String message, boolean showButtonCall) {
        // Command feedback uses the notification view without a phone number.
        this.showNotification(drawable, message, showButtonCall, null);
    }
    // endregion

    // region EventBus

    public void onEvent(final OnDisplayErrorEvent event) {
        // Goes through showError, so an event with an empty message shows nothing.
        showError(event.getTitle(), event.getMessage());
    }

    public void onEvent(final BOCertificateExpiredErrorEvent event) {
        onCertificateExpired();
    }

    // On event method. Listen to user token invalid problem
    public void onEvent(UserTokenInvalidEvent event) {
        // Only whether each token exists is logged, never its value; both event types then take
        // the same logout path.
        MyMLogger.INSTANCE.i("AccessToken - onTokenInvalid - mymToken present: " + (getMyMTokenUseCase.invoke() != null) + "catTtoken present: " + (getCatTokenUseCase.invoke() != null));
        // Invoke logOut
        this.onTokenInvalid();
    }

    // On event method. Listen to user token invalid problem
    public void onEvent(BOTokenInvalidEvent event) {
        MyMLogger.INSTANCE.i("AccessToken - onTokenInvalid - mymToken present: " + (getMyMTokenUseCase.invoke() != null) + "catTtoken present: " + (getCatTokenUseCase.invoke() != null));
        // Invoke logOut
        this.onTokenInvalid();

    }

    /**
     * Each incompatibility event goes to the upgrade dialog, whose tag check keeps duplicate
     * events from stacking.
     */
    public void onEvent(BOApiIncompatible event) {

        showMymUpgradeDialog();
    }

    public void onEvent(com.peldeto.mmx.car.protocol.icarprotocol.event.BOApiIncompatible event) {

        showMymUpgradeDialog();
    }

    public void onEvent(DealerApiIncompatible event) {

        showMymUpgradeDialog();
    }


    public void onEventMainThread(OnNeedOTPEvent event) {
        // The MainThread suffix makes this EventBus deliver the event on the UI thread, which the
        // prompt needs.
        showSecurityPrompt();
    }

    public void showSecurityPrompt() {

        // Called with each PIN validation result: Waiting shows the loader, and Success or Failure
        // hides it again, keeping the overlay count balanced when one Waiting comes before a final
        // result; Success also resends the last command.
        Function1<Result, Unit> onAvoidPopup = result -> {
            // securityPrompt sees every result before the loader changes, whatever the outcome.
            securityPrompt.onFinish(result);
            if(result instanceof Result.Success) {

                showOverlayProgress(false);
                baseActivityViewModel.getValue().resendLastCommand();
            } else if (result instanceof Result.Waiting) {

                showOverlayProgress(true);
            } else if (result instanceof Result.Failure) {

                showOverlayProgress(false);
            }
            // Kotlin's Unit return is satisfied by null when this lambda is written in Java.
            return null;
        };

        MyMLogger.INSTANCE.i("OnNeedOTPEvent showPinDialog()");
        context = this;
        // The prompt collects the PIN and passes it to this lambda, which validates it and reports
        // the results to onAvoidPopup.
        securityPrompt.authenticate(this, null, pincode-> {
            validatePinUseCase.invoke(pincode, onAvoidPopup);
            return null;
        });
    }

    public void onEvent(final OnConnectivityErrorEvent event) {

        // Shows the fixed network error dialog whatever the event contains.
        showNetworkError();
    }
    // endregion

    public void onEventMainThread(final EmptyEvent event) { /* void */}

    public void onEvent(ErrorWrapper errorWrapper) {
        // The error channel is reset before display, so the view model is cleared before the error
        // is shown.
        baseActivityViewModel.getValue().resetErrorChannel();

        showError(errorWrapper);
    }

    protected void showError(ErrorWrapper errorWrapper) {
        // This code with subcode 3 or 400 opens the full error page instead of a popup or
        // notification.
        if(errorWrapper.getCode() == 2204 && (errorWrapper.getSubCode() == 3 || errorWrapper.getSubCode() == 400)) {
            showPageError(errorWrapper);
        } else {
            switch (errorWrapper.getCode()) {
                // These codes are logged at debug level and otherwise ignored.
                case -1:
                case 2202:
                    MyMLogger.INSTANCE.d("Ignored errors : " + errorWrapper);
                    break;

                // 1998 asks the user for further steps, 1999 warns about a PIN reset, and 2301
                // logs the user out as for an invalid token.
                case 1998:
                    showStepNeededToContinueDialogFragment();
                    break;
                case 1999:

                    showWarningResetPinDialog(WarningResetPinDialogFragment.newInstance(true));
                    break;
                case 2301:
                    onTokenInvalid();
                    break;
                case 2302:
                    // Plain onEvent handlers run on the posting thread with this EventBus, so the
                    // prompt is moved to the UI thread explicitly.
                    this.runOnUiThread(BaseActivity.this::showSecurityPrompt);
                    break;
                default:
                    // Any other code becomes an inline notification with the label and, as its
                    // phone, the error's description, or a system notification when the screen has
                    // no inline view.
                    if (hasNotificationView()) {
                        showNotification(ContextCompat.getDrawable(this, com.peldeto.mym.R.drawable.ic_icon_com_vh), errorWrapper.getLabel(), false, errorWrapper.getDescription());
                    } else {
                        baseActivityViewModel.getValue().showSystemNotification(NotificationData.Companion.fromError(errorWrapper));
                    }

                    break;
            }

        }

    }


    private void showPageError(ErrorWrapper errorWrapper) {
        final String title = errorWrapper.getLabel();
        final String message = errorWrapper.getDescription();
        final String secondaryActionText = getString(com.peldeto.mym.R.string.Common_ContactUs);
        // The page offers no primary action and only a contact-us secondary action.
        displayFailedPage(title, message, null, secondaryActionText);
    }

    private void displayFailedPage(String title, String message, String primaryActionText, String secondaryActionText) {
        Bundle myBundle = new Bundle();
        // Icon id 0 and a null primary action are passed as they are; the page also gets a flag to
        // hide its stepper.
        myBundle.putInt("ARG_ID_ICON", 0);
        myBundle.putString("ARG_TITLE", title);
        myBundle.putString("ARG_MESSAGE", message);
        myBundle.putString("ARG_ACTION_1", primaryActionText);
        myBundle.putString("ARG_ACTION_2", secondaryActionText);
        myBundle.putBoolean("ARG_HIDE_STEPPER", true);
        Intent myIntent = new Intent(this, ErrorActivity.class);
        myIntent.putExtras(myBundle);
        startActivity(myIntent);
    }



    @Override
    public void applyOverrideConfiguration(final Configuration overrideConfiguration) {
        // On API 25 and below, the override is replaced with the base context's own configuration,
        // keeping only its uiMode, so the locale set up in attachBaseContext stays in effect;
        // newer APIs use the override unchanged.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    public void pushOpenScreenEvent(String brand, String screen) {
        // These push methods forward analytics events to the view model, which is resolved on the
        // first call.
        baseActivityViewModel.getValue().pushOpenScreenEvent(brand, screen);
    }

    public void pushClickEvent(String brand, String intentAction, String screenName, String componentName) {
        baseActivityViewModel.getValue().pushClickEvent(brand, intentAction, screenName, componentName);
    }

    public void pushCustomEvent(String brand, String eventName, String eventAction) {
        baseActivityViewModel.getValue().pushCustomEvent(brand, eventName, eventAction);
    }


    /**
     * Shared by all activities and assigned in onCreate, so any static use before the first
     * activity is created finds null.
     */
    public static TaggingRepository taggingRepository;
}
