/*
 * Collects old, new and confirmation passwords and sends them to the user service once local
 * checks pass. A progress indicator covers the request, and callbacks are ignored if the fragment
 * is no longer active. Error code 2 logs the user out, and other failures show an error. On
 * success, a registered listener is notified; without one, the fragment closes itself and shows a
 * confirmation.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserSavePasswordListener;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

public class APMChangePasswordFragment extends APMFragment {

    /**
     * Callback for a successful save. When set, the fragment neither closes itself nor shows the
     * saved message.
     */
    public interface APMChangePasswordFragmentListener {
        void changePasswordOk();
    }

    private APMChangePasswordFragmentListener listener;
    private ScrollView scrollView;
    private EditText oldPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private TextView saveButton;


    // ===============================================================================================
    // region Methods
    /**
     * Validates the entered passwords, shows an error dialog and returns false if they are invalid
     */
    private boolean handleLeftClick() {

        // Checks run in order and only the first failure shows its dialog. For example,
        // "abc"/"abc" fails the length check, and "abcd"/"abce" fails the match check with the
        // wrong-password message. The old password is not checked here.
        boolean error = false;
        String newPassword = newPasswordField.getText().toString();
        String confirmPassword = confirmPasswordField.getText().toString();

        // Without coverage, the generic error message is shown before any field is inspected.
        if (!APMServicesUtils.checkCoverage()) {

            APMErrorHandler.showDialog(getActivity(), null, APMLocalizedString.getInstance().stringForKey("APMCommonErrorMessage"), true);
            error = true;
        }
        else if (newPassword == null || newPassword.equals("") ||
                confirmPassword == null || confirmPassword.equals("")) {

            APMErrorHandler.showDialog(getActivity(), null, APMLocalizedString.getInstance().stringForKey("APMCommonWrongPwd"), true);
            error = true;
        }
        else if (newPassword.length() < 4 || confirmPassword.length() < 4) {

            // Both new entries must be at least 4 characters.
            APMErrorHandler.showDialog(getActivity(), null, APMLocalizedString.getInstance().stringForKey("APMCommonShortPassword"), true);
            error = true;
        }
        else if (!newPassword.equals(confirmPassword)) {

            // Mismatched entries reuse the wrong-password message used for empty fields.
            APMErrorHandler.showDialog(getActivity(), null, APMLocalizedString.getInstance().stringForKey("APMCommonWrongPwd"), true);
            error = true;
        }
        return !error;
    }

    // endregion

    // ===============================================================================================
    // region Override
    //

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {

        // Only the save button is handled here; other clicks go to the base class.
        if (v.getId() == saveButton.getId()) {

            if (handleLeftClick()) {

                // Fields are read again after validation, and the old password is sent as typed.
                final String oldPassword = oldPasswordField.getText().toString();
                final String newPassword = newPasswordField.getText().toString();
                final String confirmNewPassword = confirmPasswordField.getText().toString();

                showProgress();

                APMServicesUser.userSavePassword(oldPassword, newPassword, confirmNewPassword, new APMUserSavePasswordListener() {
                    @Override
                    public void failure(APMException e) {

                        // The response can arrive after the fragment is gone, so progress and
                        // dialogs are handled only while it is active.
                        if (isFragmentActive()) {

                            hideProgress();

                            // Error code 2 triggers a logout instead of an error dialog.
                            if (e.errorCode == 2) {
                                // log the user out
                                APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
                            }
                            else
                                APMErrorHandler.showError(getActivity(), e);
                        }
                    }

                    @Override
                    public void userSavePasswordSuccess(APMUser user) {

                        if (isFragmentActive()) {

                            hideProgress();

                            // A registered listener takes over completion; otherwise the
                            // container's back handling closes this screen before the confirmation
                            // dialog appears.
                            if (listener != null)
                                listener.changePasswordOk();
                            else {
                                // Close the Fragment
                                getContainerFragment().onBackPressed();

                                String okMessage = APMLocalizedString.getInstance().stringForKey("APMChangePasswordMessagePasswordSaved");
                                APMErrorHandler.showDialog(getActivity(), null, okMessage, true);
                            }
                        }
                    }
                });
            }
        }
        else
            super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.apm_f_change_password, container, false);

        // Set graphical objects
        scrollView = (ScrollView) rootView.findViewById(R.id.ScrollView);
        oldPasswordField = (EditText) rootView.findViewById(R.id.EditTextOldPassword);
        newPasswordField = (EditText) rootView.findViewById(R.id.EditTextPassword1);
        confirmPasswordField = (EditText) rootView.findViewById(R.id.EditTextPassword2);
        saveButton = (TextView) rootView.findViewById(R.id.TextViewSave);

        // Styling is applied to the scroll view, the three fields and the save button.
        APMViewStyler.applyStyle(rootView.getContext(), scrollView);
        APMViewStyler.applyStyle(rootView.getContext(), oldPasswordField);
        APMViewStyler.applyStyle(rootView.getContext(), newPasswordField);
        APMViewStyler.applyStyle(rootView.getContext(), confirmPasswordField);
        APMViewStyler.applyButtonStyle(saveButton);

        // Customisation du composant...
        oldPasswordField.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        // Each field gets the big badge font, masked input and a localized hint.
        oldPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        oldPasswordField.setHint(APMLocalizedString.getInstance().stringForKey("APMChangePasswordTextFieldOldPassword"));

        newPasswordField.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordField.setHint(APMLocalizedString.getInstance().stringForKey("APMChangePasswordTextFieldNewPassword"));

        confirmPasswordField.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField.setHint(APMLocalizedString.getInstance().stringForKey("APMChangePasswordTextFieldConfirmPassword"));

        saveButton.setText(APMLocalizedString.getInstance().stringForKey("APMChangePasswordButtonSave"));

        // The fragment receives both clicks and touches from the save button.
        saveButton.setOnClickListener(this);
        saveButton.setOnTouchListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title = APMLocalizedString.getInstance().stringForKey("APMChangePasswordTitle");
        updateTitle(title);
    }

    // endregion

    // ===============================================================================================
    // region Setters
    //
    public void setListener(APMChangePasswordFragmentListener listener) {
        // Setting null restores the default close-and-confirm behaviour on success.
        this.listener = listener;
    }

    // endregion
}
