/*
 * Debug screen that runs a two-step trusted phone number flow: the user submits a number to get an
 * SMS code, then enters that code to either validate a new number or change the existing one.
 * Fragment arguments pick the mode and prefill the number, and the mode flag and stored number are
 * shared by both button handlers. If the change request needs strong authentication, a PIN dialog
 * gets an OTP and the change is retried. Every server call is asynchronous and reports back
 * through callbacks that update the UI.
 */
package com.peldeto.mym.lev.debug.strongAuth;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obreno.mmx.authent.AMError;
import com.obreno.pims.core.callbacks.AuthentManagerCallback;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.smartaccess.TransparentPopUpFragment;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.utilities.UIUtils;

import kotlin.Unit;

/**
 *
 * Debug Screen providing API call for Trusted Phone number
 *
 */

public class TrustedPhoneDebugFragment extends BaseFragment {

    private static final String TAG = TrustedPhoneDebugFragment.class.getSimpleName();

    /**
     * Only this key selects create mode. Any non-empty argument bundle without it is treated as
     * update mode, and the number is read under EXTRA_UPDATE_TRUSTED_PHONE.
     */
    public static final String EXTRA_CREATE_TRUSTED_PHONE = "CreateTrustedPhone";
    public static final String EXTRA_UPDATE_TRUSTED_PHONE = "UpdateTrustedPhone";

    EditText editPhoneNumber;
    Button btnSendNumber;

    EditText editConfirmCode;
    Button btnValidateCode;

    /**
     * This number is sent in both steps. It is set from the arguments when the view is created and
     * overwritten from the text field on each send click, so step 2 uses the last number submitted
     * or else the prefilled one.
     */
    private String phoneNumber;
    /**
     * Set once from the arguments. It decides whether the validate button confirms a new number or
     * changes the existing one.
     */
    private boolean isUpdateMode = false;

    /**
     * Held in a field so the nested PIN validator callbacks can toggle its progress overlay, show
     * errors on it and dismiss it.
     */
    TypeInPinCodeDialogFragment pinCodeDialogFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trusted_phone_debug, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editPhoneNumber = view.findViewById(R.id.edit_phone_number);
        // Step1: Call Api
        btnSendNumber = view.findViewById(R.id.button_request_api_activation);

        editConfirmCode = view.findViewById(R.id.your_code);
        btnValidateCode = view.findViewById(R.id.button_request_validate);

        btnSendNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumber = editPhoneNumber.getText().toString();
                // The field text is stored before this check, so an empty field sends no request
                // but still clears phoneNumber.
                if (!phoneNumber.isEmpty()) {
                    getCodeForNumberCertification();
                }
            }
        });

        // Step2: Validate entered code
        btnValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty code does nothing. The mode flag is read at click time, so it already
                // reflects the arguments processed further down.
                if(!editConfirmCode.getText().toString().isEmpty()) {
                    if(isUpdateMode){
                        updateTrustedPhoneNumber();
                    }else{
                        validatePhoneNumber();
                    }
                }
            }
        });

        // get phone number from fragment arguments
        Bundle bundle = getArguments();
        // With a null or empty bundle the screen stays in create mode, with the layout's default
        // button label and an empty field.
        if (null != bundle && !bundle.isEmpty()) {
            String btn_text = "";
            if (bundle.containsKey(EXTRA_CREATE_TRUSTED_PHONE)) {
                btn_text = "Send Number";
                phoneNumber = bundle.getString(EXTRA_CREATE_TRUSTED_PHONE);
                isUpdateMode =false;
            } else {
                btn_text = "Request change Number";
                phoneNumber = bundle.getString(EXTRA_UPDATE_TRUSTED_PHONE);
                isUpdateMode = true;
            }
            editPhoneNumber.setText(phoneNumber);
            btnSendNumber.setText(btn_text);
        }

    }

    /**
     * Step1: Request code for number certification
     */
    private void getCodeForNumberCertification() {

        // A successful call only shows a pop-up. The code arrives by SMS and is typed into the
        // confirmation field for step 2.
        pimsFacadeDataSource.requestSmsCodeForNumberCertification(phoneNumber, new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {

                // Display transparent pop-up
                TransparentPopUpFragment fragment = new TransparentPopUpFragment();

                fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "TransparentPopUpFragment");
            }

            @Override
            public void onFailure(AMError error) {
                showError(getString(R.string.Common_Error), error.getCode() + " : " + error.getMessage());
                // After the error dialog, the error is also passed to RemoteServiceManager so it
                // can react to the strong-auth status.
                RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
            }
        });
    }


    /**
     * Step2: VALIDATE PHONE CALL
     */
    private void validatePhoneNumber() {

        // The code is read from the field at call time and paired with the stored phoneNumber from
        // step 1 or the arguments.
        pimsFacadeDataSource.validatePhoneNumber(editConfirmCode.getText().toString(), phoneNumber, new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                UIUtils.showToast(getContext(), "phone number validated", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(AMError error) {
                if (error.getCode() == 2306) {
                    UIUtils.showToast(getContext(), "Code Expired!", Toast.LENGTH_SHORT);
                } else if (error.getCode() == 2306) {
                    UIUtils.showToast(getContext(), "Incorrect Code!", Toast.LENGTH_SHORT);
                } else {
                    showError(getString(R.string.Common_Error), error.getCode() + " : " + error.getMessage());
                }
            }
        });
    }

    private void updateTrustedPhoneNumber() {
        // Both callbacks dismiss the loader before showing any other UI, so it never stays on
        // screen after a reply.
        showLoader();
        pimsFacadeDataSource.updateTrustedPhoneNumber(editConfirmCode.getText().toString(), phoneNumber, new AuthentManagerCallback<Unit>() {
            @Override
            public void onSuccess(Unit unit) {
                dismissLoader();
                UIUtils.showToast(ctx, "Trusted number successfully changed", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFailure(AMError error) {
                dismissLoader();
                // Only NeedStrongAuth opens the PIN dialog. Every other error gets a toast and is
                // passed to RemoteServiceManager.
                if (error instanceof AMError.NeedStrongAuth) {
                    // Display pin code fragment
                    pinCodeDialogFragment = TypeInPinCodeDialogFragment.newInstance(new TypeInPinCodeDialogFragment.PinCodeValidator() {
                        @Override
                        public void validate(String pinCode) {
                            // pin code validation
                            pinCodeDialogFragment.showOverlayProgress(true);
                            // The returned OTP string is not used here. A successful PIN check
                            // only closes the dialog and retries the change.
                            pimsFacadeDataSource.getOTPCodeWithPin(pinCode, new AuthentManagerCallback<String>() {
                                @Override
                                public void onSuccess(String s) {
                                    pinCodeDialogFragment.showOverlayProgress(false);
                                    // The dialog is dismissed before the retry. If the retry again
                                    // needs strong auth, a new dialog is built and replaces this
                                    // field.
                                    pinCodeDialogFragment.dismiss();
                                    // retry the update now that strong authentication succeeded
                                    updateTrustedPhoneNumber();
                                }

                                @Override
                                public void onFailure(AMError error) {
                                    Log.d(TAG, "updateTrustedPhoneNumber->getOTPCodeWithPin : [" + error.getCode() + "] : " + error.getMessage());
                                    pinCodeDialogFragment.showOverlayProgress(false);
                                    RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
                                    // The dialog stays open on failure, so the user can enter
                                    // another PIN and trigger validate again.
                                    pinCodeDialogFragment.displayErrorMessage("Error: " + error.getCode() + " - " + error.getMessage());
                                }
                            });
                        }
                    });
                    showPinDialog(pinCodeDialogFragment);
                } else {
                    UIUtils.showToast(ctx, TAG + " : [onUpdateFailure] - " + error.getCode() + " : " + error.getMessage(), Toast.LENGTH_SHORT);
                    RemoteServiceManager.handleStrongAuthStatus(getContext(), error);
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
