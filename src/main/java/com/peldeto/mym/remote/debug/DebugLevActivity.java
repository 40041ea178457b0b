/*
 * Debug screen for strong authentication, trusted phone management and vehicle charging and
 * preconditioning screens. onCreate binds the buttons, wires them to onClick, starts the
 * asynchronous trusted phone lookup and shows the last stored LRR response. Deleting a trusted
 * phone takes two steps: the click shows a loader and asks the view model for an id token, and the
 * token observer then calls BOUserService with the number typed in the edit field. The deletion
 * outcome arrives later through the two onEvent overloads. The three strong auth buttons open
 * StrongAuthActivity, passing the number cached by the lookup.
 */
package com.peldeto.mym.remote.debug;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.view.viewmodel.DebugLevActivityViewModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.peldeto.bouser.mym.event.BOLevDeleteTrustedPhoneErrorEvent;
import com.peldeto.bouser.mym.event.BOLevDeleteTrustedPhoneSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.remote.debug.strongAuth.StrongAuthActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.permission.RequestPermissionCallback;

import kotlin.Unit;

import org.koin.java.KoinJavaComponent;

public class DebugLevActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DebugLevActivity";
    private final DebugLevActivityViewModel debugLevActivityViewModel = KoinJavaComponent.get(DebugLevActivityViewModel.class);
    private Button btnTrustedPhone;
    private Button btnDeleteTrustedPhone;
    private Button btnUpdateTrustedPhone;
    private Button btnEnrolDevice;
    private Button btnDeletePin;
    private EditText editTrustedPhone;
    private RequestPermissionCallback mPermissionReadPhoneStateCallback;
    private String confidencePhoneNumber;
    private Button btnChargingScreen;
    private Button btnPrecondScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewById must run before setListener, initView and enableButton, because those
        // dereference the button fields it assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_lev);
        findViewById();
        setListener();
        initView();
        initObservers();
        enableButton(true);
        // The lookup completes asynchronously and may enable the create button again after
        // onCreate returns.
        checkConfidencePhoneNumber();
        showLastPimsLrrResponse();
    }

    private void initObservers() {
        // The observer is bound to this activity's lifecycle, so tokens are only handled while the
        // screen is active.
        debugLevActivityViewModel.getIdToken().observe(this, idToken -> {
            // An empty or null token is ignored, so no delete request is sent for it.
            if (!TextUtils.isEmpty(idToken)) {
                try {
                    // The number sent is whatever the edit field holds when the token arrives, not
                    // when the button was pressed.
                    BOUserService.getInstance(getApplicationContext())
                            .deleteTrustedPhoneNumber(editTrustedPhone.getText().toString(), idToken);
                } catch (NoConnectivityException e) {
                    MyMLogger.INSTANCE.e(e);
                    UIUtils.showToast(DebugLevActivity.this, "fail delete trusted phone", Toast.LENGTH_SHORT);
                }
                dismissLoader();
            }
        });
    }

    private void findViewById() {
        btnTrustedPhone = (Button) findViewById(R.id.bt_trusted_phone);
        btnUpdateTrustedPhone = (Button) findViewById(R.id.bt_update_trusted_phone);
        btnEnrolDevice = (Button) findViewById(R.id.bt_enrol_device);
        btnDeletePin = (Button) findViewById(R.id.bt_delete_pin);
        btnDeleteTrustedPhone = (Button) findViewById(R.id.bt_delete_trusted_phone);
        btnChargingScreen = (Button) findViewById(R.id.bt_charging_screen);
        btnPrecondScreen = (Button) findViewById(R.id.bt_precond_screen);
        editTrustedPhone = findViewById(R.id.edit_trusted_phone);
    }

    private void setListener() {
        btnTrustedPhone.setOnClickListener(this);
        btnUpdateTrustedPhone.setOnClickListener(this);
        btnEnrolDevice.setOnClickListener(this);
        btnDeletePin.setOnClickListener(this);
        btnDeleteTrustedPhone.setOnClickListener(this);
        btnChargingScreen.setOnClickListener(this);
        btnPrecondScreen.setOnClickListener(this);
    }

    private void initView() {
        enableButton(false);
    }

    @Override
    public void onClick(View view) {
        // Ids are compared in an if/else chain, so ids the chain does not list are ignored.
        if (view.getId() == R.id.bt_trusted_phone) {
            openStrongAuthActivity("CreateTrustedPhone");
        } else if (view.getId() == R.id.bt_update_trusted_phone) {
            openStrongAuthActivity("UpdateTrustedPhone");
        } else if (view.getId() == R.id.bt_enrol_device) {
            openStrongAuthActivity("Enrollement");
        } else if (view.getId() == R.id.bt_delete_pin) {
            deletePin();
        } else if (view.getId() == R.id.bt_delete_trusted_phone) {
            btnDeleteTrustedPhone();
        } else if (view.getId() == R.id.bt_charging_screen) {
            openChargingActivity();
        } else if (view.getId() == R.id.bt_precond_screen) {
            openPrecondActivity();
        }
    }

    private void openChargingActivity() {
        // Both screens receive the selected car's VIN under the "LEV_VIN" extra.
        startActivity(ActivityHelperKt.intentToWithExtra(this, Activities.ChargingActivity.INSTANCE, "LEV_VIN", getSelectedCarVin()));
    }

    private void openPrecondActivity() {
        startActivity(ActivityHelperKt.intentToWithExtra(this, Activities.PreconditionActivity.INSTANCE, "LEV_VIN", getSelectedCarVin()));
    }

    private void btnDeleteTrustedPhone() {
        // The loader is dismissed by the token observer once a non-empty token has arrived.
        showLoader();
        debugLevActivityViewModel.fetchIdToken();
    }

    @SuppressWarnings("unused")
    public void onEvent(BOLevDeleteTrustedPhoneSuccessEvent event) {
        UIUtils.showToast(this, "trusted phone number deleted! ", Toast.LENGTH_SHORT);
    }

    @SuppressWarnings("unused")
    public void onEvent(BOLevDeleteTrustedPhoneErrorEvent event) {
        UIUtils.showToast(this, "fail delete trusted phone", Toast.LENGTH_SHORT);
    }

    private void deletePin() {
        // Uses the pimsRepository field inherited from BaseActivity. Failures show the failure's
        // error code and label in a toast.
        pimsRepository.strongAuthDeleteUserAccount(new CallBackListener<Unit>() {
            @Override
            public void invoke(Unit unit) {
                UIUtils.showToast(DebugLevActivity.this, "Pin deleted!", Toast.LENGTH_SHORT);

            }

            @Override
            public void onError(Failure failure) {
                UIUtils.showToast(DebugLevActivity.this, "onDeleteUserAccountFailure : code = " + failure.getErrorCode() + " - message = " + failure.getErrorLabel(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * The extra key equals the action name. Its value is null if the trusted phone lookup has not
     * finished or found no number.
     */
    private void openStrongAuthActivity(String action) {
        final Intent intent = new Intent(this, StrongAuthActivity.class);

        switch (action) {
            case "CreateTrustedPhone":
                intent.putExtra("CreateTrustedPhone", confidencePhoneNumber);
                break;
            case "UpdateTrustedPhone":
                intent.putExtra("UpdateTrustedPhone", confidencePhoneNumber);
                break;

            case "Enrollement":
                intent.putExtra("Enrollement", confidencePhoneNumber);
                break;

            default:
                // onClick only passes the three actions above, so this branch is not reached from
                // this screen.
                throw new IllegalArgumentException(TAG + " : Action not defined to open openStrongAuthActivity ....");
        }
        startActivity(intent);
    }

    /**
     * Sets both the enabled flag and the UIUtils styling, but only for the create and enrol
     * buttons.
     */
    private void enableButton(boolean status) {
        btnTrustedPhone.setEnabled(status);
        btnEnrolDevice.setEnabled(status);

        UIUtils.enableButton(this, btnTrustedPhone, status);
        UIUtils.enableButton(this, btnEnrolDevice, status);
    }

    private void checkConfidencePhoneNumber() {
        // A non-empty result is cached for openStrongAuthActivity and enables the create button by
        // its enabled flag only, without UIUtils styling.
        pimsRepository.getTrustedPhoneNumber(new CallBackListener<String>() {
            @Override
            public void invoke(String trustedPhoneNumber) {
                if (!TextUtils.isEmpty(trustedPhoneNumber)) {
                    confidencePhoneNumber = trustedPhoneNumber;
                    btnTrustedPhone.setEnabled(true);
                }
            }

            @Override
            public void onError(Failure failure) {
                UIUtils.showToast(DebugLevActivity.this, "checkConfidencePhoneNumber : PIMS-getTrustedPhoneNumber Error " + failure.getErrorLabel(), Toast.LENGTH_SHORT);
                // 1100: no trusted phone number registered yet
                if (failure.getErrorCode().intValue() == 1100) {
                    // In this case the user can still register a first number.
                    btnTrustedPhone.setEnabled(true);
                }
            }
        });
    }

    /**
     * Get the last response from PIMS LRR API, and display it on debug screen
     * Method called at Oncreate
     */
    private void showLastPimsLrrResponse() {
        // The string comes from SharedPreferencesHelper. An empty or missing value leaves the
        // TextView with its layout's content.
        String lastLrrResponse = SharedPreferencesHelper.getInstance(getApplicationContext()).getLastLrrResponse();
        if (!TextUtils.isEmpty(lastLrrResponse)) {
            TextView lastLrrResponseTV = (TextView) findViewById(R.id.last_pims_lrr_response);
            // Lets the pretty-printed JSON scroll inside the TextView when it is taller than the
            // view.
            lastLrrResponseTV.setMovementMethod(new ScrollingMovementMethod());

            JsonParser jsonParser = new JsonParser();
            // The stored text must be a JSON object, otherwise getAsJsonObject throws and onCreate
            // fails.
            JsonObject lastLrrResponseObject = jsonParser.parse(lastLrrResponse).getAsJsonObject();
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            // Re-serialising with pretty printing spreads a compact object over indented lines,
            // one line per member: for example, {"a":1,"b":2} becomes three members' worth of
            // lines between the braces.
            lastLrrResponse = gson.toJson(lastLrrResponseObject);
            lastLrrResponseTV.setText(lastLrrResponse);
        }
    }
}
