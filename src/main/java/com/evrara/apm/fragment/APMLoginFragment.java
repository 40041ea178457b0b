/*
 * Shows a sign-in form with email and password fields, a connect button and a forgotten-password
 * link, and sends the credentials through APMServicesUser.userConnect. onCreateView inflates and
 * styles the views, fills in the email and registers the fragment as the click, touch and key
 * listener. A click on the connect button and Enter in the password field both lead to
 * handleLeftClick. That method runs handleRightClick to validate the input and calls the web
 * service only if validation passes. Forgotten-password requests from the link, and from the
 * dialog shown for error code 1, go to an optional APMLoginFragmentListener; only the link falls
 * back to the navigator when no listener is set.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.dialogs.ConfirmDialog;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserConnectListener;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

/**
 * The fragment is its own key listener for the password field and its own click listener for the
 * connect button and the forgotten-password row.
 */
public class APMLoginFragment extends APMFragment implements View.OnKeyListener {
    //
    // User interface
    //
    private ScrollView scrollView = null;
    private EditText emailField = null;
    private EditText passwordField = null;
    private TextView connectButton = null;
    private View forgetPasswordLayout = null;
    private TextView accountExistLabel = null;
    private TextView arrowRightText = null;
    private TextView forgetPasswordText = null;
    private TextView arrowLeftText = null;

    //
    // Data
    //
    private String email = null;

    //
    // Listener
    //
    public interface APMLoginFragmentListener {
        /**
         * The email is the text typed in the field when the request comes from the failed-login
         * dialog, and null when it comes from the forgotten-password link.
         */
        public void forgetPasswordClicked(String email);
    }

    /**
     * When this is null, the link opens the standard forgotten-password screen instead, and the
     * dialog's forget-password button does nothing.
     */
    private APMLoginFragmentListener listener = null;

    /*-----------------------------------------------------------------------*/
    /* Private methods                                                       */
    /*-----------------------------------------------------------------------*/

    /**
     * Handle left click
     */
    private void handleLeftClick() {
        // hide keyboard
        APMServicesUtils.hideKeyboard(getActivity(), passwordField);

        // first check field
        boolean leftButton = this.handleRightClick();

        // leftButton should be true if fields has been validated
        if (leftButton) {
            // display progress
            showProgress();

            // call web service
            APMServicesUser.userConnect(emailField.getText().toString(), passwordField.getText().toString(), null,
                    new APMUserConnectListener() {

                        @Override
                        public void userConnectSuccess(APMUser user) {
                            // Success only hides the progress indicator; this fragment starts no
                            // navigation or view change of its own.
                            hideProgress();
                        }

                        @Override
                        public void failure(APMException e) {
                            // hide progress
                            APMLoginFragment.this.hideProgress();

                            // Error code 1 gets a two-button dialog that offers a
                            // forgotten-password shortcut, and every other code goes to the
                            // generic error display.
                            if (e.errorCode == 1) {
                                // The server's errorMessage is the dialog text, with a localized
                                // cancel label and a localized forget-password label as the two
                                // buttons.
                                ConfirmDialog.showConfirm(APMLoginFragment.this.getActivity(), null,
                                        e.errorMessage, APMLocalizedString.getInstance().stringForKey(
                                                "APMCommonCancel"), APMLocalizedString.getInstance()
                                                .stringForKey("APMLoginPopupButtonForgetPassword"),
                                        new ConfirmDialog.ConfirmDialogListener() {

                                            @Override
                                            public void onForgetPassword(APMErrorHandler apmErrorHandler) {
                                                if (listener != null) {
                                                    // Passes the email as it is in the field now, so the
                                                    // forgotten-password flow can start with the address
                                                    // that just failed.
                                                    listener.forgetPasswordClicked(emailField.getText().toString());
                                                }
                                            }

                                            @Override
                                            public void onCancel(APMErrorHandler apmErrorHandler) {
                                                // no behaviour
                                            }

                                        }, null, true);
                            } else {
                                // Any error code other than 1 ends here, and the user gets no
                                // shortcut to password recovery.
                                APMErrorHandler.showError(APMLoginFragment.this.getActivity(), e);
                            }
                        }
                    });
        }
    }

