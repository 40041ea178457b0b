/*
 * A debug screen that walks a device through strong-auth enrollment in three user-driven steps: it
 * asks for an SMS code, sends the typed code to activate the device, then sends a PIN to finish
 * activation. Each step is one asynchronous pimsRepository call whose CallBackListener reports
 * success with a toast and shows failures as a toast or error dialog, and most failures also go to
 * propagateErrorUseCase. The view fields are bound in onViewCreated and then read and changed by
 * the click handlers. The SMS step shows or hides the PIN confirmation field, and the PIN step
 * reads that visibility to decide whether the two PINs must match.
 */
package com.peldeto.mym.remote.debug.strongAuth;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.domain.usecases.PropagateErrorUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.UIUtils;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.koin.java.KoinJavaComponent;

public class EnrollmentDebugFragment extends BaseFragment {
    /**
     * StrongAuthActivity only checks whether this key is present in its intent, so the value
     * stored under it is never read.
     */
    public static final String EXTRA_ENROLLEMENT ="Enrollement";
    Button btnRequestCode;
    Button btnValidatePin;
    Button btnValidateSMS;
    EditText editPin;
    EditText editPinConfirm;
    EditText editSMSCode;
    /**
     * Resolved from Koin when the fragment is constructed; the handlers pass a Failure to it so
     * the error reaches the shared error handling.
     */
    PropagateErrorUseCase propagateErrorUseCase = KoinJavaComponent.get(PropagateErrorUseCase.class);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_activation, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups must run before the click handlers fire, because the handlers use these
        // fields directly.
        btnRequestCode = view.findViewById(R.id.button_ask_sms_code);
        editSMSCode = (EditText) view.findViewById(R.id.editText_smscode);
        btnValidateSMS = (Button) view.findViewById(R.id.button_validate_sms_code);
        editPin = (EditText) view.findViewById(R.id.editext_pin);
        editPinConfirm = (EditText) view.findViewById(R.id.edittext_confirm_pin);
        btnValidatePin = (Button) view.findViewById(R.id.button_validate_pin);

        btnRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSmsCode();
            }
        });
        btnValidateSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateSmsCode();
            }
        });
        btnValidatePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePin();
            }
        });

    }

    private void askSmsCode() {
        // Nothing typed on screen is sent; the request depends only on the repository's own state.
        pimsRepository.requestSMSCodeForPhoneEnrolment(new CallBackListener<Unit>() {
            @Override
            public void invoke(Unit unit) {
                UIUtils.showToast(getContext(), "SMS Requested", Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(@NotNull Failure failure) {
                UIUtils.showToast(getContext(), "EnrollmentDebugFragment:askSmsCode - PIMS:requestSMSCodeForPhoneEnrolment error:" + failure.getErrorCode() + ":" + failure.getErrorLabel(), Toast.LENGTH_SHORT);
                propagateErrorUseCase.invoke(failure);
            }
        });
    }



    private void validateSmsCode() {
        // The code is read once, at click time, and the inner activation callback uses this
        // captured value.
        final String smsCode = editSMSCode.getText().toString();
        // Each branch of both nested callbacks below dismisses this loader, so no path leaves it
        // showing.
        showLoader();
        pimsRepository.isDeviceActivated(new CallBackListener<Boolean>() {
            @Override
            public void invoke(Boolean deviceActivated) {
                // An already activated device skips strongAuthActivation entirely and only reports
                // this with a toast.
                if (!deviceActivated) {
                    pimsRepository.strongAuthActivation(smsCode, new CallBackListener<String>() {
                        @Override
                        public void invoke(String s) {
                            // Any result other than "alreadyEnrolled", compared ignoring case and
                            // including an empty result, is treated as a new PIN: the confirmation
                            // field is shown. For example "ALREADYENROLLED" goes to the else
                            // branch, which hides the confirmation field so validatePin skips the
                            // match check.
                            if (TextUtils.isEmpty(s) || !s.equalsIgnoreCase("alreadyEnrolled")) {
                                editPin.setEnabled(true);
                                editPinConfirm.setVisibility(View.VISIBLE);
                                editPinConfirm.setEnabled(true);
                                btnValidatePin.setClickable(true);
                                editPinConfirm.clearFocus();
                            } else {
                                editPin.setEnabled(true);
                                editPinConfirm.setVisibility(View.INVISIBLE);
                                editPinConfirm.setEnabled(false);
                                btnValidatePin.setClickable(true);
                                editPinConfirm.clearFocus();
                            }
                            UIUtils.showToast(getContext(), "Enter Pin", Toast.LENGTH_SHORT);
                            dismissLoader();
                        }

                        @Override
                        public void onError(@NotNull Failure failure) {
                            // A failure of the inner activation call is logged, shown and
                            // propagated, while a failure of the outer isDeviceActivated call
                            // (below) is only shown and logged.
                            MyMLogger.INSTANCE.e("PIMS-isDeviceActivated error - " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                            UIUtils.showToast(getContext(), "Activation Failure : " + failure.getErrorCode() + " : " + failure.getErrorLabel(), Toast.LENGTH_SHORT);
                            dismissLoader();
                            propagateErrorUseCase.invoke(failure);
                        }
                    });
                } else {
                    UIUtils.showToast(getContext(), "Device already Enrolled", Toast.LENGTH_SHORT);
                    dismissLoader();
                }
            }

            @Override
            public void onError(@NotNull Failure failure) {
                UIUtils.showToast(getContext(), "isDevice Activated error" + failure.getErrorCode() + ":" + failure.getErrorLabel(), Toast.LENGTH_SHORT);
                MyMLogger.INSTANCE.e("onFailure: " + failure.getErrorCode() + " : " + failure.getErrorLabel());
                dismissLoader();
            }
        });
    }

    private void validatePin() {
        String pin = editPin.getText().toString();
        String pinConfirm = editPinConfirm.getText().toString();

        // The PINs are compared only while the confirmation field is visible. For example pin
        // "1234" and confirmation "1243" show "Pin doesn't match" and send nothing, but with the
        // field hidden any confirmation text is ignored and "1234" is sent.
        if (editPinConfirm.getVisibility() == View.VISIBLE && !pin.equals(pinConfirm)) {
            showError("Pin Error", "Pin doesn't match");
        } else {
            // Unlike validateSmsCode, this step shows no loader.
            pimsRepository.strongAuthFinalizeActivation(pin, new CallBackListener<Unit>() {

                @Override
                public void invoke(@Nullable Unit unit) {
                    UIUtils.showToast(getContext(), "App successfully activated", Toast.LENGTH_SHORT);
                }

                @Override
                public void onError(@NotNull Failure failure) {
                    propagateErrorUseCase.invoke(failure);
                    // The label is passed as the dialog title and the error code as its message.
                    showError(failure.getErrorLabel(), failure.getErrorCode());
                }
            });
        }

    }

}
