/*
 * Decides which dealer actions the app offers and where they lead. It reads the user's preferred
 * dealer and classifies a dealer by its business list or its type. It then shows, disables or
 * hides the appointment (PRDV) and quote (forfait) buttons, and builds click listeners that open a
 * browser page, a webview screen or DealerAppointmentActivity. Button setup and click handling
 * read the same switches: isPrdvNative, the forfait native flag, and the central or local URL
 * checks. So where a click leads follows the configuration that set up its button. Every listener
 * first pushes an analytics tag through the shared use case, then starts its screen from the
 * captured Context.
 */
package com.peldeto.mym.utilities;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.base.domain.entities.TaggingData;
import com.base.domain.repository.CarRepository;
import com.base.domain.repository.UserRepository;
import com.base.domain.usecases.PushAnalyticsTagUseCase;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.activity.dealer.appointment.WebviewForfaitActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.view.InappBrowser;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public final class DealerHelper {
    /**
     * Resolved from Koin when the class is first initialised, so Koin must be started before any
     * DealerHelper member is used. The email it returns keys the preferred-dealer lookup.
     */
    private static final UserRepository userRepository = KoinJavaComponent.get(UserRepository.class);

    /**
     * Supplies the selected car, read by hasCarValid and by the O2X check at the end of
     * initPRDVButtons.
     */
    private static final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);
    /**
     * Receives every TaggingData built by sendPuchClickEvent.
     */
    private final static PushAnalyticsTagUseCase pushAnalyticsTagUseCase = KoinJavaComponent.get(PushAnalyticsTagUseCase.class);

    /**
     * Compared with DealerBO.getType() by isDealerRI, with exact case.
     */
    private static final String DEALER_INDICATOR_RI = "IR";

    /**
     * Compared with DealerBO.getType() by isDealerERCS. An ERCS dealer's appointment clicks open
     * its online form URL instead of the native booking flow.
     */
    private final static String DEALER_INDICATOR_ERCS = "ERCS";

    private DealerHelper() {
        // private constructor for utility class
    }

    /**
     * Returns the first preferred dealer the user profile lists for the business type. Returns
     * null when the user email is empty, when the profile returns no list, or when the list is
     * empty. The list order therefore decides which dealer wins when several are stored.
     */
    public static DealerBO getPreferedDealer(EnumBusiness businessType) {
        String userID = userRepository.getUserEmail();
        List<DealerBO> listDealers;
        if (!TextUtils.isEmpty(userID)
                && (listDealers = UserProfileService.getInstance().listUserPrefererredDealers(userID, businessType)) != null) {
            if (!listDealers.isEmpty())
                return listDealers.get(0);
        }
        return null;
    }

    /**
     * Gives an empty string, not null, when there is no preferred dealer or its getRrdi() is null.
     */
    public static String getPreferedDealerRrdi(EnumBusiness businessType) {
        DealerBO myDealer = getPreferedDealer(businessType);
        if (myDealer != null && myDealer.getRrdi() != null) {
            return myDealer.getRrdi();
        }
        return "";
    }

    /**
     * Returns "" only when no preferred dealer exists; otherwise it passes the dealer's getId()
     * through as is.
     */
    public static String getPreferedDealerSitegeo(EnumBusiness businessType) {
        DealerBO myDealer = getPreferedDealer(businessType);
        if (myDealer == null)
            return "";
        return myDealer.getId();
    }

    /**
     * True when any of the dealer's businesses matches PRDV_BUSINESS_LABEL by description or
     * PRDV_BUSINESS_CODE by code, both ignoring case. For example, a business with code "165"
     * counts whatever its description. A null dealer or a null business list gives false.
     */
    public static boolean isDealerPRDV(DealerBO selectedDealer) {
        if (selectedDealer != null && selectedDealer.getBusinesses() != null) {
            for (BusinessBO businessBO : selectedDealer.getBusinesses()) {
                if (PRDV_BUSINESS_LABEL.equalsIgnoreCase(businessBO.getDescription()) || PRDV_BUSINESS_CODE.equalsIgnoreCase(businessBO.getCode()))
                    return true;
            }
        }
        return false;
    }

    /**
     * Same scan as isDealerPRDV, but only on business codes and against VALET_BUSINESS_CODE.
     */
    public static boolean isDealerValet(DealerBO selectedDealer) {
        if (selectedDealer != null && selectedDealer.getBusinesses() != null) {
            for (BusinessBO businessBO : selectedDealer.getBusinesses()) {
                if (VALET_BUSINESS_CODE.equalsIgnoreCase(businessBO.getCode()))
                    return true;
            }
        }
        return false;
    }

    /**
     * The type comparison is case-sensitive, unlike the business checks above. A null dealer is
     * not ERCS, which lets initPRDVButtons call this with no dealer selected.
     */
    public static boolean isDealerERCS(DealerBO selectedDealer) {
        if (selectedDealer == null) {
            return false;
        }
        return DEALER_INDICATOR_ERCS.equals(selectedDealer.getType());
    }

    public static boolean isDealerRI(DealerBO selectedDealer) {
        if (selectedDealer == null) {
            return false;
        }
        return DEALER_INDICATOR_RI.equals(selectedDealer.getType());
    }

    /**
     * Takes the dealer's country from its culture via splitCountry when a culture is set, and from
     * its address otherwise. It compares that country, ignoring case, with the country saved in
     * the culture configuration. selectedDealer must be non-null.
     */
    public static boolean isDealerSameCountry(Context context, DealerBO selectedDealer) {
        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(context);
        String dealerCountry = selectedDealer.getCulture() != null ? cultureConfigurationService.splitCountry(selectedDealer.getCulture()) : selectedDealer.getAddress().getCountry();
        return cultureConfigurationService.getSavedCountry().equalsIgnoreCase(dealerCountry);
    }

    /**
     * A car counts as valid only when one is selected and it is not an order. An
     * IllegalStateException from the repository is treated as no valid car, which hides the
     * buttons instead of failing the screen.
     */
    private static boolean hasCarValid() {
        try {
            UserCarBO currentCarBO = carRepository.getSelectedCarMMX();
            if (currentCarBO != null && !currentCarBO.isOrder())
                return true;
            else
                return false;
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Extra keys written into the DealerAppointmentActivity intent. EXTRA_PDV carries the dealer,
     * and EXTRA_ISDEVIS tells a quote from an appointment.
     */
    private final static String EXTRA_PDV = "EXTRA_PDV";
    private final static String EXTRA_ISDEVIS = "EXTRA_ISDEVIS";
    private final static String EXTRA_SKIP_STEP_DEALER_LOCATOR = "EXTRA_SKIP_STEP_DEALER_LOCATOR";

    /**
     * Sets both buttons from the selected dealer, the stored switches and the selected car. A
     * listener is attached only where a button ends up enabled, and a disabled button stays
     * visible in the disabled colour. The PRDV button is handled first, then the quote button. A
     * final O2X or ERCS check can then hide the quote button whatever the earlier steps decided.
     */
    public static void initPRDVButtons(Context context, DealerBO aDealerBO, TextView tvPrdvDealerButton, TextView tvDevisDealerButton, final OnClickListener onClickPrdvDealerListener, final OnClickListener onClickForfaitDealerListener) {
        //Si on a aucun dealer sélectionné on vérifie le paramètre isPrdvNative ou le PRDV central, si true on active le bouton
        if (aDealerBO == null && SharedPreferencesHelper.getInstance(context).isPrdvNative() || (aDealerBO == null && isActivatedAndCentralPRDV(context)) || isActivatedAndLocalPRDV(context)) {
            // Reached when no dealer is selected and PRDV is native or central, or when a local
            // PRDV URL is set, with or without a dealer. This path never checks the dealer's
            // businesses. Example: a dealer is selected, a PRDV URL is set and the central flag is
            // false, so local PRDV applies and even a non-PRDV dealer gets an enabled button.
            if (!hasCarValid()) {
                tvPrdvDealerButton.setVisibility(View.GONE);
            } else {
                tvPrdvDealerButton.setVisibility(View.VISIBLE);
                tvPrdvDealerButton.setEnabled(true);
                tvPrdvDealerButton.setOnClickListener(onClickPrdvDealerListener);
            }

        } else if ((aDealerBO != null && SharedPreferencesHelper.getInstance(context).isPrdvNative()) || (aDealerBO != null && isActivatedAndCentralPRDV(context)) || (isDealerERCS(aDealerBO))) {
            // Reached with a dealer when PRDV is native or central, or when the dealer is ERCS.
            // With no valid car, the button is hidden before any business check.
            if (!hasCarValid()) {
                tvPrdvDealerButton.setVisibility(View.GONE);
            } else
            //Si le dealer a la fonction prdv on active le bouton
            if (!isDealerPRDV(aDealerBO) && !isDealerERCS(aDealerBO)) {
                // A dealer that has neither the PRDV business nor ERCS type keeps a visible but
                // greyed, unclickable button. Example: native PRDV is on, no PRDV URL is stored,
                // and the dealer has only the "VALET" code.
                tvPrdvDealerButton.setVisibility(View.VISIBLE);
                disableButton(context, tvPrdvDealerButton);
            } else {
                tvPrdvDealerButton.setVisibility(View.VISIBLE);
                tvPrdvDealerButton.setEnabled(true);
                tvPrdvDealerButton.setOnClickListener(onClickPrdvDealerListener);
            }
        } else {
            // No switch applies, so the button is disabled and removed from the layout.
            tvPrdvDealerButton.setEnabled(false);
            tvPrdvDealerButton.setVisibility(View.GONE);
        }

        //Pour le forfait
        if (aDealerBO == null && Parameters.getInstance(context).isForfaitNative() || aDealerBO == null && isActivatedAndCentralForfait(context) || isActivatedAndLocalForfait(context)) {
            // Same shape as the PRDV branch, using the forfait switches from Parameters. It is
            // reached with no dealer and native or central forfait, or with a local forfait URL
            // and any dealer.
            if (!hasCarValid()) {
                tvDevisDealerButton.setVisibility(View.GONE);
            } else {
                tvDevisDealerButton.setVisibility(View.VISIBLE);
                tvDevisDealerButton.setEnabled(true);
                tvDevisDealerButton.setOnClickListener(onClickForfaitDealerListener);
            }
        } else if ((Parameters.getInstance(context).isForfaitNative() || isActivatedAndCentralForfait(context)) && aDealerBO != null) {
            if (!hasCarValid()) {
                tvDevisDealerButton.setVisibility(View.GONE);
            } else if (!isDealerPRDV(aDealerBO)) {
                tvDevisDealerButton.setVisibility(View.VISIBLE);
                disableButton(context, tvDevisDealerButton);
            } else {
                tvDevisDealerButton.setVisibility(View.VISIBLE);
                tvDevisDealerButton.setOnClickListener(onClickForfaitDealerListener);
                tvDevisDealerButton.setEnabled(true);
            }
        } else {
            tvDevisDealerButton.setEnabled(false);
            tvDevisDealerButton.setVisibility(View.GONE);
        }

        // O2X ERCS Dealer - you can only book an appointment
        if (MymUserCarBOEligibility.isO2XEligible(carRepository.getSelectedCarMMX()) || isDealerERCS(aDealerBO)) {
            tvDevisDealerButton.setEnabled(false);
            tvDevisDealerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Besides disabling, it drops any earlier listener and recolours the text with
     * R.color.disabledColor.
     */
    private static void disableButton(Context context, TextView tvDealerButton) {
        tvDealerButton.setVisibility(View.VISIBLE);
        tvDealerButton.setEnabled(false);
        tvDealerButton.setOnClickListener(null);
        tvDealerButton.setTextColor(ContextCompat.getColor(context, R.color.disabledColor));
    }

    /**
     * The dealer and the skip flag are fixed when the listener is built, but the switches are read
     * again at click time. An ERCS dealer's online form URL opens in the in-app browser.
     * Otherwise, native or central PRDV opens DealerAppointmentActivity, and any other setting
     * opens the appointment webview with an empty argument.
     */
    public static OnClickListener onClickPRDVNoContext(final Context context, final DealerBO dealerBO, final boolean skipDealerLocator) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDealerERCS(dealerBO)) {
                    sendPuchClickEvent("HOME_O2X_ERCS_SELECTED", "CLICK_O2X_APPOINTMENT", "OPEN_O2X_MAKE_APPOINTMENT", "");
                    InappBrowser inappBrowser = new InappBrowser(context, R.color.toolbar_background, R.drawable.ic_back);
                    inappBrowser.launchUrl(context, Uri.parse(dealerBO.getOnlineFormUrl()));
                } else {
                    sendPuchClickEvent("CONTACT_DEALER", "CLICK_APPOINTMENT", "OPEN_APPOINTMENT", "");
                    //Si le parametre PRDVNative ou centralPRDV est passé à false on affiche une webview
                    if (SharedPreferencesHelper.getInstance(context).isPrdvNative() || isActivatedAndCentralPRDV(context)) {
                        // skipDealerLocator picks the intent that carries
                        // EXTRA_SKIP_STEP_DEALER_LOCATOR; the other path sends an empty operation
                        // list instead.
                        if (skipDealerLocator) {
                            launchActivityFromDealerLocator(context, dealerBO, false);
                        } else {
                            launchActivity(context, dealerBO, new ArrayList<OperationBO>(0), false);
                        }
                    } else {
                        WebviewAppointmentActivity.launchActivity(context, "", false);
                    }
                }
            }

        };
    }

    /**
     * EXTRA_SKIP_STEP_DEALER_LOCATOR is true only when a dealer is passed, so a null dealer leaves
     * the flag false. The Parcelable cast lets null through, but a non-null DealerBO must be
     * Parcelable.
     */
    private static void launchActivityFromDealerLocator(Context context, DealerBO dealerBO, Boolean isDevis) {
        Intent intent = ActivityHelperKt.intentTo(context, Activities.DealerAppointmentActivity.INSTANCE);
        intent.putExtra(EXTRA_PDV, (Parcelable) dealerBO);
        intent.putExtra(EXTRA_SKIP_STEP_DEALER_LOCATOR, dealerBO != null);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    /**
     * Writes the operations under the same "EXTRA_OPERATIONS" key as the public overload, without
     * alert codes or a maintenance step.
     */
    private static void launchActivity(Context context, DealerBO dealerBO, @NonNull ArrayList<OperationBO> contextOperationsBO, Boolean isDevis) {
        Intent intent = ActivityHelperKt.intentTo(context, Activities.DealerAppointmentActivity.INSTANCE);
        intent.putExtra(EXTRA_PDV, (Parcelable) dealerBO);
        intent.putExtra("EXTRA_OPERATIONS", contextOperationsBO);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    /**
     * Unlike onClickPRDVNoContext, the tag is sent before the ERCS check. Its category tells a
     * maintenance-step click from a dealer-contact click. Non-ERCS clicks with native or central
     * PRDV carry the operations, maintenance step and alert codes into the booking screen.
     */
    public static OnClickListener onClickPRDVWithContext(final Context context, final DealerBO dealerBO, final @NonNull ArrayList<OperationBO> contextOperationsBO, final MaintenanceStepBO maintenanceStepBO, final ArrayList<String> filterAlertCodes) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maintenanceStepBO != null) {
                    sendPuchClickEvent("MAINTENANCE_STEP", "CLICK_APPOINTMENT", "OPEN_APPOINTMENT", "");
                } else {
                    sendPuchClickEvent("CONTACT_DEALER", "CLICK_APPOINTMENT", "OPEN_APPOINTMENT", "");
                }
                if (isDealerERCS(dealerBO)) {
                    InappBrowser inappBrowser = new InappBrowser(context, R.color.toolbar_background, R.drawable.ic_back);
                    inappBrowser.launchUrl(context, Uri.parse(dealerBO.getOnlineFormUrl()));
                } else {
                    //Si le parametre PRDVNative ou centralPRDV est passé à false on affiche une webview
                    if (SharedPreferencesHelper.getInstance(context).isPrdvNative() || isActivatedAndCentralPRDV(context)) {
                        launchActivity(context, dealerBO, contextOperationsBO, maintenanceStepBO, filterAlertCodes, false);
                    } else {
                        WebviewAppointmentActivity.launchActivity(context, "", false);
                    }
                }
            }
        };

    }

    /**
     * Builds the full appointment or quote intent; isDevis true marks a quote. maintenanceStepBO
     * and filterAlertCodes may be null.
     */
    public static void launchActivity(Context context, DealerBO dealerBO, @NonNull ArrayList<OperationBO> contextOperationsBO, MaintenanceStepBO maintenanceStepBO, ArrayList<String> filterAlertCodes, boolean isDevis) {
        Intent intent = ActivityHelperKt.intentTo(context, Activities.DealerAppointmentActivity.INSTANCE);
        intent.putExtra(EXTRA_PDV, (Parcelable) dealerBO);
        intent.putParcelableArrayListExtra("EXTRA_OPERATIONS", contextOperationsBO);
        intent.putStringArrayListExtra("EXTRA_ALERT_CODES", filterAlertCodes);
        intent.putExtra("EXTRA_MAINTENANCE_STEP", (Parcelable) maintenanceStepBO);
        intent.putExtra(EXTRA_ISDEVIS, isDevis);
        context.startActivity(intent);
    }

    /**
     * Quote counterpart of onClickPRDVNoContext, with no ERCS case. When forfait is neither native
     * nor central, the dealer goes to WebviewForfaitActivity.
     */
    public static OnClickListener onClickDevisNoContext(final Context context, final DealerBO dealerBO, final boolean skipDealerLocator) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPuchClickEvent("CONTACT_DEALER", "CLICK_QUOTATION", "OPEN_QUOTATION", "");
                if (Parameters.getInstance(context).isForfaitNative() || isActivatedAndCentralForfait(context)) {
                    if (skipDealerLocator) {
                        launchActivityFromDealerLocator(context, dealerBO, true);
                    } else {
                        launchActivity(context, dealerBO, new ArrayList<OperationBO>(0), true);
                    }

                } else {
                    WebviewForfaitActivity.launchActivity(context, dealerBO);
                }
            }
        };
    }

    /**
     * Quote counterpart of onClickPRDVWithContext: the tag category depends on maintenanceStepBO,
     * and the launch passes isDevis true.
     */
    public static OnClickListener onClickDevisWithContext(final Context context, final DealerBO dealerBO, final @NonNull ArrayList<OperationBO> contextOperationsBO, final MaintenanceStepBO maintenanceStepBO, final ArrayList<String> filterAlertCodes) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (maintenanceStepBO != null) {
                    sendPuchClickEvent("MAINTENANCE_STEP", "CLICK_QUOTATION", "OPEN_QUOTATION", "");
                } else {
                    sendPuchClickEvent("CONTACT_DEALER", "CLICK_QUOTATION", "OPEN_QUOTATION", "");
                }
                if (Parameters.getInstance(context).isForfaitNative() || isActivatedAndCentralForfait(context)) {
                    launchActivity(context, dealerBO, contextOperationsBO, maintenanceStepBO, filterAlertCodes, true);
                } else {
                    WebviewForfaitActivity.launchActivity(context, dealerBO);
                }

            }

        };
    }

    /**
     * True only when a PRDV URL is stored and the central flag is set. Together with the local
     * check below, at most one of the two is true, and both are false when the URL is empty.
     * Example: a set URL with central false gives local true and central false.
     */
    public static boolean isActivatedAndCentralPRDV(Context context) {
        return !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(context).getPrdvUrl()) && SharedPreferencesHelper.getInstance(context).isCentralPRDV();
    }

    public static boolean isActivatedAndLocalPRDV(Context context) {
        return !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(context).getPrdvUrl()) && !SharedPreferencesHelper.getInstance(context).isCentralPRDV();
    }

    /**
     * Same pair as the PRDV checks, built on the forfait URL and the central flag in Parameters.
     */
    public static boolean isActivatedAndCentralForfait(Context context) {
        return !TextUtils.isEmpty(Parameters.getInstance(context).getUrlForfait()) && Parameters.getInstance(context).isCentralForfait();
    }

    public static boolean isActivatedAndLocalForfait(Context context) {
        return !TextUtils.isEmpty(Parameters.getInstance(context).getUrlForfait()) && !Parameters.getInstance(context).isCentralForfait();
    }

    /**
     * Builds a "click" tag from the four values and pushes it at once. Every caller in this class
     * passes an empty click name.
     */
    private static void sendPuchClickEvent(String eventCategory, String eventAction, String eventLabel, String clickName) {
        TaggingData taggingData = new TaggingData();
        taggingData.setEvent("click");
        taggingData.setEventCategory(eventCategory);
        taggingData.setEventAction(eventAction);
        taggingData.setEventLabel(eventLabel);
        taggingData.setClickName(clickName);
        pushAnalyticsTagUseCase.invoke(taggingData);
    }

    /**
     * Matched, ignoring case, against a business description; the two codes below are matched,
     * ignoring case, against business codes.
     */
    public final static String PRDV_BUSINESS_LABEL = "PRDV";
    public final static String PRDV_BUSINESS_CODE = "165";
    public final static String VALET_BUSINESS_CODE = "VALET";
}
