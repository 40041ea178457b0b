/*
 * Subclasses give the title and send the actual request, while this class fetches a captcha
 * through UserProfileService. The reply comes back as an event handled by one of the two
 * onEventMainThread methods, which store the captcha id and show its image. send checks the fields
 * and then passes the e-mail, the captcha text and the id to sendRequest. Subclasses report the
 * outcome through onRequestSent or onRequestFailed, and both hide the progress overlay that send
 * showed.
 */
package com.peldeto.mym.activity.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetCaptchaErrorEvent;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserGetCaptchaSuccessEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * A request the back office takes with the user's e-mail and a captcha (a new password, a new
 * activation e-mail). The e-mail comes prefilled from the "email" extra; a captcha is asked on
 * opening and after each failed request, since one serves once.
 */
public abstract class AbstractCaptchaActivity extends BaseActivity {

    private EditText editEmail;
    private EditText editCaptcha;
    private ImageView imgCaptcha;
    /**
     * Id of the captcha on screen. It is set when a captcha arrives and cleared after a failed
     * request, and while it is null send refuses to go on.
     */
    private String captchaID;

    protected abstract int getTitleRes();

    /**
     * Called from send with a trimmed, non-empty e-mail and captcha value and a non-null captcha
     * id. The outcome should end in onRequestSent or onRequestFailed, or the overlay stays shown.
     * A NoConnectivityException thrown here becomes a network error in send.
     */
    protected abstract void sendRequest(String captchaID, String captchaValue, String email) throws NoConnectivityException;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha_request);
        setTitle(getString(getTitleRes()));
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        editEmail = findViewById(R.id.edit_email);
        editCaptcha = findViewById(R.id.edit_captcha);
        imgCaptcha = findViewById(R.id.img_captcha);
        editEmail.setText(getIntent().getStringExtra("email"));
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                send();
            }
        });
        requestCaptcha();
    }

    /**
     * The answer arrives later as a success or error event; only a missing connection is reported
     * here.
     */
    private void requestCaptcha() {
        try {
            UserProfileService.getInstance().getCaptcha();
        } catch (NoConnectivityException e) {
            showNetworkError();
        }
    }

    private void send() {
        final String email = editEmail.getText().toString().trim();
        final String captchaValue = editCaptcha.getText().toString().trim();
        // A null captchaID means no captcha has arrived yet, or the last one was spent on a failed
        // request, so the form counts as incomplete.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(captchaValue) || captchaID == null) {
            showError(getString(getTitleRes()), getString(R.string.Common_Error_MandatoryField));
            return;
        }
        showOverlayProgress(true);
        try {
            sendRequest(captchaID, captchaValue, email);
        } catch (NoConnectivityException e) {
            // The request never left the device, so the overlay shown just before is hidden again
            // here.
            showOverlayProgress(false);
            showNetworkError();
        }
    }

    public void onEventMainThread(final UserGetCaptchaSuccessEvent event) {
        captchaID = event.getCaptchaID();
        // Any text already typed answered the previous captcha, so the field is emptied for the
        // new image.
        editCaptcha.setText("");
        Picasso.get().load(event.getCaptchaURL()).into(imgCaptcha);
    }

    public void onEventMainThread(final UserGetCaptchaErrorEvent event) {
        showError(getString(getTitleRes()), event.getErrorCode());
    }

    /** Tells the user the request was taken, then closes. */
    protected void onRequestSent(final String message) {
        showOverlayProgress(false);
        showActionDialog(getString(getTitleRes()), message, getString(R.string.Common_Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });
    }

    /** Shows the back office's error and asks a new captcha. */
    protected void onRequestFailed(final AbstractErrorEvent event) {
        showOverlayProgress(false);
        // Cleared before a new captcha is asked for, so a send made while it loads cannot reuse
        // the spent one.
        captchaID = null;
        showError(getString(getTitleRes()), event.getErrorCode());
        requestCaptcha();
    }
}
