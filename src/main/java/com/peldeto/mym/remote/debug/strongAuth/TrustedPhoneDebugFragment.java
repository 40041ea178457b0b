/*
 * A debug screen for registering or changing the trusted phone number. The fragment arguments
 * choose the mode: the create key gives create mode, and any other non-empty arguments give update
 * mode. They also prefill the number field. The send button requests a certification SMS code for
 * the number. The validate button sends the typed code with that number to validatePhoneNumber in
 * create mode or to updateTrustedPhoneNumber in update mode. The stored phoneNumber and
 * isUpdateMode are shared by these steps. In update mode, error code 2302 opens a PIN dialog,
 * fetches an OTP with that PIN and then retries the update.
 */
package com.peldeto.mym.remote.debug.strongAuth;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.base.domain.usecases.PropagateErrorUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.smartaccess.TransparentPopUpFragment;
import com.peldeto.mym.smartaccess.pincode.TypeInPinCodeDialogFragment;
import com.peldeto.mym.utilities.UIUtils;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public class TrustedPhoneDebugFragment extends BaseFragment {

    private static final String TAG = "TrustedPhoneDebugFragment";
    /**
     * Stays false when there are no arguments, so the validate button then takes the create path.
     */
    private boolean isUpdateMode = false;
    public static final String EXTRA_CREATE_TRUSTED_PHONE="CreateTrustedPhone";
    public static final String EXTRA_UPDATE_TRUSTED_PHONE="UpdateTrustedPhone";
    EditText editPhoneNumber, editConfirmCode;
    Button btnSendNumber, btnValidateCode;
    /**
     * Set from the arguments and replaced on every send tap. Validation sends this stored value
     * rather than the field's current text, so editing the field without tapping send does not
     * change what is validated.
     */
    private String phoneNumber;
    /**
     * Held in a field so that the validator callback, which is created before newInstance returns,
     * can reach the dialog when it runs.
     */
    TypeInPinCodeDialogFragment pinCodeDialogFragment;
    PropagateErrorUseCase propagateErrorUseCase = KoinJavaComponent.get(PropagateErrorUseCase.class);

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trusted_phone_debug, container,false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editPhoneNumber = view.findViewById(R.id.edit_phone_number);
        btnSendNumber = view.findViewById(R.id.button_request_api_activation);
        editConfirmCode = view.findViewById(R.id.your_code);
        btnValidateCode = view.findViewById(R.id.button_request_validate);

        btnSendNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is stored before the empty check, so tapping send on an empty field
                // clears the stored number without making a request.
                phoneNumber = editPhoneNumber.getText().toString();
                if (!phoneNumber.isEmpty()) {
                    getCodeForNumberCertification();
                }
            }
        });

        btnValidateCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty confirmation code does nothing. isUpdateMode is read at click time, so
                // it reflects the arguments applied below.
                if (!editConfirmCode.getText().toString().isEmpty()) {
                    if (isUpdateMode) {
                        updateTrustedPhoneNumber();
                    } else {
                        validatePhoneNumber();
                    }
                }
            }
        });
        Bundle bundle = getArguments();
        if(bundle != null && !bundle.isEmpty()) {
            String sendNumberText = null;
            // Arguments without the create key are treated as update mode. If the update key is
            // also absent, Bundle.getString returns null and phoneNumber starts as null.
            if (bundle.containsKey(EXTRA_CREATE_TRUSTED_PHONE)) {
                phoneNumber = bundle.getString(EXTRA_CREATE_TRUSTED_PHONE);
                isUpdateMode = false;
                sendNumberText = "Send Number";
            } else {
                phoneNumber = bundle.getString(EXTRA_UPDATE_TRUSTED_PHONE);
                isUpdateMode = true;
                sendNumberText = "Request change Number";
            }
            editPhoneNumber.setText(phoneNumber);
            btnSendNumber.setText(sendNumberText);
        }
    }

    private void getCodeForNumberCertification() {
        pimsRepository.requestSmsCodeForNumberCertification(phoneNumber, new CallBackListener<Unit>() {
            @Override
            public void invoke(Unit unit) {
                TransparentPopUpFragment transparentPopUpFragment= new TransparentPopUpFragment();
                // Success opens a popup rather than a toast. The transaction is begun on the
                // activity's fragment manager, not the child manager.
                transparentPopUpFragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "TransparentPopUpFragment");
            }

            @Override
            public void onError(@NotNull Failure failure) {
                showError(getString(R.string.Common_Error), failure.getErrorCode() + " : " + failure.getErrorLabel());
                UIUtils.showToast(getContext(), "TrustedPhoneDebugFragment:getCodeForNumberCertification PIMS:requestSmsCodeForNumberCertification error:" + failure.getErrorCode() + ":" + failure.getErrorLabel(), Toast.LENGTH_SHORT);
                propagateErrorUseCase.invoke(failure);
            }
        });
    }

    private void validatePhoneNumber() {
        pimsRepository.validatePhoneNumber(editConfirmCode.getText().toString(), phoneNumber, new CallBackListener<Unit>() {
            @Override
            public void invoke(Unit unit) {
                UIUtils.showToast(getContext(), "phone number validated", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(@NotNull Failure failure) {
                // Trace: code 2204 with sub-code 2305 or 2306 gives a short "Incorrect Code!"
                // toast. Code 2204 with a null sub-code leaves subcode at 0 and shows the error
                // dialog, as any other code does. Unlike the other calls, this path does not pass
                // the failure to propagateErrorUseCase.
                int code = failure.getErrorCode();
                if(code == 2204) {
                    int subcode = 0;
                    if(failure.getSubError().getSubErrorCode() != null)                    {
                        subcode = failure.getSubError().getSubErrorCode();
                    }
                    if(subcode == 2306 || subcode == 2305)
                    {
                        UIUtils.showToast(getContext(), "Incorrect Code!", Toast.LENGTH_SHORT);
                    }
                    else {
                        showError(getString(R.string.Common_Error), failure.getErrorCode() + " : " + failure.getErrorLabel());
                    }
                }
                else {
                    showError(getString(R.string.Common_Error), failure.getErrorCode() + " : " + failure.getErrorLabel());
                }
            }
        });
    }

    private void updateTrustedPhoneNumber() {
        // Both callbacks dismiss the loader first, so a retry started from the PIN dialog shows a
        // fresh loader of its own.
        showLoader();
        pimsRepository.updateTrustedPhoneNumber(editConfirmCode.getText().toString(), phoneNumber, new CallBackListener<Unit>() {

            @Override
            public void invoke(Unit unit) {
                dismissLoader();
                UIUtils.showToast(TrustedPhoneDebugFragment.this.ctx, "Trusted number successfully changed", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(@NotNull Failure failure) {
                dismissLoader();

                int code = failure.getErrorCode();

                // Code 2302 leads to a PIN prompt instead of an error. The failure is not
                // propagated on this branch.
                if(code == 2302) {
                    pinCodeDialogFragment = TypeInPinCodeDialogFragment.newInstance(new TypeInPinCodeDialogFragment.PinCodeValidator() {
                        @Override
                        public void validate(final String pinCode) {
                            // The overlay covers the dialog while the OTP request is pending and
                            // is cleared in both outcomes.
                            pinCodeDialogFragment.showOverlayProgress(true);
                            pimsRepository.getOTPCodeWithPin(pinCode, new CallBackListener<String>() {
                                @Override
                                public void invoke(String s) {
                                    pinCodeDialogFragment.showOverlayProgress(false);
                                    pinCodeDialogFragment.dismiss();
                                    // After the OTP succeeds, the whole update is repeated with
                                    // the same field code and stored number. If it fails with 2302
                                    // again, a new dialog replaces the field value.
                                    updateTrustedPhoneNumber();
                                }

                                @Override
                                public void onError(@NotNull Failure failure) {
                                    Log.e(TAG, "updateTrustedPhoneNumber->getOTPCodeWithPin : [" + failure.getErrorCode() + "] : " + failure.getErrorLabel());
                                    pinCodeDialogFragment.showOverlayProgress(false);
                                    propagateErrorUseCase.invoke(failure);
                                    // The dialog stays open with the message, so the user can
                                    // enter another PIN and start validate again.
                                    pinCodeDialogFragment.displayErrorMessage("Error: " + failure.getErrorCode() + " - " + failure.getErrorLabel());
                                }
                            });
                        }
                    });
                    showPinDialog(pinCodeDialogFragment);
                }
                else {
                    // Any other code is shown with its label and then propagated.
                    UIUtils.showToast(TrustedPhoneDebugFragment.this.ctx, TAG + " : [onUpdateFailure] - " + code + " : " + failure.getErrorLabel(), Toast.LENGTH_SHORT);
                    propagateErrorUseCase.invoke(failure);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
