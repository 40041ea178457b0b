/*
 * Abstract base for connected-service fragments. onCreateView inflates a shared layout, then calls
 * findViewById and initView in that order. Subclasses set servicesConnectedBO, then use
 * initDateContract to turn a contract's status and dates into rows of an InfoContractView. They
 * use subscriptionSAMSinSSOInWebview to fetch an ID token and build a signed subscription address.
 * openSubscription then opens it in a SamsWebViewActivity, an in-app browser or an external
 * viewer.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obreno.pims.core.callbacks.AuthentManagerCallback;
import com.obreno.mmx.authent.AMError;
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.SamsWebViewActivity;
import com.peldeto.mym.utilities.EncryptionUtilsRSA;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.InappBrowser;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Base of the connected-service screens of the car: each adds its service card to llContainer,
 * shows the user's contract for it and opens the service's SAMS subscription page.
 */
public abstract class BaseServiceCoFragment extends BaseFragment {

    /**
     * Set in initView, so it is null until onCreateView has run.
     */
    protected UserProfileService userProfileService;
    /**
     * Read by initDateContract in the status 2 branch, so that method must not run before
     * onCreateView.
     */
    protected SharedPreferencesHelper sharedPreferencesHelper;
    /** The catalogue entry of the service the screen shows, set by the subclass before use. */
    protected ServicesConnectedBO servicesConnectedBO;
    /**
     * Holds the service cards; openView counts its children.
     */
    protected LinearLayout llContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_co, container, false);
        // Views are bound before initView, so an initView override can already use llContainer.
        findViewById(view);
        initView();
        return view;
    }

    /**
     * An override that binds its own views must call super, or llContainer stays null and openView
     * fails.
     */
    protected void findViewById(View view) {
        llContainer = view.findViewById(R.id.ll_container);
    }

    protected void initView() {
        userProfileService = UserProfileService.getInstance();
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx);
    }

    protected abstract void setListener();

    /**
     * With exactly one card in the container, the card is opened and can no longer be closed.
     */
    protected void openView() {
        // Only a single card qualifies: with two cards, or a child that is not an
        // ItemExpandableView, nothing changes.
        if (llContainer.getChildCount() == 1 && llContainer.getChildAt(0) instanceof ItemExpandableView) {
            ItemExpandableView itemExpandableView = (ItemExpandableView) llContainer.getChildAt(0);
            itemExpandableView.openView();
            itemExpandableView.disableExpandable();
        }
    }

    /**
     * Fills infoContractView with a Start row and, unless the end text is empty, an End row.
     * Status 2 shows the dates (and, within 60 days of the end, the days left and the renewal
     * link in tvMore); the other listed statuses show a status label instead of one of the dates.
     */
    protected void initDateContract(UserContractBO contract, String typeService, InfoContractView infoContractView, TextView tvMore) {
        String startContractDate;
        String endContractDate;
        Date start = contract.getContractStartDate();
        Date end = contract.getContractEndDate();
        // Each listed status other than 2 fills only one of the two texts. The Start row is always
        // added, even with empty text, while an empty end text drops the End row. For example,
        // status 4 gives an empty Start row and an End row holding the status label.
        switch (contract.getStatus()) {
            case 1:
                startContractDate = getString(R.string.ConnectedVehicle_Status_Standby);
                endContractDate = "";
                break;
            case 4:
                startContractDate = "";
                endContractDate = getString(R.string.ConnectedVehicle_Status_Terminated_4);
                break;
            case 3:
                startContractDate = "";
                endContractDate = getString(R.string.ConnectedVehicle_Status_Suspended_3);
                break;
            case 6:
                startContractDate = "";
                endContractDate = getString(R.string.ConnectedVehicle_Status_Canceled_6);
                break;
            case 8:
                startContractDate = "";
                endContractDate = getString(R.string.ConnectedVehicle_Status_TerminatedExpired_8);
                break;
            case 102:
                startContractDate = "";
                endContractDate = getString(R.string.ConnectedVehicle_Status_PendingIdentification);
                break;
            case 2:
                // Both dates show only when both are set. With one missing, both texts are empty
                // unless the 60-day branch below fills them.
                startContractDate = start != null && end != null ? formatDate(start) : "";
                endContractDate = start != null && end != null ? formatDate(end) : "";
                if (end != null) {
                    // Days between now and the end date, whichever side of today it lies.
                    long expirationDays = TimeUnit.DAYS.convert(Math.abs(end.getTime() - new Date().getTime()), TimeUnit.MILLISECONDS);
                    // An end 45.7 days ahead truncates to 45 and displays 46. An end 10 days past
                    // also gives 10, because the difference is absolute.
                    if (expirationDays <= 60L) {
                        // In this branch the start date is shown whenever it is set; when it is
                        // not, the text is null rather than empty.
                        startContractDate = start != null ? formatDate(start) : null;
                        endContractDate = getString(R.string.ConnectedServices_Contract_ExpiredIn_Status_107, expirationDays + 1);
                        // The renewal link appears only when tvMore was passed, the SAMS flag is
                        // on and the service has a subscription URL; otherwise tvMore keeps its
                        // current visibility.
                        if (tvMore != null && sharedPreferencesHelper.isSamsEnabled() && servicesConnectedBO != null
                                && !TextUtils.isEmpty(servicesConnectedBO.getSubscriptionURL())) {
                            tvMore.setVisibility(View.VISIBLE);
                            tvMore.setText(R.string.ConnectedServices_Contract_Renewal_Button);
                        }
                    }
                }
                break;
            default:
                // Statuses not listed show whichever dates are set.
                startContractDate = start != null ? formatDate(start) : "";
                endContractDate = end != null ? formatDate(end) : "";
                break;
        }
        // Cleared first, so calling again for another contract replaces the rows instead of adding
        // to them.
        infoContractView.clear();
        infoContractView.add(getString(R.string.Services_Contract_Start), startContractDate);
        if (!"".equals(endContractDate)) {
            infoContractView.add(getString(R.string.Services_Contract_End), endContractDate);
        }
        infoContractView.setVisibility(View.VISIBLE);
    }

    private String formatDate(Date date) {
        return DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    /**
     * Opens the SAMS subscription page of servicesConnectedBO, signed in with the user's ID token:
     * its SSO address (urlCvs) gets the encrypted VIN, the token and, in the web view, the app's
     * mark. Without a token the plain subscription URL opens.
     */
    protected void subscriptionSAMSinSSOInWebview(final boolean inWebview) {
        // Captured before the asynchronous call so the callback works on the service that was
        // current when the request started, even if the field changes meanwhile.
        final ServicesConnectedBO service = servicesConnectedBO;
        if (service == null) return;
        showLoader();
        pimsFacadeDataSource.getIDToken(new AuthentManagerCallback<String>() {
            @Override
            public void onSuccess(String idToken) {
                // The loader is dismissed before the isAdded check, so it is hidden even when the
                // fragment has gone. The check then keeps getString and requireContext from
                // running on a detached fragment.
                dismissLoader();
                if (!isAdded()) return;
                // Without a token the unsigned subscription URL opens: in the web view if
                // inWebview, otherwise in an external viewer.
                if (TextUtils.isEmpty(idToken)) {
                    openSubscription(service.getSubscriptionURL(), inWebview, false);
                    return;
                }
                String url = null;
                // With no SSO address, url stays null and openSubscription does nothing.
                if (service.getUrlCvs() != null) {
                    try {
                        String encryptedVin = EncryptionUtilsRSA.encodeString(getSelectedCarVin(), false);
                        // Placeholders are replaced in turn: [VIN] by the encrypted VIN,
                        // [TOKEN_CVS] by the token and, for the web view only, [Mymark] by
                        // mym-app. The tracking suffix is then appended.
                        url = service.getUrlCvs().replace("[VIN]", encryptedVin).replace("[TOKEN_CVS]", idToken);
                        if (inWebview) url = url.replace("[Mymark]", "mym-app");
                        url += getString(R.string.tracking_source_ga_subscription_sams);
                    } catch (Exception e) {
                        MyMLogger.INSTANCE.e(e, "Error while building the SAMS subscription URL");
                    }
                }
                // signedIn true sends an address not bound for the web view to the in-app browser
                // rather than an external app.
                openSubscription(url, inWebview, true);
            }

            @Override
            public void onFailure(AMError error) {
                dismissLoader();
                // A token failure falls back the same way as an empty token.
                if (isAdded()) openSubscription(service.getSubscriptionURL(), inWebview, false);
            }
        });
    }

    /**
     * A null url returns with no screen and no message. inWebview always picks the web view,
     * whatever signedIn says; otherwise a signed address uses the in-app browser and an unsigned
     * one an ACTION_VIEW intent.
     */
    private void openSubscription(String url, boolean inWebview, boolean signedIn) {
        if (url == null) return;
        if (inWebview) {
            Intent intent = new Intent(requireContext(), SamsWebViewActivity.class);
            intent.putExtra(SamsWebViewActivity.Companion.getARG_TITLE(), getString(R.string.VehicleDataLink_Title));
            intent.putExtra(SamsWebViewActivity.Companion.getARG_URL(), url);
            startActivity(intent);
        } else if (signedIn) {
            new InappBrowser(requireContext(), R.color.toolbar_background, R.drawable.ic_back).launchUrl(requireContext(), Uri.parse(url));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
