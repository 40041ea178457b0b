package com.peldeto.mym.activity.login;

import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserForgotPasswordSuccessEvent;
import com.peldeto.mym.R;

/**
 * Forgotten password, opened from the login screen with the typed e-mail: asks the back office
 * to send the user an e-mail to choose a new password.
 */
public class ForgotPasswordActivity extends AbstractCaptchaActivity {

    @Override
    protected int getTitleRes() {
        return R.string.ForgotPassword_Title;
    }

    @Override
    protected void sendRequest(String captchaID, String captchaValue, String email) throws NoConnectivityException {
        UserProfileService.getInstance().forgotPassword(email, captchaID, captchaValue);
    }

    public void onEventMainThread(final UserForgotPasswordSuccessEvent event) {
        onRequestSent(getString(R.string.ForgotPassword_Success, event.getUserEmail()));
    }

    public void onEventMainThread(final UserForgotPasswordErrorEvent event) {
        onRequestFailed(event);
    }
}