    /**
     * Validate email and password fields, showing a message when they are invalid
     */
    private boolean handleRightClick() {
        // The checks are nested in the order connectivity, email format, password length, so only
        // the first failure is reported. For example, an invalid email with a short password shows
        // only the wrong-email message.
        boolean enter = true;

        String emailValue = emailField.getText().toString();
        String passwordValue = passwordField.getText().toString();

        // first check coverage
        if (APMServicesUtils.checkCoverage()) {
            // check for email format
            if (APMServicesUtils.emailValid(emailValue)) {
                // check for password format
                if (passwordValue == null || passwordValue.equals("") || passwordValue.length() < 4) {
                    // A password shorter than four characters is rejected: "abc" fails here, while
                    // "abcd" passes.
                    enter = false;
                    APMErrorHandler.showMessage(getActivity(), null,
                            APMLocalizedString.getInstance().stringForKey("APMCommonShortPassword"), true);
                }
            } else {
                enter = false;
                APMErrorHandler.showMessage(getActivity(), null,
                        APMLocalizedString.getInstance().stringForKey("APMCommonWrongEmail"), true);
            }
        } else { // no internet available
            enter = false;
            APMErrorHandler
                    .showMessage(getActivity(), null, APMLocalizedString.getInstance().stringForKey("APMCommonErrorMessage"), true);
        }

        // A true result means every check passed and no message was shown, so handleLeftClick may
        // call the web service.
        return enter;
    }

    /*-----------------------------------------------------------------------*/
    /* Life-cycles                                                           */
    /*-----------------------------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // framework adds the returned view itself.
        View view = inflater.inflate(R.layout.apm_f_login, container, false);

        // remote views
        scrollView = (ScrollView) view.findViewById(R.id.ScrollView);
        // These references are kept in fields because onClick and onKey compare view ids against
        // them, and the login handlers read the text from the two EditTexts.
        emailField = (EditText) view.findViewById(R.id.EditTextEmail);
        passwordField = (EditText) view.findViewById(R.id.EditTextPassword);
        connectButton = (TextView) view.findViewById(R.id.TextViewConnect);
        forgetPasswordLayout = view.findViewById(R.id.LinearLayoutForgetPassword);
        accountExistLabel = (TextView) view.findViewById(R.id.TextView1);
        arrowRightText = (TextView) view.findViewById(R.id.TextView2);
        forgetPasswordText = (TextView) view.findViewById(R.id.TextView3);
        arrowLeftText = (TextView) view.findViewById(R.id.TextView4);

        // style views
        APMViewStyler.styleScrollView(view.getContext(), scrollView);

        // Each field is styled first and then given a localized hint.
        APMViewStyler.styleEditText(view.getContext(), emailField);
        emailField.setHint(APMLocalizedString.getInstance().stringForKey("APMCommonEmail"));

        APMViewStyler.styleEditText(view.getContext(), passwordField);
        passwordField.setHint(APMLocalizedString.getInstance().stringForKey("APMLoginTextFieldPassword"));

        APMViewStyler.styleTextView(accountExistLabel);
        accountExistLabel.setText(APMLocalizedString.getInstance().stringForKey("APMLoginLabelAccountExist"));

        arrowRightText.setText(APMLocalizedString.getInstance().stringForKey("APMLoginIconArrowRight"));
        arrowLeftText.setText(APMLocalizedString.getInstance().stringForKey("APMLoginIconArrowLeft"));
        // The two arrow texts and the link text are styled together; the link text is set after
        // this call.
        APMViewStyler.styleArrowTexts(arrowRightText, forgetPasswordText, arrowLeftText);
        forgetPasswordText.setText(APMLocalizedString.getInstance().stringForKey("APMLoginButtonForgetPassword"));

        APMViewStyler.styleButton(connectButton);
        connectButton.setText(APMLocalizedString.getInstance().stringForKey("APMLoginButtonLogin"));

        // set fonts
        passwordField.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(
                APMTheme.APM_THEME_BADGE_BIG_FONT));

        // set password transformation
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        // set behaviour
        passwordField.setOnKeyListener(this);
        // The same listener is used for both clickable targets, and onClick tells them apart by
        // view id. Touch events on both also go to this fragment.
        connectButton.setOnClickListener(this);
        connectButton.setOnTouchListener(this);
        forgetPasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setOnTouchListener(this);

        // An email given through setEmail takes priority over the stored default, and an empty
        // string counts as no email. setEmail must therefore be called before the view is created,
        // because the field is read only here.
        if (email != null && !email.equals("")) {
            // set email
            emailField.setText(email);
        } else {
            // get email
            String defaultEmail = APMServicesUtils.getDefaultEmail(getActivity());

            // If neither an explicit email nor a non-empty default exists, the email field is left
            // empty and shows its hint.
            if (defaultEmail != null && !defaultEmail.equals("")) {
                // set email
                emailField.setText(defaultEmail);
            }
        }

        // return view
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // update title
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMLoginTitle"));
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    /* APMFragment                                                                                                   */
    /*---------------------------------------------------------------------------------------------------------------*/

