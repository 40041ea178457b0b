/*
 * Builds a developer screen that shows the selected car's identity and eligibility, the stored
 * notification texts, a customer token and the current middleware host, and gives buttons into the
 * other debug screens. onCreate wires almost everything: the car-dependent controls are set up
 * only when a user email is known, while log export, trip generation, middleware switching and the
 * toast switch are always wired. The token arrives asynchronously: onCreate asks the view model to
 * fetch it, and initObservers copies the emitted value into the token field. Middleware switches
 * only persist a preference value; the screen then tells the user to restart the app.
 */
package com.peldeto.mym.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.base.domain.entities.TripBOMyM;
import com.base.framework.di.LoadBaseModulesKt;
import com.base.service.VehicleDataAccessService;
import com.base.utils.CallBackListener;
import com.base.utils.ContextExtensionKt;
import com.base.utils.Failure;
import com.base.utils.LogExporter;
import com.base.view.activities.TaggingLogActivity;
import com.base.view.viewmodel.WebViewViewModel;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.logger.LogCategory;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.debug.ApiLogCallActivity;
import com.peldeto.mym.activity.debug.DebugCEAActivity;
import com.peldeto.mym.activity.debug.DebugTripsActivity;
import com.peldeto.mym.activity.debug.DebugTripsGeneratorActivity;
import com.peldeto.mym.remote.debug.DebugLevActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class DebugActivity extends BaseActivity {



    private EditText editToken;
    private EditText editEmail;
    /**
     * Resolved from the Koin container when the activity is constructed, before onCreate runs;
     * used only to share logs from the export button.
     */
    private LogExporter logExporter = (LogExporter) KoinJavaComponent.get(LogExporter.class);

    /**
     * Also resolved at construction; its token fetch is started in onCreate and its result is read
     * in initObservers.
     */
    private final WebViewViewModel webViewViewModel = (WebViewViewModel) KoinJavaComponent.get(WebViewViewModel.class);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        LoadBaseModulesKt.loadDebugPageModule();

        setTitle("DEBUG");

        // The observer is registered before editToken is looked up below, which works because
        // LiveData delivers values to a lifecycle owner only once it is started, after onCreate
        // has returned.
        initObservers();

        TextView version = findViewById(R.id.txt_version);
        version.setText("1.5.6-SNAPSHOT");

        editToken = findViewById(R.id.editTokenLogin);
        editEmail = findViewById(R.id.editEmail);
        editEmail.clearFocus();


        // Everything inside this block needs a signed-in user; with an empty email these views
        // keep their layout defaults and their buttons get no listeners.
        if (!TextUtils.isEmpty(getUserEmail())) {
            // Starts the asynchronous token fetch; the value is shown later by the observer from
            // initObservers, not returned here.
            webViewViewModel.getToken();
            editEmail.setText(getUserEmail());

            TextView pushid = findViewById(R.id.txtPushId);
            pushid.setVisibility(View.GONE);


            TextView txtVIN = findViewById(R.id.txtVIN);
            UserCarMergeBO car = getSelectedCar();
            // With no selected car the VIN text is left as the layout defines it.
            if (car != null) {
                txtVIN.setText("Eligibilité de " + car.getVin() + " : " + car.getProtocolsEligibility().toString());
            }


            // The title falls back to a resource string and the content to an empty string; an
            // empty value leaves the TextView's layout text untouched.
            String title = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_NOTIFICATION_TITLE", getString(R.string.Smartapps_ready_notification_title));
            String content = PreferenceManager.getDefaultSharedPreferences(this).getString("PREF_NOTIFICATION_CONTENT", "");


            TextView tvTitle = findViewById(R.id.txtNotificationTitle);
            TextView tvContent = findViewById(R.id.txtNotificationContent);
            if (!title.isEmpty()) {
                tvTitle.setText(title);
            }
            if (!content.isEmpty()) {
                tvContent.setText(content);
            }


            // The car is captured once at creation, so the CEA and trips button visibility reflect
            // the selection at screen opening, not later changes.
            final UserCarMergeBO managedCar = getSelectedCar();
            findViewById(R.id.btnSharedPreferencesVin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Unlike the eligibility checks, this click handler re-reads the protocol
                    // preference and the selected VIN each time it is pressed.
                    String protocol = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("PREF_PROTOCOL_SELECTED", "");
                    String vin = getSelectedCarVin();
                    UIUtils.showToast(getBaseContext(), "current VIN : " + vin, Toast.LENGTH_LONG);
                    UIUtils.showToast(getBaseContext(), "current Protocol : " + protocol, Toast.LENGTH_LONG);
                }
            });

            View btn_cea = findViewById(R.id.btn_cea);
            // The CEA screen is reachable only when the captured car passes the CEA eligibility
            // check; otherwise the button is hidden.
            if (MymUserCarBOEligibility.isCEAEligible(managedCar)) {
                btn_cea.setVisibility(View.VISIBLE);
                btn_cea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DebugActivity.this, DebugCEAActivity.class);
                        startActivity(intent);

                    }
                });
            } else {
                btn_cea.setVisibility(View.GONE);
            }

            View btn_lev = findViewById(R.id.btn_lev);
            btn_lev.setEnabled(true);
            btn_lev.setVisibility(View.VISIBLE);
            btn_lev.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DebugActivity.this, DebugLevActivity.class);
                    startActivity(intent);

                }
            });

            View btn_call_log = findViewById(R.id.btn_call_log);
            btn_call_log.setEnabled(true);
            btn_call_log.setVisibility(View.VISIBLE);
            btn_call_log.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DebugActivity.this, ApiLogCallActivity.class);
                    startActivity(intent);
                }
            });


            // Acts as a toggle: a running VehicleDataAccessService is stopped, otherwise it is
            // started.
            findViewById(R.id.btn_tnd_connection_notif).setOnClickListener(v -> {
                if (ContextExtensionKt.isServiceRunning(getApplicationContext(), VehicleDataAccessService.class)) {
                    getApplicationContext().stopService(new Intent(getApplicationContext(), VehicleDataAccessService.class));
                } else {
                    // From Android 8.0 (API 26) background service starts are restricted, so
                    // startForegroundService is used there; the service is then expected to call
                    // startForeground quickly or the system stops it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        getApplicationContext().startForegroundService(new Intent(getApplicationContext(), VehicleDataAccessService.class));
                    } else {
                        getApplicationContext().startService(new Intent(getApplicationContext(), VehicleDataAccessService.class));
                    }
                }
            });

            View btn_trips = findViewById(R.id.btn_trips);

            // The trips button is shown when the car has at least one of the three eligibilities
            // and hidden only when it has none of them.
            if (!MymUserCarBOEligibility.hasEligibility(managedCar, "SMARTAPPS_V1") &&
                    !MymUserCarBOEligibility.hasEligibility(managedCar, "cea") &&
                    !MymUserCarBOEligibility.hasEligibility(managedCar, "BTA2")) {
                btn_trips.setVisibility(View.GONE);
            } else {
                btn_trips.setVisibility(View.VISIBLE);
                btn_trips.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DebugActivity.this, DebugTripsActivity.class);
                        startActivity(intent);

                    }
                });
            }

        }
        View btn_tagging_log = findViewById(R.id.btn_tagging_log);
        btn_tagging_log.setEnabled(true);
        btn_tagging_log.setVisibility(View.VISIBLE);
        btn_tagging_log.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DebugActivity.this, TaggingLogActivity.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.btnLogs).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    showOverlayProgress(true);
                    // A null VIN is passed unchanged to both the trip listing and the log export
                    // when no car is selected.
                    String vin = getSelectedCar() != null ? getSelectedCar().getVin() : null;


                    // The trip listing is asynchronous, so the overlay is hidden in both the error
                    // and success callbacks rather than after this call returns.
                    pimsTripNDriveRepository.listTrips(vin, new CallBackListener<List<TripBOMyM>>() {
                        @Override
                        public void onError(Failure e) {
                            MyMLogger.INSTANCE.e(LogCategory.PIMS, "Pims listTrips error: " + e.getErrorCode() +
                                    ":" + e.getErrorLabel());
                            showOverlayProgress(false);

                        }

                        @Override
                        public void invoke(List<TripBOMyM> tripBOMyMS) {
                            // On success the fetched trips are handed with the VIN to the log
                            // exporter, which shares them together with the logs.
                            DebugActivity.this.logExporter.shareLogs(DebugActivity.this, vin, true, true, tripBOMyMS, null);
                            showOverlayProgress(false);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    MyMLogger.INSTANCE.e(e, "Export Logs : " + e.getMessage());
                }
            }
        });

        findViewById(R.id.btn_trips_generator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DebugActivity.this, DebugTripsGeneratorActivity.class);
                startActivity(intent);
            }
        });

        TextView tvMWEnv = (TextView) findViewById(R.id.txt_mw_env);
        String strMiddlewareHost = ((MyMarqueApplication) getApplicationContext()).getMiddlewareHost();
        // The host is compared case-insensitively with four configured hosts; a host matching none
        // of them leaves the label unchanged.
        if (getString(R.string.HOST_MYMARQUE_INTEGRATION).equalsIgnoreCase(strMiddlewareHost)) {
            tvMWEnv.setText("INTE : " + strMiddlewareHost);
        } else if (getString(R.string.HOST_MYMARQUE_PROD).equalsIgnoreCase(strMiddlewareHost)) {
            tvMWEnv.setText("PROD : " + strMiddlewareHost);
        } else if (getString(R.string.HOST_MYMARQUE_PREPROD).equalsIgnoreCase(strMiddlewareHost)) {
            tvMWEnv.setText("PrePROD : " + strMiddlewareHost);
        } else if (getString(R.string.HOST_MYMARQUE_RECETTE).equalsIgnoreCase(strMiddlewareHost)) {
            tvMWEnv.setText("RECETTE : " + strMiddlewareHost);
        }

        findViewById(R.id.btn_mw_preprod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so the override is already stored when the dialog
                // appears; it only takes effect after the app is restarted, as the dialog says.
                PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit()
                        .putString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", "preprod").commit();
                showRelaunchAppDialog("Basculer vers Middleware de PrePROD");
            }
        });
        findViewById(R.id.btn_mw_prod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit()
                        .putString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", "prod").commit();
                showRelaunchAppDialog("Basculer vers Middleware de PROD");
            }
        });
        findViewById(R.id.btn_mw_inte).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit()
                        .putString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", "inte").commit();
                showRelaunchAppDialog("Basculer vers Middleware d'INTEGRATION");
            }
        });
        findViewById(R.id.btn_mw_re7).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit()
                        .putString("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV", "re7").commit();
                showRelaunchAppDialog("Basculer vers Middleware de RECETTE");
            }
        });
        findViewById(R.id.btn_mw_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key, rather than writing a value, drops the override so the default
                // middleware host is used after the next restart.
                PreferenceManager.getDefaultSharedPreferences(DebugActivity.this).edit()
                        .remove("PREF_DEBUG_BYPASS_MIDDLEWARE_ENV").commit();
                showRelaunchAppDialog("Reset de l'environnement du Middleware");
            }
        });
        switchToastToggle();


    }

    /**
     * Binds the toast switch to the persisted toast setting in SharedPreferencesHelper, both
     * showing the stored state and writing changes back.
     */
    private void switchToastToggle() {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getApplicationContext());
        SwitchCompat isToastEnabled = findViewById(R.id.sw_toggle_toasts);

        // The listener is attached before setChecked below, so if the stored state differs from
        // the layout's initial state, opening the screen fires it once, rewriting the same value
        // and showing a toast.
        isToastEnabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferencesHelper.setToastsEnabled(isChecked);
                Toast.makeText(DebugActivity.this, isChecked ? "Toast Enabled" : "Toast Disabled", Toast.LENGTH_SHORT).show();
            }
        });

        isToastEnabled.setChecked(sharedPreferencesHelper.isToastsEnabled());
    }

    /**
     * Shared by all five middleware buttons; the message names the chosen environment and the
     * fixed text asks for a restart.
     */
    private void showRelaunchAppDialog(String message) {
        showInfoDialog(message, "Redémarrez l'application pour que les nouveaux paramètres soient pris en compte.");
    }

    private void showRestartAppDialog(String message) {
        showInfoDialog(message, "You will need to kill & restart application.");
    }

    private void initObservers() {
        webViewViewModel.getCustomerAtToken().observe(this, s -> {
            // Empty emissions are ignored, so the field keeps its previous token rather than being
            // cleared.
            if (!TextUtils.isEmpty(s)) {
                editToken.setText(s);
            }
        });
    }
}
