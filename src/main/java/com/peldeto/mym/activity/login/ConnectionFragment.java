/*
 * Drives the email and password login screen. onActivityCreated binds the views, requires the host
 * activity to implement ConnectionFragmentListener and wires the connect button, which starts
 * either a demo login or a normal one through UserProfileService.login. The fragment learns the
 * outcome through its onEvent handlers. On success it configures and runs the PIMS facade
 * authentication, then either hands over to the host for CGU acceptance or reloads user data, and
 * that reload's success or error event ends the flow. Fields are disabled while a request runs and
 * re-enabled on each failure path. The two TextWatchers reset error styling and enable the button
 * only when both fields are filled.
 */
package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.base.view.viewmodel.TokenV2ViewModel;
import com.google.android.material.textfield.TextInputLayout;
import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.enums.Brand;
import com.obreno.pims.core.callbacks.AuthentManagerCallback;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationFailedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.AuthenticationSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadSuccessEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserLoginNotActivatedEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserLoginNotAuthorizeEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.DebugActivity;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomButton;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

public class ConnectionFragment extends BaseFragment {

    /**
     * Simple class name, used as the log tag when reporting facade authentication results.
     */
    public static final String TAG = ConnectionFragment.class.getSimpleName();

    /**
     * Argument keys read in onActivityCreated. A true token-expired flag shows the
     * Common_Error_110 text at once, and a true certificate-expired flag opens the certificate
     * error through showError.
     */
    public static final String EXTRA_TOKEN_EXPIRED = "EXTRA_TOKEN_EXPIRED";
    public static final String EXTRA_CERTIFICATE_EXPIRED = "EXTRA_CERTIFICATE_EXPIRED";

    private View rootView;
    private ConnectionFragmentListener mListener;
    private TextInputLayout txtInputEmail;
    private TextInputLayout txtInputPassword;
    private EditText username;
    private EditText password;
    private CustomButton btnConnexion;
    private TextView forgotPaswword;
    /**
     * Lower-cased login kept on the instance, so a recreated view gets the last submitted address
     * back. An EXTRA_EMAIL in the activity intent still wins because it is applied afterwards.
     */
    private String tvUsername;
    private TextView tvErrorMessage;
    private ScrollView scroll;
    private TokenV2ViewModel tokenV2ViewModel;

    public ConnectionFragment() {
    }

    /**
     * Both flags are stored as arguments so they survive fragment recreation. Missing arguments
     * are read as false.
     */
    public static ConnectionFragment newInstance(final boolean tokenExpired, final boolean certificateExpired) {
        final ConnectionFragment fragment = new ConnectionFragment();

        final Bundle args = new Bundle();
        args.putBoolean(EXTRA_TOKEN_EXPIRED, tokenExpired);
        args.putBoolean(EXTRA_CERTIFICATE_EXPIRED, certificateExpired);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_connection, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The host activity receives all navigation callbacks. A host that does not implement
            // the interface fails here with a ClassCastException naming its class.
            mListener = (ConnectionFragmentListener) getActivity();
        } catch (final ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement LoginFragmentListener");
        }