    @Override
    public boolean onBackPressed() {
        // Returns false for every back press, so this fragment never consumes one.
        return false;
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    /* Interface implementation                                                                                      */
    /* OnClickListener                                                                                               */
    /*---------------------------------------------------------------------------------------------------------------*/

    @Override
    public void onClick(View v) {
        // Views are matched by id, so any view whose id is not one of the two handled here goes to
        // the inherited handler.
        if (v.getId() == connectButton.getId()) { // connect clicked
            handleLeftClick();
        } else if (v.getId() == forgetPasswordLayout.getId()) { // forget password clicked
            // The link always reports a null email to the listener, unlike the dialog shortcut,
            // which passes the typed email.
            if (listener != null) { // if there is a listener
                listener.forgetPasswordClicked(null);
            } else { // else navigate to classic forget password
                // No email is passed to the fallback screen, and headerShown is handed on so the
                // new screen matches this one's header setting.
                APMFragmentNavigator.showForgetPassword(getContainerFragment(), (String) null, headerShown);
            }
        } else {
            super.onClick(v);
        }
    }

    /*---------------------------------------------------------------------------------------------------------------*/
    /* Interface implementation                                                                                      */
    /* OnKeyListener                                                                                                 */
    /*---------------------------------------------------------------------------------------------------------------*/

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Keys in any view other than the password field are ignored here.
        if (v.getId() == passwordField.getId()) {
            // Acting only on the first key-down event (action 0 is ACTION_DOWN) with a repeat
            // count of zero keeps a held Enter key or its key-up event from sending the login
            // request again.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getRepeatCount() == 0 && event.getAction() == 0) {
                handleLeftClick();
            }
        }
        // Returns false even after starting a login, so the key event still reaches the view's
        // default handling.
        return false;
    }

    /*-----------------------------------------------------------------------*/
    /* Setters                                                               */
    /*-----------------------------------------------------------------------*/

    /**
     * set email
     * 
     * @param email
     *            email
     */
    public void setEmail(String email) {
        // Stored only; onCreateView reads it when filling in the email field, so a later call does
        // not change a view that already exists.
        this.email = email;
    }

    /**
     * set listener
     * 
     * @param listener
     *            listener
     */
    public void setListener(APMLoginFragmentListener listener) {
        // The listener takes over forgotten-password requests from both the link and the
        // failed-login dialog.
        this.listener = listener;
    }
}
