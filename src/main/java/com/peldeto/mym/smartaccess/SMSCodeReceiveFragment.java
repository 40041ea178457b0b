/*
 * Shows an SMS code entry screen for the phone number passed in its arguments, and sends the typed
 * code to pimsFacadeDataSource to be checked. onCreate reads the arguments. onCreateView then
 * finds the views, sets button visibility and texts, and wires the listeners, so every view field
 * is set before any validation method runs. When the host is not an enrolment or PIN reset
 * activity, the validate button is shown and leads to a trusted phone check or update, depending
 * on the host's edit mode. Results go back through callback interfaces set by the host, and an
 * expired or incorrect code error switches the input to an error style with the matching resend
 * link.
 */
package com.peldeto.mym.smartaccess;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.enums.AMEnrolledStatus;
import com.obreno.pims.core.callbacks.AuthentManagerCallback;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.smartaccess.enrolment.EnrolmentFormFragmentPresenter;
import com.base.view.activities.EnrolmentStepActivity;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity;
import com.base.view.activities.TrustedPhoneStepActivity;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomButton;
import com.peldeto.mym.view.TextLinkView;

import kotlin.Unit;

/**
 * Common fragment used in trusted phone number and enrolment steps
 */
public class SMSCodeReceiveFragment extends BaseFragment {

    /**
     * Bundle key for the phone number, which fills the description message and is sent along with
     * the code.
     */
    protected static final String ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER";

    /**
     * Bundle key whose int value is read into mIdString and used as a string resource id in
     * initView.
     */
    protected static final String ARG_TIME = "ARG_TIME";

    private static final String TAG = SMSCodeReceiveFragment.class.getSimpleName();

    /**
     * Optional bundle key; when it holds a value, onCreate pushes an open-screen event with it.
     */
    private static final String ARG_GTMTAG = "GTMTAG";

    protected EditText mEditCode;

    private CustomButton mBtnValidate;

    private TextView txtMessage;

    private TextView tvTitle;

    protected TextLinkView mTLVNoSMS;

    protected TextLinkView mTLVCodeExpired;

    protected TextLinkView mTLVCodeIncorrect;

    private View dividerBelow;

    /**
     * Kept unformatted: it is passed through PhoneUtils.formatMobileNumber only for server calls,
     * and the success callback gets it as typed.
     */
    protected String phoneNumber;

    /**
     * String resource id that initView formats with phoneNumber to build the description text.
     */
    private int mIdString;

    /**
     * Invoked by all three resend links, so it must be set before the user taps any of them.
     */
    private SMSCodeRequestCallback smsCodeRequestCallback;

    /**
     * Receives phoneNumber after a trusted phone validation or update succeeds, and must be set
     * before validation starts.
     */
    private SMSCodeSuccessCallback smsCodeSuccessCallback;

    /**
     * Optional and null-checked on each text change; it is told whether the code field is empty.
     */
    TextSMSEditListener smsTextParentNotifier;

    public void setSmsTextParentNotifier(TextSMSEditListener smsTextParentNotifier) {
        this.smsTextParentNotifier = smsTextParentNotifier;
    }

