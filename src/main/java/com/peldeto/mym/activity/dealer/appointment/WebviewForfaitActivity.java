/*
 * Builds the address that a web-view screen loads for a quotation page, starting from a base URL
 * kept in shared preferences. The two static launchers store a point-of-sale id as an intent
 * extra, and getUrl reads it back while it builds the query. Query parameters are added only when
 * the dealer helper check passes; otherwise the base URL comes back unchanged. setParameters joins
 * user and selected-car fields into one text, encrypts it, and getUrl sends it as the data
 * parameter.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.EncryptionUtilsRSA;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UnitService;

import java.io.Serializable;

public class WebviewForfaitActivity extends AbstractWebViewActivity {
    /**
     * Extra key written by both launchers and read back in getUrl.
     */
    private static final String EXTRA_PDV_ID = "id";

    public static void launchActivity(Context context, String idpdv) {
        Intent intent = new Intent(context, WebviewForfaitActivity.class);
        intent.putExtra(EXTRA_PDV_ID, idpdv);
        context.startActivity(intent);
    }

    public static void launchActivity(Context context, DealerBO pdvBO) {
        Intent intent = new Intent(context, WebviewForfaitActivity.class);
        // A null dealer stores Integer 0, which gives idpdv=0, the same value getUrl uses when the
        // extra is absent. The casts make both branches of the conditional Serializable, so the
        // putExtra(String, Serializable) overload is used.
        intent.putExtra(EXTRA_PDV_ID, pdvBO != null ? (Serializable) pdvBO.getId() : (Serializable) Integer.valueOf(0));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(this.getResources().getString(R.string.Maintenance_MyQuotation));
        pushOpenScreenEvent("QUOTATION_WEBVIEW", "");
    }

    @Override
    protected String getUrl() {
        // A saved culture such as "fr_FR" is sent as "fr-FR" by the replace call below.
        String locale = new CultureConfigurationService(WebviewForfaitActivity.this).getSavedCulture();
        String canonicalUrl = SharedPreferencesHelper.getInstance(this).getPrdvUrl();
        Uri.Builder builder = Uri.parse(canonicalUrl).buildUpon();
        if (DealerHelper.isActivatedAndCentralForfait(this)) {
            builder.appendQueryParameter("c", locale.replace("_", "-"));
            if (getIntent().hasExtra(EXTRA_PDV_ID)) {
                // The extra may be a String from the first launcher or a number from the second,
                // and String.valueOf turns both into text: "123" stays "123", and Integer 0
                // becomes "0".
                builder.appendQueryParameter("idpdv", String.valueOf(getIntent().getSerializableExtra(EXTRA_PDV_ID)));
            } else {
                builder.appendQueryParameter("idpdv", String.valueOf(0));
            }
            // Only the first brand check that matches sets the o parameter; when none matches, o
            // is left out.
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
            // A null value means no car is selected, and the data parameter is then left out.
            String data = setParameters();
            if (data != null) {
                builder.appendQueryParameter("data", data);
            }
        }
        // The query stays encoded as the builder wrote it, so the encrypted data keeps its plus,
        // slash and equals signs.
        return builder.build().toString();
    }

    /**
     * Returns the encrypted field string, or null when no car is selected. Values are joined as
     * key=value pairs separated by &, in a fixed order: vin, km, civility, email, lastname,
     * firstname, phone.
     */
    private String setParameters() {
        UserBO user = getUserBO();
        String parameters = null;
        UserCarBO userCar = getSelectedCar();
        if (userCar != null) {
            // The phone falls back from mobile to phone to an empty string, so a user with only a
            // landline sends that number.
            String phone = user.getMobile() != null ? user.getMobile() : user.getPhone() != null ? user.getPhone() : "";
            // A missing title is sent as UNKNOWN rather than the text null.
            EnumUserTitle title = user.getTitle() != null ? user.getTitle() : EnumUserTitle.UNKNOWN;
            // Mileage passes through UnitService rounding before it is added.
            parameters = "vin=" + userCar.getVin() + "&km=" + UnitService.getInstance(this).getRoundedDistance(userCar.getMileage()) + "&civility=" + title + "&email=" + user.getEmail() + "&lastname=" + user.getLastName() + "&firstname=" + user.getFirstName() + "&phone=" + phone;
            parameters = EncryptionUtilsRSA.getEncryptedParameters(parameters);
        }
        return parameters;
    }

}
