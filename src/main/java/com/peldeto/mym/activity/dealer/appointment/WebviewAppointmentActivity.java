package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.EncryptionUtilsRSA;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UnitService;

import java.util.ArrayList;
import java.util.List;

/**
 * The online appointment (PRDV) web page, used when the native appointment flow is off. It opens
 * on a dealer, or on an existing appointment to change it.
 */
public class WebviewAppointmentActivity extends AbstractWebViewActivity {
    private static final String EXTRA_PDV_ID = "id";
    private static final String EXTRA_RDV_ID = "idRdv";
    private static final String EXTRA_EXISTING_RDV = "existingRdv";
    private static final String EXTRA_IS_DEVIS = "isDevis";
    private static final String EXTRA_OPERATION_CODES = "operationCodes";
    private static final String EXTRA_STEP_ID = "stepMileage";
    private static final String EXTRA_ALERT_CODES = "alertCodes";

    /**
     * Opens the page on a dealer; a null dealer is sent as id 0.
     */
    public static void launchActivity(Context context, DealerBO dealerBO) {
        context.startActivity(newIntent(context, dealerBO));
    }

    /**
     * Opens the page on an appointment by its id; an empty id with existing false opens a new
     * appointment with no dealer chosen.
     */
    public static void launchActivity(Context context, String idRendezVous, boolean existing) {
        Intent intent = new Intent(context, WebviewAppointmentActivity.class);
        intent.putExtra(EXTRA_RDV_ID, idRendezVous);
        intent.putExtra(EXTRA_EXISTING_RDV, existing);
        context.startActivity(intent);
    }

    /**
     * Opens the page on the dealer chosen in the app, with the operations, the maintenance step
     * and the alerts the appointment is for.
     */
    public static void launchActivity(Context context, DealerBO dealerBO, boolean isDevis, List<OperationBO> operationBOs,
                                      MaintenanceStepBO maintenanceStepBO, List<String> alertCodes, boolean newTask) {
        Intent intent = newIntent(context, dealerBO);
        intent.putExtra(EXTRA_IS_DEVIS, isDevis);
        if (operationBOs != null) {
            ArrayList<String> codes = new ArrayList<>();
            for (OperationBO operationBO : operationBOs) {
                if (operationBO != null && operationBO.getCode() != null) codes.add(operationBO.getCode());
            }
            intent.putStringArrayListExtra(EXTRA_OPERATION_CODES, codes);
        }
        if (maintenanceStepBO != null) {
            intent.putExtra(EXTRA_STEP_ID, String.valueOf(maintenanceStepBO.getMileageTheo()));
        }
        if (alertCodes != null) {
            intent.putStringArrayListExtra(EXTRA_ALERT_CODES, new ArrayList<>(alertCodes));
        }
        if (newTask) {
            // The caller finishes right after, so the page replaces it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    private static Intent newIntent(Context context, DealerBO dealerBO) {
        Intent intent = new Intent(context, WebviewAppointmentActivity.class);
        intent.putExtra(EXTRA_PDV_ID, dealerBO != null ? String.valueOf(dealerBO.getId()) : "0");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getBooleanExtra(EXTRA_IS_DEVIS, false)
                ? getString(R.string.Maintenance_MyQuotation) : getString(R.string.Appointment_Title));
        pushOpenScreenEvent("APPOINTMENT_WEBVIEW", "");
    }

    @Override
    protected String getUrl() {
        String locale = new CultureConfigurationService(this).getSavedCulture();
        Uri.Builder builder = Uri.parse(SharedPreferencesHelper.getInstance(this).getPrdvUrl()).buildUpon();
        // The saved culture uses underscores, so "fr_FR" is sent as "fr-FR".
        if (locale != null) builder.appendQueryParameter("c", locale.replace("_", "-"));
        String rdvId = getIntent().getStringExtra(EXTRA_RDV_ID);
        if (!TextUtils.isEmpty(rdvId) && getIntent().getBooleanExtra(EXTRA_EXISTING_RDV, false)) {
            builder.appendQueryParameter("idrdv", rdvId);
        }
        String pdvId = getIntent().getStringExtra(EXTRA_PDV_ID);
        builder.appendQueryParameter("idpdv", pdvId != null ? pdvId : "0");
        if (isCitroen()) {
            builder.appendQueryParameter("o", "myc");
        } else if (isPeugeot()) {
            builder.appendQueryParameter("o", "myp");
        } else if (isDS()) {
            builder.appendQueryParameter("o", "myd");
        } else if (isOpel()) {
            builder.appendQueryParameter("o", "myo");
        } else if (isVauxhall()) {
            builder.appendQueryParameter("o", "myvx");
        }
        String data = getParameters();
        if (data != null) builder.appendQueryParameter("data", data);
        // The query stays encoded as the builder wrote it, so the encrypted data keeps its plus,
        // slash and equals signs.
        return builder.build().toString();
    }

    /**
     * The user, car and appointment context, encrypted as one value; null with no selected car.
     */
    private String getParameters() {
        UserBO user = getUserBO();
        UserCarBO userCar = getSelectedCar();
        if (userCar == null || user == null) return null;
        String phone = user.getMobile() != null ? user.getMobile() : user.getPhone() != null ? user.getPhone() : "";
        EnumUserTitle title = user.getTitle() != null ? user.getTitle() : EnumUserTitle.UNKNOWN;
        StringBuilder parameters = new StringBuilder("vin=" + userCar.getVin()
                + "&km=" + UnitService.getInstance(this).getRoundedDistance(userCar.getMileage())
                + "&civility=" + title + "&email=" + user.getEmail() + "&lastname=" + user.getLastName()
                + "&firstname=" + user.getFirstName() + "&phone=" + phone);
        List<String> operationCodes = getIntent().getStringArrayListExtra(EXTRA_OPERATION_CODES);
        if (operationCodes != null && !operationCodes.isEmpty()) {
            parameters.append("&operations=").append(TextUtils.join(",", operationCodes));
        }
        List<String> alertCodes = getIntent().getStringArrayListExtra(EXTRA_ALERT_CODES);
        if (alertCodes != null && !alertCodes.isEmpty()) {
            parameters.append("&alerts=").append(TextUtils.join(",", alertCodes));
        }
        if (getIntent().hasExtra(EXTRA_STEP_ID)) {
            parameters.append("&stepkm=").append(getIntent().getStringExtra(EXTRA_STEP_ID));
        }
        return EncryptionUtilsRSA.getEncryptedParameters(parameters.toString());
    }
}