        // The debug button is shown and wired only when the menu_debug_visible resource is true;
        // otherwise it keeps its layout visibility.
        if (getResources().getBoolean(R.bool.menu_debug_visible)) {
            final View view = rootView.findViewById(R.id.btn_debug);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    startActivity(new Intent(getContext(), DebugActivity.class));
                }
            });
        }

        scroll = rootView.findViewById(R.id.scrollView);
        RelativeLayout rel = rootView.findViewById(R.id.relativeconnectivityLayout);
        // Touching either background layout closes the keyboard. Returning false lets the touch
        // carry on to the views beneath.
        rel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                UIUtils.closeKeyboard(v);
                return false;
            }
        });
        LinearLayout lin = rootView.findViewById(R.id.linearconnectionLayout);
        lin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                UIUtils.closeKeyboard(v);
                return false;
            }
        });

        // Resolved from Koin; onAuthSuccess uses it to request the token once authentication
        // passes.
        tokenV2ViewModel = KoinJavaComponent.<TokenV2ViewModel>get(TokenV2ViewModel.class);

        txtInputEmail = rootView.findViewById(R.id.textInputLayout_email);
        txtInputPassword = rootView.findViewById(R.id.textInputLayout_password);
        username = rootView.findViewById(R.id.editEmail);
        password = rootView.findViewById(R.id.editPassword);
        // Gives the password layout the email field's typeface so the labels of both fields match.
        txtInputPassword.setTypeface(username.getTypeface());

        btnConnexion = rootView.findViewById(R.id.btnConnexion);

        tvErrorMessage = rootView.findViewById(R.id.tv_errorMessage);

        if (getArguments() != null && getArguments().getBoolean(EXTRA_TOKEN_EXPIRED, false)) {
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(getString(R.string.Common_Error_110));
        } else {
            tvErrorMessage.setVisibility(View.INVISIBLE);
        }

        forgotPaswword = rootView.findViewById(R.id.txtForgotPassword);
        forgotPaswword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                taggingRepository.pushClickEvent("LOGIN", "CLICK_FORGOT_PASSWORD_BUTTON", "OPEN_PASSWORD_RESET");
                final Intent i = new Intent(getContext(), ForgotPasswordActivity.class);
                // The typed email, possibly empty, is passed on so the reset screen can prefill
                // it.
                i.putExtra("email", username.getText().toString());
                startActivity(i);
            }
        });

        btnConnexion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                UIUtils.closeKeyboard(v);
                // Fields stay disabled for the whole attempt. The empty-field branch, the
                // no-network path and the failure events each re-enable them.
                setEnabledFields(false);
                final String loginText = username.getText().toString();
                // start the whole connexion process
                if (loginText.startsWith("demo") && !loginText.contains("@") && getResources().getStringArray(R.array.nologin_email_list).length > 0) {  // Pour les démos !
                    tvErrorMessage.setVisibility(View.INVISIBLE);
                    final Pair<String, String> emailToken = getDemoEmailToken(loginText);
                    login(emailToken.first, emailToken.second);
                } else if (!TextUtils.isEmpty(username.getText()) && !TextUtils.isEmpty(password.getText())) {
                    tvErrorMessage.setVisibility(View.INVISIBLE);
                    // Normal path: the address is lower-cased here and trimmed in login, and no
                    // connect-mode code is sent.
                    tvUsername = username.getText().toString().toLowerCase();
                    login(tvUsername, null);
                } else {
                    // Empty email or password: both fields get a brand-specific error tint, the
                    // required-fields message appears and the fields unlock so the user can retry.
                    if (isCitroen()) {
                        username.getBackground().setColorFilter(Color.parseColor("#e62987"), PorterDuff.Mode.SRC_IN);
                        password.getBackground().setColorFilter(Color.parseColor("#e62987"), PorterDuff.Mode.SRC_IN);
                    }
                    if (isPeugeot()) {
                        username.getBackground().setColorFilter(Color.parseColor("#c46225"), PorterDuff.Mode.SRC_IN);
                        password.getBackground().setColorFilter(Color.parseColor("#c46225"), PorterDuff.Mode.SRC_IN);
                    }
                    if (isDS()){
                        username.getBackground().setColorFilter(Color.parseColor("#ad0040"), PorterDuff.Mode.SRC_IN);
                        password.getBackground().setColorFilter(Color.parseColor("#ad0040"), PorterDuff.Mode.SRC_IN);
                    }
                    tvErrorMessage.setVisibility(View.VISIBLE);
                    tvErrorMessage.setText(R.string.Login_Mail_Password_Required);
                    setEnabledFields(true);
                }
            }
        });

        username.addTextChangedListener(new TxtEmailKeyListener());
        txtInputEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fixScrollEMAILIfNeeded();
            }
        });

        password.addTextChangedListener(new TxtPasswordKeyListener());

        // Restores the last submitted login after the view is recreated; setText also fires
        // TxtEmailKeyListener.
        if (tvUsername != null) {
            username.setText(tvUsername);
        }

        if (getActivity().getIntent().hasExtra("EXTRA_EMAIL")) {
            username.setText(getActivity().getIntent().getStringExtra("EXTRA_EMAIL"));
        }

        // The button starts disabled even when the email was prefilled. The TextWatchers enable it
        // once both fields hold text.
        enableButtonValidate(false);
        // Checked last so the error is shown over a fully set-up screen.
        if (getArguments() != null && getArguments().getBoolean(EXTRA_CERTIFICATE_EXPIRED, false)) {
            showCertificateExpiredError();
        }
    }

    /**
     * Uses the title and description strings for an expired certificate.
     */
    private void showCertificateExpiredError() {
        showError(getString(R.string.Common_Error_Certificat_expired_title), getString(R.string.Common_Error_Certificat_expired_description));
    }

    /**
     * Nothing is returned; the fragment learns the outcome through the onEvent handlers.
     * connectModeCode is null for a normal login and a preset token for a demo login. Only a null
     * or empty code shows the spinner, and the typed password is sent in both cases.
     */
    private void login(final String loginText, final String connectModeCode) {
        try {
            // Tagging
            taggingRepository.pushClickEvent("LOGIN", "CLICK_LOGIN", "LOGIN_ACCOUNT");

            // On lance le chargement
            UserProfileService.getInstance().login(loginText.trim(), password.getText().toString(), connectModeCode);
            // On affiche le loader
            if (TextUtils.isEmpty(connectModeCode)) {
                showOverlayProgress(true);
            }
        } catch (final NoConnectivityException e) {
            // Without network the login is not started: the no-network text is shown and the
            // fields unlock again.
            tvErrorMessage.setVisibility(View.VISIBLE);
            tvErrorMessage.setText(R.string.Common_Error_NoNetwork);
            setEnabledFields(true);
        }
    }

    /**
     * Maps a demo login to an email and token by its numeric suffix, counted from 1, so demo3
     * gives index 2 of both arrays. Plain demo, demo0, a suffix above the token count or a
     * non-numeric suffix such as demoX all fall back to the first entries. Only the last case
     * writes a warning to the log.
     */
    private Pair<String, String> getDemoEmailToken(final String email) {
        final String[] loginList = getResources().getStringArray(R.array.nologin_email_list);
        final String[] tokenList = getResources().getStringArray(R.array.nologin_access_token_list);

        String selectedToken = tokenList[0];
        String selectedEmail = loginList[0];

        if (email.length() > 4) {
            try {
                int demoId = Integer.parseInt(email.substring(4));
                if (demoId > 0 && demoId <= tokenList.length) {
                    demoId -= 1;
                    selectedToken = tokenList[demoId];
                    selectedEmail = loginList[demoId];
                }
            } catch (final Exception e) {
                Logger.get().w(getClass(), " ", "getDemoEmailToken", "Invalid demo account, fallback on first");
            }
        }

        return new Pair<>(selectedEmail, selectedToken);
    }

    /**
     * Login failure: hides the spinner, shows a message chosen by error code and unlocks the
     * fields. Code 0 means invalid credentials, -999 a slow connection, and any other code goes
     * through getErrorMessageByCode. Code -1 is also raised within this fragment when the PIMS
     * authentication fails.
     */
    public void onEvent(final AuthenticationFailedEvent event) {
        showOverlayProgress(false);
        tvErrorMessage.setVisibility(View.VISIBLE);
        if (event.getErrorCode() == 0) {
            tvErrorMessage.setText(R.string.Login_Mail_Password_Invalid);
        } else if (event.getErrorCode() == -999) {
            tvErrorMessage.setText(getString(R.string.Common_Error_SlowConnection));
        } else {
            tvErrorMessage.setText(getErrorMessageByCode(event.getErrorCode()));
        }
        setEnabledFields(true);
    }

    /**
     * Account not activated: the message embeds the linkcondition string as an underlined link
     * that opens MailActivationActivity with the typed email. LinkMovementMethod is what lets the
     * span receive clicks.
     */
    public void onEvent(final UserLoginNotActivatedEvent event) {

        showOverlayProgress(false);
        tvErrorMessage.setVisibility(View.VISIBLE);
        final SpannableString sp = buildClickableSpan(getString(R.string.Login_Not_Activated_Text, getString(R.string.Login_Not_Activated_Text_linkcondition)), getString(R.string.Login_Not_Activated_Text_linkcondition), new ClickableSpan() {
            @Override
            public void onClick(final View widget) {
                taggingRepository.pushClickEvent("LOGIN", "CLICK_ACTIVATION_MAIL_BUTTON", "OPEN_ACTIVATION_MAIL");
                final Intent i = new Intent(getActivity(), MailActivationActivity.class);
                i.putExtra("email", username.getText().toString());
                startActivity(i);
            }

            @Override
            public void updateDrawState(final TextPaint ds) {
                ds.setUnderlineText(true);
            }
        });
        tvErrorMessage.setText(sp);
        tvErrorMessage.setMovementMethod(LinkMovementMethod.getInstance());
        setEnabledFields(true);
    }

    /**
     * Spans the first occurrence of wordToSpan in text, inclusive at both ends. When the word is
     * absent the text is returned without a span, so no link appears.
     */
    private SpannableString buildClickableSpan(final String text, final String wordToSpan, final ClickableSpan span) {
        final SpannableString spannableString = new SpannableString(text);
        final int start = text.indexOf(wordToSpan);
        if (start >= 0) {
            spannableString.setSpan(span, start, start + wordToSpan.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Starts from a default Brand and replaces it with the first UIUtils brand check that matches,
     * in the order shown. Together with the authent environment and the API base URL, client ID
     * and secret from Parameters, it configures the PIMS facade before each authentication.
     */
    private void initPimsFacadeAuthentManager() {
        Brand brand = Brand.CITROEN;
        if (UIUtils.isDS(getContext())) {
            brand = Brand.DS;
        } else if (UIUtils.isPeugeot(getContext())) {
            brand = Brand.PEUGEOT;
        } else if (UIUtils.isOpel(getContext())) {
            brand = Brand.OPEL;
        }  else if (UIUtils.isVauxhall(getContext())) {
            brand = Brand.VAUXHALL;
        }
        pimsFacadeDataSource.configureAuthentManager(getApplication().getAuthentEnv(),
                Parameters.getInstance(getContext()).getPSAApiBaseURL(), brand, Parameters.getInstance(getContext()).getPSAApiClientID(), Parameters.getInstance(getContext()).getPSAApiClientSecret());
    }

    /**
     * Authorisation and CGU are required: the fragment unlocks its fields and lets the host take
     * over with the typed email.
     */
    public void onEvent(final UserLoginNotAuthorizeEvent event) {
        showOverlayProgress(false);
        setEnabledFields(true);
        mListener.onNeedAuthorizationAndCGU(username.getText().toString());
    }

    /**
     * First login step succeeded: the facade is configured for the current brand, then
     * authenticated with the same password. Success continues in onAuthSuccess. On failure the
     * user sees the error for code -1, the AMError code and message are logged, and the error goes
     * to RemoteServiceManager for strong-authentication handling.
     */
    public void onEvent(final AuthenticationSuccessEvent successEvent) {
        initPimsFacadeAuthentManager();
        pimsFacadeDataSource.authenticateUser(successEvent.getUserEmail(), password.getText().toString(), new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                Logger.get().d(getClass(), ConnectionFragment.TAG, "authenticateUser", "authenticate onSuccess");
                onAuthSuccess(successEvent.getUserEmail());
            }

            @Override
            public void onFailure(AMError amError) {
                onEvent(new AuthenticationFailedEvent(-1, "Failed getting APIC token"));
                Logger.get().d(getClass(), ConnectionFragment.TAG, "authenticateUser", "authenticate Failure - Error: " + amError.getCode() + " - " + amError.getMessage());
                RemoteServiceManager.handleStrongAuthStatus(getContext(), amError);
            }
        });
    }

    /**
     * Requests the token, then checks the CGU state for this email. If it is not validated, the
     * host shows the CGU. Otherwise user data is force-reloaded with the validated CGU, and the
     * spinner stays up until a UserDataReload event arrives. The fields were unlocked just before,
     * so they stay enabled during the reload.
     */
    private void onAuthSuccess(final String email) {
        tokenV2ViewModel.getTokenV2();
        showOverlayProgress(false);
        setEnabledFields(true);
        if (!((BaseActivity) getActivity()).isCGUValidated(email)) {
            mListener.onNeedCGU(email);
        } else {
            try {
                UserProfileService.getInstance().setForceReload(true);
                UserProfileService.getInstance().reloadData(email, ((BaseActivity) getActivity()).getCGUValidated(email));
                showOverlayProgress(true);
            } catch (final NoConnectivityException e) {
                // A reload that cannot start for lack of network ends with the network error
                // instead of a reload event.
                showNetworkError();
            }
        }
    }

    /**
     * Reload finished: the host is told the whole connection succeeded.
     */
    public void onEvent(final UserDataReloadSuccessEvent event) {
        showOverlayProgress(false);
        mListener.onConnectionSuccess();
    }

    /**
     * Reload failed: an error dialog shows the message for the event code. The fields were already
     * unlocked in onAuthSuccess.
     */
    public void onEvent(final UserDataReloadErrorEvent event) {
        showOverlayProgress(false);
        showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
    }

    /**
     * Scrolls so the email field's bottom edge, less the button's bottom padding, sits at the top
     * of the scroll view. Runs on every email change and when its layout is tapped.
     */
    protected void fixScrollEMAILIfNeeded() {
        scroll.scrollTo(0, txtInputEmail.getBottom() - btnConnexion.getPaddingBottom());
    }

    protected void fixScrollPASSWORDIfNeeded() {
        scroll.scrollTo(0, txtInputPassword.getBottom() - btnConnexion.getPaddingBottom());
    }

    /**
     * Locks or unlocks every input during a login attempt. Unlike enableButtonValidate, it leaves
     * the button's enabled look unchanged.
     */
    public void setEnabledFields(final boolean enabled) {
        username.setEnabled(enabled);
        password.setEnabled(enabled);
        btnConnexion.setEnabled(enabled);
        forgotPaswword.setEnabled(enabled);
    }

    /**
     * Sets both the enabled state and, through UIUtils, the button's enabled look. Used by the
     * TextWatchers and at start-up.
     */
    private void enableButtonValidate(final boolean enabled) {
        btnConnexion.setEnabled(enabled);
        UIUtils.enableButton(getContext(), btnConnexion, enabled);
    }

    /**
     * Each password edit scrolls the password into view, hides the error text and restores the
     * neutral brand tint. It then enables the button only when both fields are non-empty.
     */
    private class TxtPasswordKeyListener implements TextWatcher {

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            fixScrollPASSWORDIfNeeded();
        }

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

        }

        @Override
        public void afterTextChanged(final Editable s) {

            tvErrorMessage.setVisibility(View.INVISIBLE);
            if (isCitroen()) {
                password.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
            }
            if (isPeugeot()) {
                password.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
            }
            if (isDS()){
                password.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
            }
            if (!TextUtils.isEmpty(password.getText().toString()) && !TextUtils.isEmpty(username.getText().toString())) {
                enableButtonValidate(true);
            } else {
                enableButtonValidate(false);
            }
        }
    }

    /**
     * Follows the password watcher's rules for the email field, and also scrolls before each
     * change.
     */
    private class TxtEmailKeyListener implements TextWatcher {

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            fixScrollEMAILIfNeeded();
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            fixScrollEMAILIfNeeded();
        }

        @Override
        public void afterTextChanged(final Editable s) {
            tvErrorMessage.setVisibility(View.INVISIBLE);
            if (isCitroen()) {
                username.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
            }
            if (isPeugeot()) {
                username.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
            }
            if (isDS()){
                username.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
            }
            if (!TextUtils.isEmpty(password.getText().toString()) && !TextUtils.isEmpty(username.getText().toString())) {
                enableButtonValidate(true);
            } else {
                enableButtonValidate(false);
            }
        }
    }

    /**
     * Implemented by the host activity, which handles every step that leaves this fragment.
     */
    public interface ConnectionFragmentListener {
        void onNeedAuthorizationAndCGU(final String mail);

        void onNeedAuthorize(final String mail);

        void onNeedCGU(final String mail);

        void onConnectionSuccess();
    }
}
