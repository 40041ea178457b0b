package com.peldeto.mym.activity.login;

import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserMailActivationSuccessEvent;
import com.peldeto.mym.R;

/**
 * Opened from the login screen when the account is not activated yet, with the typed e-mail:
 * asks the back office to send the activation e-mail again.
 */
public class MailActivationActivity extends AbstractCaptchaActivity {

    @Override
    protected int getTitleRes() {
        return R.string.MailActivation_Title;
    }

    @Override
    protected void sendRequest(String captchaID, String captchaValue, String email) throws NoConnectivityException {
        UserProfileService.getInstance().sendActivationMailRequest(captchaID, captchaValue, email);
    }

    public void onEventMainThread(final UserMailActivationSuccessEvent event) {
        onRequestSent(getString(R.string.MailActivation_Success, event.getUserEmail()));
    }

    public void onEventMainThread(final UserMailActivationErrorEvent event) {
        onRequestFailed(event);
    }
}