    /**
     * Builds the fragment without a tag, so onCreate pushes no screen event.
     */
    public static SMSCodeReceiveFragment newInstance(final String phoneNumber, final int idDescription) {
        SMSCodeReceiveFragment fragment = new SMSCodeReceiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        args.putInt(ARG_TIME, idDescription);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param gtmTag : To push GTM tag
     */
    public static SMSCodeReceiveFragment newInstance(final String phoneNumber, final int idDescription,
                                                     final String gtmTag) {
        SMSCodeReceiveFragment fragment = new SMSCodeReceiveFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE_NUMBER, phoneNumber);
        args.putString(ARG_GTMTAG, gtmTag);
        args.putInt(ARG_TIME, idDescription);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Throws when the fragment was not built through newInstance, because the phone number and
        // message id come only from the arguments.
        if (arg == null) {
            throw new IllegalArgumentException("SMSCodeReceiveFragment : Need args Phone number and message");
        }

        phoneNumber = arg.getString(ARG_PHONE_NUMBER);
        mIdString = arg.getInt(ARG_TIME);
        String gtmTag = arg.getString(ARG_GTMTAG);
        if (null != gtmTag) {
            taggingRepository.pushOpenScreenEvent(gtmTag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup ll = (ViewGroup) inflater.inflate(R.layout.fragment_sms_code_receive, container, false);
        // The order matters: findViewById fills the view fields that initView and setListener then
        // use.
        findViewById(ll);
        initView();
        setListener();
        return ll;
    }

    private void initView() {
        // Enrolment and PIN reset hosts hide the validate button. Any other host shows it,
        // disabled until afterTextChanged sees text.
        Activity actParent = getParentActivity();
        if (actParent instanceof EnrolmentStepActivity) {
            mBtnValidate.setVisibility(View.GONE);
        } else if (actParent instanceof ResetCodePinActivity) {
            mBtnValidate.setVisibility(View.GONE);
        } else {
            mBtnValidate.setVisibility(View.VISIBLE);
            enableButtonValidate(false);
        }
        // The resource at mIdString is used as a format string, with phoneNumber as its single
        // argument.
        txtMessage.setText(getString(mIdString, phoneNumber));
        // Each link pairs its own message with the same click-here label, and setListener makes
        // every span request a new SMS.
        mTLVNoSMS.setTextView(R.string.StrongAuth_NoSMS, getString(R.string.Common_ClickHere_UpperCase));
        mTLVCodeExpired.setTextView(R.string.StrongAuth_Error_ExpiredCode,
                getString(R.string.Common_ClickHere_UpperCase));
        mTLVCodeIncorrect.setTextView(R.string.StrongAuth_Error_IncorrectCodeOneTry,
                getString(R.string.Common_ClickHere_UpperCase));
    }

    private void findViewById(final ViewGroup viewGroup) {
        mEditCode = viewGroup.findViewById(R.id.edit_code);
        mBtnValidate = viewGroup.findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate);
        txtMessage = viewGroup.findViewById(R.id.txtDescription);
        mTLVNoSMS = viewGroup.findViewById(R.id.txt_no_sms);
        mTLVCodeExpired = viewGroup.findViewById(R.id.txt_code_expired);
        mTLVCodeIncorrect = viewGroup.findViewById(R.id.txt_code_incorrect);
        tvTitle = viewGroup.findViewById(R.id.txt_trusted_phone_title);
        dividerBelow = viewGroup.findViewById(R.id.divider_below);
    }

    private void setListener() {
        // Closes the keyboard before onValidate, which may show a loader.
        mBtnValidate.setOnClickListener(view -> {
            UIUtils.closeKeyboard(mEditCode);
            onValidate();
        });
        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only emptiness is checked here, with no length or digit rule, so typing "12"
                // already enables the button and reports onSmsCodeOk.
                if (editable.toString().isEmpty()) {
                    enableButtonValidate(false);
                    if (null != smsTextParentNotifier) smsTextParentNotifier.onSmsCodeNotOk();
                } else {
                    enableButtonValidate(true);
                    if (null != smsTextParentNotifier) smsTextParentNotifier.onSmsCodeOk();
                }
            }
        });
        // All three links share the one request callback, so resending behaves the same from the
        // no-SMS, expired and incorrect states.
        mTLVNoSMS.setOnClickableSpanListener((textView, s) -> smsCodeRequestCallback.onSMSCodeRequest());
        mTLVCodeExpired.setOnClickableSpanListener((textView, s) -> smsCodeRequestCallback.onSMSCodeRequest());
        mTLVCodeIncorrect.setOnClickableSpanListener((textView, s) -> smsCodeRequestCallback.onSMSCodeRequest());
    }

    /**
     * Sets the enabled state and also applies the matching look through UIUtils.
     */
    private void enableButtonValidate(boolean enable) {
        mBtnValidate.setEnabled(enable);
        UIUtils.enableButton(getContext(), mBtnValidate, enable);
    }

    public void setSmsCodeRequestCallback(SMSCodeRequestCallback smsCodeRequestCallback) {
        this.smsCodeRequestCallback = smsCodeRequestCallback;
    }

    public void setSMSCodeSuccessCallback(SMSCodeSuccessCallback smsCodeSuccessCallback) {
        this.smsCodeSuccessCallback = smsCodeSuccessCallback;
    }


    /**
     * Hides both error links before a new attempt. A request is sent only when the host is
     * TrustedPhoneStepActivity; edit mode chooses update, otherwise validate.
     */
    private void onValidate() {
        mTLVCodeExpired.setVisibility(View.GONE);
        mTLVCodeIncorrect.setVisibility(View.GONE);
        Activity actParent = getActivity();
        if (actParent instanceof TrustedPhoneStepActivity) {
            if (((TrustedPhoneStepActivity) actParent).isEditMode()) {
                updateTrustedPhoneNumber();
            } else {
                trustedPhoneValidate();
            }
        }
    }

    /**
     * Held in a field so the anonymous validator and its nested callbacks can reach the dialog
     * built in updateTrustedPhoneNumber.
     */
    TypeInPinCodeDialogFragment pinCodeDialogFragment;

    /**
     * The code is read from the field at call time. Success clears the incorrect-code style,
     * failure shows a toast with the error code and message, and both results go to the caller's
     * callback.
     */
    public void validateSMSCode(EnrolmentFormFragmentPresenter.ValidateSMSCallback callback) {
        showLoader();
        String otp = mEditCode.getText().toString();
        pimsFacadeDataSource.strongAuthActivation(otp, new AuthentManagerCallback<AMEnrolledStatus>() {
            @Override
            public void onSuccess(AMEnrolledStatus enrolStatus) {
                dismissLoader();
                hideErrorCodeOtp();
                callback.onSMSCodeSuccess(enrolStatus);
            }

            @Override
            public void onFailure(AMError error) {
                dismissLoader();
                UIUtils.showToast(getContext(), "Activation Failure : " + error.getCode() + " : " + error.getMessage(),
                        Toast.LENGTH_SHORT);
                callback.onSMSCodeFailure(error);
            }
        });
    }

    /**
     * Validates the trusted phone number with the received SMS code
     */
    private void trustedPhoneValidate() {
        // Sends the typed code together with the formatted phone number, and hides the loader on
        // both outcomes.
        showLoader();
        pimsFacadeDataSource.validatePhoneNumber(mEditCode.getText().toString(),
                PhoneUtils.formatMobileNumber(phoneNumber), new AuthentManagerCallback<Unit>() {
                    @Override
                    public void onSuccess(Unit ret) {
                        dismissLoader();
                        smsCodeSuccessCallback.onSMSCodeSuccess(phoneNumber);
                    }

                    @Override
                    public void onFailure(AMError error) {
                        dismissLoader();
                        // 2306: expired code, 2305: incorrect code
                        if (error.getCode() == 2306 ||
                                error.getCode() == 2305) {
                            // Expired and incorrect codes are shown inline; every other error goes
                            // to handleStrongAuthStatus instead.
                            showErrorCodeOtp(error.getCode());
                        } else {
                            RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
                        }
                    }
                });
    }


    /**
     * Works like trustedPhoneValidate but calls the update operation. When strong authentication
     * is needed, it asks for the PIN, fetches an OTP with it, and then calls itself again to retry
     * the update with the same SMS code.
     */
    private void updateTrustedPhoneNumber() {
        showLoader();
        pimsFacadeDataSource.updateTrustedPhoneNumber(mEditCode.getText().toString(),
                PhoneUtils.formatMobileNumber(phoneNumber), new AuthentManagerCallback<Unit>() {
                    @Override
                    public void onSuccess(Unit ret) {
                        dismissLoader();
                        smsCodeSuccessCallback.onSMSCodeSuccess(phoneNumber);
                    }

                    @Override
                    public void onFailure(AMError error) {
                        dismissLoader();
                        if (error instanceof AMError.NeedStrongAuth) {
                            // The validator runs on each PIN submission, and the overlay progress
                            // stays on while the OTP request is pending.
                            pinCodeDialogFragment = TypeInPinCodeDialogFragment.newInstance(new TypeInPinCodeDialogFragment.PinCodeValidator() {
                                @Override
                                public void validate(String pinCode) {
                                    pinCodeDialogFragment.showOverlayProgress(true);
                                    pimsFacadeDataSource.getOTPCodeWithPin(pinCode, new AuthentManagerCallback<String>() {
                                        @Override
                                        public void onFailure(AMError error) {
                                            Log.d(TAG, "updateTrustedPhoneNumber->getOTPCodeWithPin : ["
                                                    + error.getCode() + "] : " + error.getMessage());
                                            pinCodeDialogFragment.showOverlayProgress(false);
                                            Context context = getContext();
                                            if (context != null) {
                                                // When the fragment has no context, no error text is
                                                // shown. Code 4 shows the wrong-PIN message. Code
                                                // 2102 shows it only when the invalid parameter is
                                                // named "PIN", and otherwise shows nothing. Any
                                                // other code goes to handleStrongAuthStatus.
                                                switch (error.getCode()) {
                                                    case 4:
                                                        pinCodeDialogFragment.displayErrorMessage(context.getString(R.string.PIN_Wrong));
                                                        break;
                                                    case 2102:
                                                        // The cast expects every error with code 2102 to be
                                                        // an InvalidParams instance.
                                                        AMError.InvalidParams invalidParams = (AMError.InvalidParams) error;
                                                        if (invalidParams.getName().equals("PIN")) {
                                                            pinCodeDialogFragment.displayErrorMessage(context.getString(R.string.PIN_Wrong));
                                                        }
                                                        break;
                                                    // will handle base on status
                                                    default:
                                                        RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
                                                        break;
                                                }
                                            }
                                        }

                                        @Override
                                        public void onSuccess(String result) {
                                            // The returned OTP string is not used here. Success
                                            // only closes the dialog and retries the update, and
                                            // if that fails again with NeedStrongAuth, a new
                                            // dialog opens.
                                            pinCodeDialogFragment.showOverlayProgress(false);
                                            pinCodeDialogFragment.dismiss();
                                            updateTrustedPhoneNumber();
                                        }
                                    });
                                }
                            });
                            showPinDialog(pinCodeDialogFragment);
                        } else {
                            // Unlike trustedPhoneValidate, the generic handler runs for every
                            // error outside strong authentication, including expired and incorrect
                            // codes, and the inline error is shown after it.
                            RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
                            if (error.getCode() == 2306 ||
                                    error.getCode() == 2305) {
                                showErrorCodeOtp(error.getCode());
                            }
                        }
                    }
                });
    }

    /**
     * Text color and divider switch to the error style for any id. Only 2306 and 2305 also swap
     * the no-SMS link for a specific link, and INVISIBLE keeps the hidden link's layout space.
     */
    public void showErrorCodeOtp(final int idError) {
        mEditCode.setTextColor(getContext().getColor(R.color.errorColor));
        dividerBelow.setBackground(getResources().getDrawable(R.drawable.divider_error));
        if (2306 == idError) {
            mTLVCodeExpired.setVisibility(View.VISIBLE);
            mTLVNoSMS.setVisibility(View.INVISIBLE);
        } else if (2305 == idError) {
            mTLVCodeIncorrect.setVisibility(View.VISIBLE);
            mTLVNoSMS.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the style and hides the incorrect-code link, but leaves the expired-code link and the
     * no-SMS link's visibility as they are.
     */
    public void hideErrorCodeOtp() {
        mTLVCodeIncorrect.setVisibility(View.GONE);
        mEditCode.setTextColor(getContext().getColor(R.color.sms_code_color));
        dividerBelow.setBackground(getResources().getDrawable(R.drawable.divider_light));
    }

    /**
     * For trusted phone number validation
     */
    public interface SMSCodeSuccessCallback {

        void onSMSCodeSuccess(final String phoneNumber);
    }

    public interface SMSRequestSentCallback {

        void onSMSRequestSent(final String phoneNumber);
    }

    public interface SMSCodeRequestCallback {

        void onSMSCodeRequest();
    }

    /**
     * Receives the empty or non-empty state of the code field after each edit.
     */
    public interface TextSMSEditListener {

        void onSmsCodeNotOk();

        void onSmsCodeOk();
    }

    /**
     * Returns the current field text, which may be empty.
     */
    public String getSMSCodeFromEdit() {
        return mEditCode.getText().toString();
    }
}
