/*
 * Builds the navigation-services screen for the selected car from one inflated root layout.
 * refreshData fills expandable cards for connected navigation (NAVCO), ZAR, map care, RCC
 * software, NAC software and NAC maps, and hides each card the car is not eligible for.
 * Eligibility comes from the car's protocol list, contracts from UserProfileService, and update
 * details from BOUserService. The card builders share the view fields and the isColorEnabledNavCo
 * flag, so setConnectNavView must run before setZARView. refreshData runs once the activity
 * exists, again after request 131 returns RESULT_OK, and again on a BTA purchase success event.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTASuccessEvent;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.ConnectivityServiceExpandableViewGroup;
import com.peldeto.mym.view.CustomButton;

import de.greenrobot.event.EventBus;

import java.text.DateFormat;
import java.util.List;

public class NavCoServiceFragment extends BaseFragment {

    /**
     * Display labels for map care regions. An entry whose region equals "Fr" (ignoring case) is
     * labelled France. Any other entry is labelled Europe only when the backend returned exactly
     * two map care entries, and gets an empty label otherwise.
     */
    private static final String MAPCARE_REGION_FRANCE_VALUE = "France";
    private static final String MAPCARE_REGION_EUROPE_VALUE = "Europe";
    private static final String MAPCARE_REGION_FRANCE_KEY = "Fr";

    /**
     * Keys that select which SAMS page openSamsUrl opens; "zar" is also the protocol string
     * checked in the car's eligibility list.
     */
    private static final String SERVICE_TYPE_NAVCO = "navco";
    private static final String SERVICE_TYPE_ZAR = "zar";
    /**
     * Views bound by setConnectNavView. setZARView later rebinds the ZAR date fields,
     * zagDatesLayout and knwoMoreBtn to its own layout, so after a refresh these fields point at
     * the most recently inflated card.
     */
    private LinearLayout navDatesLayout;
    private LinearLayout zagDatesLayout;
    /**
     * Set to true in setConnectNavView only when the NAVCO contract has status 2. setZARView reads
     * it to decide whether the separate ZAR card is built, and it is passed as the last addContent
     * argument of the connect-nav card.
     */
    private boolean isColorEnabledNavCo =false;
    private Button eShopButton;
    private TextView txt_date_start_zag, txt_date_end_zag, txt_date_start_nav, txt_date_end_nav;
    /**
     * The user's locale date format, created in onActivityCreated before the first refreshData;
     * initCommonUpdateView needs it to format update dates.
     */
    private DateFormat dateFormat;
    /**
     * The inflated root of this fragment, not the parent passed to onCreateView; every card group
     * is looked up inside it.
     */
    private ViewGroup container;
    private TextView price;
    private CustomButton knwoMoreBtn;
    private UserProfileService userProfileService;
    private SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, so the fragment framework adds the returned view to the
        // parent. The preferences helper is fetched here so it exists before onActivityCreated
        // calls refreshData.
        this.container = (ViewGroup) inflater.inflate(R.layout.layout_connectivity_coonectnav_mapcare, container, false);
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx);
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The profile service is fetched before refreshData because every contract lookup in
        // setConnectNavView and setZARView goes through it.
        userProfileService = UserProfileService.getInstance();
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext());
        // Builds the cards only after onCreateView has set container and the date format and
        // profile service exist, because each builder relies on them.
        refreshData(getSelectedCar());
    }

    @Override
    public void onStop() {
        // The fragment is registered only while started (BaseFragment registers it), so onEvent is
        // not delivered while it is stopped. onStop unregisters before calling super.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void refreshData(UserCarBO carBO) {

        // Must run first: it sets isColorEnabledNavCo, and setZARView reads that flag on the next
        // line.
        setConnectNavView(carBO);
        // With SAMS enabled, ZAR gets its own card through setZARView. Otherwise the ZAR card is
        // hidden, and ZAR status is shown inside the connect-nav card by the SAMS-disabled branch
        // of setConnectNavView.
        if (sharedPreferencesHelper.isSamsEnabled()) {
            setZARView(carBO);
        } else {
            container.findViewById(R.id.group_zar).setVisibility(View.GONE);
        }
        setMapCarView(carBO);
        setRccView(carBO);

        setMapCarView(carBO);
        setRccView(carBO);
        setNacSoftwareView(carBO);
        setNacMappingView(carBO);

    }

    /**
     * connect nav view case nav or zag is enabled
     *
     * @param carBO
     */
    private void setConnectNavView(UserCarBO carBO) {
        // The connect-nav card is built when the car has NAC or is ZAR-eligible; otherwise the
        // whole group is hidden at the end of this method.
        if (carBO.hasNac() || carBO.getProtocolsEligibility().contains(SERVICE_TYPE_ZAR)) {
            ViewGroup connectNavContentlayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_navco, container, false);

            // Both contracts are looked up for the connected user and the VIN of the selected car,
            // not of carBO. Either result may be null, and every later branch treats null as "no
            // contract".
            UserContractBO userContractNavCo = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(), "NAVCO");
            UserContractBO userContractZar = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(), "ZAR");

            ViewGroup navCoLayout = (ViewGroup) connectNavContentlayout.findViewById(R.id.group_navco);
            // The fields bound here are also read by the ZAR, e-shop and price code further
            // down this method, in both the SAMS-enabled and SAMS-disabled branches, so they are
            // bound whether or not the car has NAC.
            eShopButton = connectNavContentlayout.findViewById(R.id.eShopButton);
            // Called right after eShopButton is bound. The visibility set there is what the e-shop
            // block further down checks before it chooses the button text.
            initButtonEshop();
            txt_date_start_nav = connectNavContentlayout.findViewById(R.id.txt_date_start_nav);
            txt_date_end_nav = connectNavContentlayout.findViewById(R.id.txt_date_end_nav);
            txt_date_start_zag = connectNavContentlayout.findViewById(R.id.txt_date_start_zag);
            txt_date_end_zag = connectNavContentlayout.findViewById(R.id.txt_date_end_zag);
            navDatesLayout = connectNavContentlayout.findViewById(R.id.datesLayout);
            zagDatesLayout = connectNavContentlayout.findViewById(R.id.zagDatesLayout);
            price = connectNavContentlayout.findViewById(R.id.price);
            knwoMoreBtn = connectNavContentlayout.findViewById(R.id.btn_know_more);
            if (carBO.hasNac()) {
                navCoLayout.setVisibility(View.VISIBLE);
                TextView navCoTitle = connectNavContentlayout.findViewById(R.id.connectPacksBLTitle);
                navCoTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_bta_contract_subscribed,0);
                // The title and description are format strings that take the brand display name as
                // their argument.
                navCoTitle.setText(getString(R.string.Services_Navigation_Card_Status_Navco, getString(R.string.brand_name_display)));
                TextView mDescription = (TextView) connectNavContentlayout.findViewById(R.id.description);
                mDescription.setText(getString(R.string.Services_Navigation_Intro_Navco, getString(R.string.brand_name_display)));


                // When isDS() returns true, the card gets a white background and all four date
                // fields use the navigation date colour.
                if (isDS()) {
                    connectNavContentlayout.setBackgroundColor(Color.WHITE);
                    txt_date_start_nav.setTextColor(getResources().getColor(R.color.ServicesNavigationDateColor));
                    txt_date_end_nav.setTextColor(getResources().getColor(R.color.ServicesNavigationDateColor));
                    txt_date_start_zag.setTextColor(getResources().getColor(R.color.ServicesNavigationDateColor));
                    txt_date_end_zag.setTextColor(getResources().getColor(R.color.ServicesNavigationDateColor));
                }

                //set nav co dates
                if (userContractNavCo != null) {
                    // Maps NAVCO status to the two date fields. 1 shows the standby text as start
                    // and "-" as end. 2 shows the formatted start and end dates with day and year.
                    // 3, 4 and 6 show "-" as start and the suspended, terminated or cancelled text
                    // as end. Any other code shows "-" in both.
                    switch (userContractNavCo.getStatus()) {
                        case 1:
                            txt_date_start_nav.setText(getString(R.string.ConnectedVehicle_Status_Standby));
                            txt_date_end_nav.setText("-");
                            break;
                        case 2:
                            txt_date_start_nav.setText(DateUtils.formatDateTime(getContext(), userContractNavCo.getContractStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                            txt_date_end_nav.setText(DateUtils.formatDateTime(getContext(), userContractNavCo.getContractEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                            break;
                        case 3:
                            txt_date_start_nav.setText("-");
                            txt_date_end_nav.setText(getString(R.string.ConnectedVehicle_Status_Suspended_3));
                            break;
                        case 4:
                            txt_date_start_nav.setText("-");
                            txt_date_end_nav.setText(getString(R.string.ConnectedVehicle_Status_Terminated_4));
                            break;
                        case 6:
                            txt_date_start_nav.setText("-");
                            txt_date_end_nav.setText(getString(R.string.ConnectedVehicle_Status_Canceled_6));

                            break;
                        default:
                            txt_date_start_nav.setText("-");
                            txt_date_end_nav.setText("-");
                            break;
                    }
                    // Only status 2 counts as active. It turns on isColorEnabledNavCo, shows the
                    // ZAR price text with no top padding and keeps the subscribed icon. Every
                    // other status removes the icon and shows the intro price.
                    if (userContractNavCo.getStatus() == 2) {
                        isColorEnabledNavCo = true;
                        price.setPadding(0, 0, 0, 0);
                        price.setText(getString(R.string.Services_Navigation_ZAR_Price));
                        navCoTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_bta_contract_subscribed, 0);
                    } else {
                        // Converts 20 dp to pixels and truncates to int; for example, density 2.0
                        // gives 40 px of top padding.
                        price.setPadding(0, (int) (20 * getActivity().getResources().getDisplayMetrics().density), 0, 0);
                        price.setText(getString(R.string.Services_Navigation_Intro_Price));
                        navCoTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    // The intro description is hidden whenever a NAVCO contract exists, whatever
                    // its status.
                    mDescription.setVisibility(View.GONE);
                } else {
                    // No NAVCO contract: the date row is hidden, the intro price is shown with 20
                    // dp top padding, and the title carries no icon.
                    price.setPadding(0, (int) (20 * getActivity().getResources().getDisplayMetrics().density), 0, 0);
                    price.setText(getString(R.string.Services_Navigation_Intro_Price));
                    navDatesLayout.setVisibility(View.GONE);
                    navCoTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                navCoLayout.setVisibility(View.GONE);
            }
            // set zag dates when SAMS is disabled
            if (!sharedPreferencesHelper.isSamsEnabled()) {
                // SAMS-disabled branch: the ZAR section inside this card is filled here instead of
                // in the separate ZAR card.
                ViewGroup zagLayout = (ViewGroup) connectNavContentlayout.findViewById(R.id.ll_group_zar);
                if (carBO.getProtocolsEligibility().contains(SERVICE_TYPE_ZAR)) {
                    zagLayout.setVisibility(View.VISIBLE);
                    TextView zagTitle= (TextView)connectNavContentlayout.findViewById(R.id.txt_title_zar);
                    if (userContractZar != null) {
                        // Same status mapping as NAVCO. In addition, statuses 1 and 2 put the
                        // subscribed icon on the ZAR title and every other status removes it.
                        switch (userContractZar.getStatus()) {
                            case 1:
                                txt_date_start_zag.setText(getString(R.string.ConnectedVehicle_Status_Standby));
                                txt_date_end_zag.setText("-");
                                zagTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_bta_contract_subscribed,0);
                                break;
                            case 2:
                                txt_date_start_zag.setText(DateUtils.formatDateTime(getContext(), userContractZar.getContractStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                                txt_date_end_zag.setText(DateUtils.formatDateTime(getContext(), userContractZar.getContractEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                                zagTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_bta_contract_subscribed,0);
                                break;
                            case 3:
                                txt_date_start_zag.setText("-");
                                txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Suspended_3));
                                zagTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                                break;
                            case 4:
                                txt_date_start_zag.setText("-");
                                txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Terminated_4));
                                zagTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                                break;
                            case 6:
                                txt_date_start_zag.setText("-");
                                txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Canceled_6));
                                zagTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                                break;
                            default:
                                txt_date_start_zag.setText("-");
                                txt_date_end_zag.setText("-");
                                zagTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                                break;
                        }
                        // Any ZAR contract sets the e-shop label to "extend services"; the e-shop
                        // block below may replace this text or hide the button.
                        eShopButton.setText(getString(R.string.Common_Extend_Services));
                    } else {
                        zagDatesLayout.setVisibility(View.GONE);
                        zagTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

                    }
                } else {
                    zagLayout.setVisibility(View.GONE);
                }
                // Despite the names, these flags are true when the car is eligible but has no
                // contract. isNavCoPurchased means NAC with no NAVCO contract; isZagPurchased
                // means ZAR-eligible with no ZAR contract.
                boolean isNavCoPurchased = (userContractNavCo == null && carBO.hasNac()) ? true : false;
                boolean isZagPurchased = (userContractZar == null && carBO.getProtocolsEligibility().contains(SERVICE_TYPE_ZAR)) ? true : false;
                // handle eshop visibility
                if (eShopButton.getVisibility() == View.VISIBLE) {
                    //case not eligible to zag
                    if (!carBO.getProtocolsEligibility().contains(SERVICE_TYPE_ZAR)) {
                        eShopButton.setVisibility(View.GONE);
                    } else if (!isNavCoPurchased && !isZagPurchased) {// case purchased
                        eShopButton.setText(getString(R.string.Common_Extend_Services));
                    } else if (userContractNavCo != null && isZagPurchased || (userContractZar != null && isNavCoPurchased)) {// case purchased some services
                        eShopButton.setText(getString(R.string.ConnectedServices_BTA_SubscribeMoreButton));
                    } else if (isNavCoPurchased || isZagPurchased || (userContractNavCo != null && 6 == userContractNavCo.getStatus())) {
                        eShopButton.setText(getString(R.string.Common_Subscribe));
                    } else {
                        eShopButton.setVisibility(View.GONE);
                    }
                }
                //handle case prices visibility
                if (isNavCoPurchased || (userContractNavCo != null && 6 == userContractNavCo.getStatus())) {
                    price.setVisibility(View.VISIBLE);
                    price.setText(R.string.Services_Navigation_Intro_Price);

                } else if (isZagPurchased) {
                    price.setVisibility(View.VISIBLE);
                    price.setText(R.string.Services_Navigation_ZAR_Price);

                } else {
                    price.setVisibility(View.GONE);
                }
            } else {
                // SAMS-enabled branch: the e-shop button and price are hidden, and "know more"
                // logs an analytics click before opening the SAMS NAVCO page.
                eShopButton.setVisibility(View.GONE);
                price.setVisibility(View.GONE);
                knwoMoreBtn.setVisibility(View.VISIBLE);
                knwoMoreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        MymGTMService.getInstance(getContext()).pushClickEvent("VehiclePage::Touchscreen", "click::Navco::KnowMore::Button", "open-webview-sams-navco");

                        openSamsUrl(getContext(), SERVICE_TYPE_NAVCO);
                    }
                });
            }
            // The card opens expanded by default. When the car is also eligible for map care or a
            // NAC update card, it expands only if the launching intent carries EXTRA_OPEN_NAVCO
            // set to true.
            boolean openNavCo = true;
            if (carBO.getProtocolsEligibility().contains("mapcare") || carBO.getProtocolsEligibility().contains("update_carto_nac") || carBO.getProtocolsEligibility().contains("update_software_nac"))
                openNavCo = getActivity().getIntent().getBooleanExtra("EXTRA_OPEN_NAVCO", false);
            ((ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_connectNav)).addContent(
                    getString(R.string.Services_Navigation_Card), R.drawable.ic_carto_connectnav, connectNavContentlayout,
                    openNavCo, 0, isColorEnabledNavCo
            );
        } else {
            container.findViewById(R.id.group_connectNav).setVisibility(View.GONE);
        }
    }

    /**
     * set zar view
     *
     * @param carBO
     */
    private void setZARView(UserCarBO carBO) {
        // The ZAR card is passed true as its last addContent argument only when the ZAR contract
        // has status 2.
        boolean isZagPurchased = false;
        //if nav and  zag are disabled hide zag section

        if (isColorEnabledNavCo && (carBO.hasNac() || carBO.getProtocolsEligibility().contains(SERVICE_TYPE_ZAR))) {
            ViewGroup zarLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_zar, container, false);
            boolean isExpanded = false;
            // get zag contract
            UserContractBO userContractZar = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(), "ZAR");

            // Rebinds the shared ZAR fields to views in this card's layout, replacing the ones
            // bound in setConnectNavView.
            txt_date_start_zag = zarLayout.findViewById(R.id.txt_date_start_zag);
            txt_date_end_zag = zarLayout.findViewById(R.id.txt_date_end_zag);
            zagDatesLayout = zarLayout.findViewById(R.id.zagDatesLayout);
            // The "know more" button here opens the SAMS ZAR page, unlike the connect-nav one,
            // which opens the NAVCO page.
            knwoMoreBtn = zarLayout.findViewById(R.id.btn_know_more);
            knwoMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MymGTMService.getInstance(getContext()).pushClickEvent("VehiclePage::Touchscreen", "click::Zar::KnowMore::Button", "open-webview-sams-zar");

                    openSamsUrl(getContext(), SERVICE_TYPE_ZAR);
                }
            });

            if (userContractZar != null) {
                // Same status mapping as in setConnectNavView; status 2 also marks ZAR as active
                // for the card's last addContent argument.
                switch (userContractZar.getStatus()) {
                    case 1:
                        txt_date_start_zag.setText(getString(R.string.ConnectedVehicle_Status_Standby));
                        txt_date_end_zag.setText("-");
                        break;
                    case 2:
                        txt_date_start_zag.setText(DateUtils.formatDateTime(getContext(), userContractZar.getContractStartDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                        txt_date_end_zag.setText(DateUtils.formatDateTime(getContext(), userContractZar.getContractEndDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                        isZagPurchased = true;
                        break;
                    case 3:
                        txt_date_start_zag.setText("-");
                        txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Suspended_3));

                        break;
                    case 4:
                        txt_date_start_zag.setText("-");
                        txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Terminated_4));

                        break;
                    case 6:
                        txt_date_start_zag.setText("-");
                        txt_date_end_zag.setText(getString(R.string.ConnectedVehicle_Status_Canceled_6));

                        break;
                    default:
                        txt_date_start_zag.setText("-");
                        txt_date_end_zag.setText("-");

                        break;
                }
            } else {
                // Without a ZAR contract, the date row is hidden and the card stays collapsed with
                // the flag false.
                zagDatesLayout.setVisibility(View.GONE);
            }

            ((ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_zar)).addContent(
                    getString(R.string.Services_Navigation_Card_Status_Zar), R.drawable.ic_carto_zar, zarLayout,
                    isExpanded, 0, isZagPurchased);
        } else {
            container.findViewById(R.id.group_zar).setVisibility(View.GONE);
        }

    }

    /**
     * open nav url
     */
    private void openSamsUrl(Context context, String serviceName) {
        // The URL is the middleware base, then the service path from preferences, then "?culture="
        // and the saved culture. For "zar" this gives base + getSamsZarURL() + "?culture=" +
        // culture. Any other service name leaves the path empty, so only the base plus the culture
        // query is opened.
        String culture = "?culture=" + new CultureConfigurationService(context).getSavedCulture();
        String middlewareUrl = "";
        switch (serviceName) {
            case SERVICE_TYPE_NAVCO:
                middlewareUrl = sharedPreferencesHelper.getSamsNavcoURL();

                break;
            case SERVICE_TYPE_ZAR:
                middlewareUrl = sharedPreferencesHelper.getSamsZarURL();

                break;
            default:
                break;
        }

        // Hands the URL to whichever app handles ACTION_VIEW, normally a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Parameters.getInstance(context).getURLMiddleware() + middlewareUrl + culture));
        startActivity(browserIntent);
    }

    /**
     * Init common update view like RCC
     */
    private ViewGroup initCommonUpdateView(final CarUpdateInfoBO updateInfo, View.OnClickListener sendEmailListener, View.OnClickListener openLinkListener, String descText) {
        // Shared body for the RCC, NAC software and NAC maps cards. Version, date, email and help
        // views are filled only when the status equals "UpdateAvailable" (ignoring case). A null
        // updateInfo or any other status hides the version and info rows and shows the "no update"
        // text instead of descText.
        ViewGroup rccContentLayout = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_rcc_update, container, false);
        ViewGroup infoLayout = rccContentLayout.findViewById(R.id.infoLayout);
        TextView tvVersion = rccContentLayout.findViewById(R.id.versionDate);
        TextView tvHelp = rccContentLayout.findViewById(R.id.help);
        TextView tvDescription = rccContentLayout.findViewById(R.id.description);
        if (updateInfo != null && "UpdateAvailable".equalsIgnoreCase(updateInfo.getStatus())) {
            // Shows the version string, then " - ", then the update date in the locale short
            // format from dateFormat, which must already be set.
            tvVersion.setText(getString(R.string.RCC_MAJ_Version, updateInfo.getUpdateVersion()) + " - " + dateFormat.format(updateInfo.getUpdateDate().getTime()));
            tvDescription.setText(descText);
            TextView sendEmail = rccContentLayout.findViewById(R.id.sendEmail);
            sendEmail.setOnClickListener(sendEmailListener);
            // The help link is shown only when the update has a non-empty help URL, so
            // openLinkListener never fires without one.
            if (!TextUtils.isEmpty(updateInfo.getUrlHelp())) {
                tvHelp.setVisibility(View.VISIBLE);
                tvHelp.setOnClickListener(openLinkListener);
            } else {
                tvHelp.setVisibility(View.GONE);
            }
        } else {
            tvVersion.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            tvDescription.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));
        }
        return rccContentLayout;
    }

    // RCC data
    private void setRccView(UserCarBO carBO) {
        // The RCC card is hidden when the car lacks the "update_software_rcc" protocol, or when
        // the backend marks the service "SERVICE_DISABLED". A null updateInfo still shows the card
        // with the "no update" text.
        if (!carBO.getProtocolsEligibility().contains("update_software_rcc"))
            container.findViewById(R.id.group_rcc).setVisibility(View.GONE);
        else {
            String vin = carBO.getVin();
            final CarUpdateInfoBO updateInfo = BOUserService.getInstance(getActivity()).getCarUpdateInfo(getUserEmail(), vin, "RCC");

            if (updateInfo != null && "SERVICE_DISABLED".equalsIgnoreCase(updateInfo.getStatus())) {
                container.findViewById(R.id.group_rcc).setVisibility(View.GONE);
            } else {
                // The email body holds the intro text, the download link, the activation key link,
                // the help link when present, and the app name, with blank lines between them.
                // Both listeners do nothing when updateInfo is null.
                ViewGroup rccContentLayout = initCommonUpdateView(updateInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Send email
                        if (updateInfo != null) {

                            MymGTMService.getInstance(getContext()).pushClickEvent("NavigationService::RCC", "click::Download::Button", "rcc-update-download");

                            String fullText = getString(R.string.RCC_EmailText) + "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + updateInfo.getUrlDownload() + "\n\n";
                            fullText += getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + updateInfo.getUrlLicense();
                            if (!TextUtils.isEmpty(updateInfo.getUrlHelp()))
                                fullText += "\n\n" + getString(R.string.MapCare_User_Help) + " : " + updateInfo.getUrlHelp();
                            fullText += "\n\n" + getString(R.string.app_name);
                            sendUrlEmail(getString(R.string.RCC_MailObject), fullText);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateInfo != null) {

                            MymGTMService.getInstance(getContext()).pushClickEvent("NavigationService::RCC", "click::Help::Button", "rcc-update-help");

                            openLink(updateInfo.getUrlHelp());
                        }
                    }
                }, getString(R.string.RCC_Text));
                ConnectivityServiceExpandableViewGroup connectivityServiceExpandableViewGroup = ((ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_rcc));
                // The fifth addContent argument is 1 when MMXCarHelper reports a new RCC update
                // for this VIN and 0 otherwise. Unlike the NAC cards, the RCC card starts
                // expanded.
                if (MMXCarHelper.hasRCCNewUpdate(getSelectedCar().getVin(), updateInfo)) {
                    connectivityServiceExpandableViewGroup.addContent(getString(R.string.RCC_Title), R.drawable.ic_rcc_update, rccContentLayout, true, 1);
                } else
                    connectivityServiceExpandableViewGroup.addContent(getString(R.string.RCC_Title), R.drawable.ic_rcc_update, rccContentLayout, true, 0);
                // Registers the last-seen version bookkeeping after addContent, so that isExpanded
                // reflects the state addContent just applied.
                initCommonExpandableGroup(connectivityServiceExpandableViewGroup, updateInfo, vin, "PREF_LAST_SEEN_RCC_VERSION_");
            }
        }
    }

    /**
     * Stores the update version under the key prefix + VIN, for example
     * "PREF_LAST_SEEN_RCC_VERSION_" + vin. It writes at once if the group is already expanded, and
     * again on every later expansion. A null updateInfo writes nothing.
     */
    private void initCommonExpandableGroup(ConnectivityServiceExpandableViewGroup expandableGroup, final CarUpdateInfoBO updateInfo, final String vin, final String preferenceLastSeenVersion) {
        if (expandableGroup.isExpanded() && (updateInfo != null)) {
            UserProfileService.getInstance().updateUserPreference(getUserEmail(), preferenceLastSeenVersion + vin, updateInfo.getUpdateVersion());
        }
        expandableGroup.setListener(new ConnectivityServiceExpandableViewGroup.ConnectivityServiceExpandableViewGroupListener() {
            @Override
            public void onExpanded() {
                if (updateInfo != null)
                    UserProfileService.getInstance().updateUserPreference(getUserEmail(), preferenceLastSeenVersion + vin, updateInfo.getUpdateVersion());
            }

            @Override
            public void onCollapsed() {
                //nothing to do
            }
        });
    }

    // NAC Software data
    private void setNacSoftwareView(UserCarBO carBO) {
        // Same flow as setRccView, keyed on the "update_software_nac" protocol and "NAC_SOFT"
        // info. It reuses the RCC texts, icon and analytics category, and the card starts
        // collapsed.
        if (!carBO.getProtocolsEligibility().contains("update_software_nac"))
            container.findViewById(R.id.group_nac_software).setVisibility(View.GONE);
        else {
            final String vin = carBO.getVin();
            final CarUpdateInfoBO updateInfo = BOUserService.getInstance(getActivity()).getCarUpdateInfo(getUserEmail(), vin, "NAC_SOFT");

            if (updateInfo != null && "SERVICE_DISABLED".equalsIgnoreCase(updateInfo.getStatus())) {
                container.findViewById(R.id.group_nac_software).setVisibility(View.GONE);
            } else {
                ViewGroup rccContentLayout = initCommonUpdateView(updateInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Send email
                        if (updateInfo != null) {
                            MymGTMService.getInstance(getContext()).pushClickEvent("NavigationService::RCC", "click::Download::Button", "nacsoft-update-download");
                            String fullText = getString(R.string.RCC_EmailText) + "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + updateInfo.getUrlDownload() + "\n\n";
                            fullText += getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + updateInfo.getUrlLicense();
                            if (!TextUtils.isEmpty(updateInfo.getUrlHelp()))
                                fullText += "\n\n" + getString(R.string.MapCare_User_Help) + " : " + updateInfo.getUrlHelp();
                            fullText += "\n\n" + getString(R.string.app_name);
                            sendUrlEmail(getString(R.string.RCC_MailObject), fullText);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateInfo != null) {
                            MymGTMService.getInstance(getContext()).pushClickEvent("NavigationService::RCC", "click::Help::Button", "nacsoft-update-help");
                            openLink(updateInfo.getUrlHelp());
                        }
                    }
                }, getString(R.string.RCC_Text));
                ConnectivityServiceExpandableViewGroup connectivityServiceExpandableViewGroup = ((ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_nac_software));
                // Fifth addContent argument: 1 when MMXCarHelper reports a new NAC software
                // update, otherwise 0.
                if (MMXCarHelper.hasNacSoftwareNewUpdate(getSelectedCar().getVin(), updateInfo)) {
                    connectivityServiceExpandableViewGroup.addContent(getString(R.string.RCC_Title), R.drawable.ic_rcc_update, rccContentLayout, false, 1);
                } else
                    connectivityServiceExpandableViewGroup.addContent(getString(R.string.RCC_Title), R.drawable.ic_rcc_update, rccContentLayout, false, 0);
                initCommonExpandableGroup(connectivityServiceExpandableViewGroup, updateInfo, vin, "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_");
            }
        }
    }

    // NAC Mapping data
    private void setNacMappingView(UserCarBO carBO) {
        // Same flow for NAC map updates, keyed on "update_carto_nac" and "NAC_MAPS". The card
        // starts collapsed and its title is the NAC map mail subject string.
        if (!carBO.getProtocolsEligibility().contains("update_carto_nac"))
            container.findViewById(R.id.group_nac_maps).setVisibility(View.GONE);
        else {
            final String vin = carBO.getVin();
            final CarUpdateInfoBO updateInfo = BOUserService.getInstance(getActivity()).getCarUpdateInfo(getUserEmail(), vin, "NAC_MAPS");

            if (updateInfo != null && "SERVICE_DISABLED".equalsIgnoreCase(updateInfo.getStatus())) {
                container.findViewById(R.id.group_nac_maps).setVisibility(View.GONE);
            } else {
                ViewGroup rccContentLayout = initCommonUpdateView(updateInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //Send email
                        if (updateInfo != null) {
                            // Unlike the software cards, the email body has no activation key
                            // line, and this download listener sends no analytics event.
                            String fullText =
                                    getString(R.string.NAC_Carto_MAJ_EmailText)
                                            + "\n\n" + getString(R.string.MapCare_Downdload_Link)
                                            + " : " + updateInfo.getUrlDownload();
                            if (!TextUtils.isEmpty(updateInfo.getUrlHelp()))
                                fullText += "\n\n" + getString(R.string.MapCare_User_Help) + " : " + updateInfo.getUrlHelp();
                            fullText += "\n\n" + getString(R.string.app_name);
                            sendUrlEmail(getString(R.string.NAC_Carto_MAJ_mail_object), fullText);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (updateInfo != null) {
                            MymGTMService.getInstance(getContext()).pushClickEvent("NavigationService::RCC", "click::Help::Button", "nacmap-update-help");
                            openLink(updateInfo.getUrlHelp());
                        }
                    }
                }, getString(R.string.MapCare_Text_Update_Download));
                ConnectivityServiceExpandableViewGroup connectivityServiceExpandableViewGroup = ((ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_nac_maps));
                // Fifth addContent argument: 1 when MMXCarHelper reports a new NAC map update,
                // otherwise 0.
                if (MMXCarHelper.hasNacMappingNewUpdate(getSelectedCar().getVin(), updateInfo)) {
                    connectivityServiceExpandableViewGroup.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_carto_mapcare, rccContentLayout, false, 1);
                } else
                    connectivityServiceExpandableViewGroup.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_carto_mapcare, rccContentLayout, false, 0);
                initCommonExpandableGroup(connectivityServiceExpandableViewGroup, updateInfo, vin, "PREF_LAST_SEEN_NAC_MAPS_VERSION_");
            }
        }
    }

    /**
     * MapCar data
     *
     * @param carBO
     */
    private void setMapCarView(final UserCarBO carBO) {
        // The map care card is hidden when the car lacks the "mapcare" protocol. Otherwise each
        // backend entry gets its own sub-layout under one shared description view.
        if (!carBO.getProtocolsEligibility().contains("mapcare")) container.findViewById(R.id.group_mapCare).setVisibility(View.GONE);
        else {

            String vin = carBO.getVin();
            // The backend may return several entries, one per region. A null list leaves only the
            // description with the "no update" text.
            List<CarUpdateInfoBO> updateInfoList = BOUserService.getInstance(getActivity()).getCarUpdateInfoForMapcare(getUserEmail(), vin, "MAPCARE");

            boolean isExpanded = false;
            boolean updateAvailable = false;
            final LinearLayout mapcareCotentLayout = new LinearLayout(getContext());
            mapcareCotentLayout.setOrientation(LinearLayout.VERTICAL);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            mapcareCotentLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
            // One description view is shared by all entries, and each entry overwrites its text,
            // so the last entry decides it. For example, if the first entry has an update and the
            // second has an expired subscription, the description shows the expired text.
            TextView mDescription = (TextView) getLayoutInflater().inflate(R.layout.textview_mapcare_description, null);
            mapcareCotentLayout.addView(mDescription);
            if (updateInfoList != null) {
                for (final CarUpdateInfoBO updateInfo : updateInfoList) {
                    ViewGroup mapcarlayout =
                            (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_mapcare, container, false);

                    ViewGroup infoLayout = mapcarlayout.findViewById(R.id.infoLayout);
                    TextView tvRegion = mapcarlayout.findViewById(R.id.region);
                    TextView tvVersion = mapcarlayout.findViewById(R.id.versionDate);
                    TextView tvCodeDRM = mapcarlayout.findViewById(R.id.codeDRM);
                    TextView tvEndDate = mapcarlayout.findViewById(R.id.endDownloadDate);
                    TextView help = mapcarlayout.findViewById(R.id.help);

                    // A null entry still adds an empty sub-layout, with the "no update"
                    // description.
                    if (updateInfo == null) {
                        tvRegion.setVisibility(View.GONE);
                        tvVersion.setVisibility(View.GONE);
                        infoLayout.setVisibility(View.GONE);
                        mDescription.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));
                    } else

                        if (updateInfo.getStatus().equals("SubscriptionExpired")) {
                            //Subscription expired...
                            tvRegion.setVisibility(View.GONE);
                            tvVersion.setVisibility(View.GONE);
                            infoLayout.setVisibility(View.GONE);
                            mDescription.setText(getString(R.string.MapCare_Text_Subscription_EXPIRED));
                        } else {
                            // An update counts as available only when the DRM code is non-empty,
                            // the update date is set and the download URL is non-empty. Otherwise
                            // the entry falls to the "no update" branch below.
                            if ((updateInfo.getDrm() != null && !updateInfo.getDrm().isEmpty()) && updateInfo.getUpdateDate() != null && (updateInfo.getUrlDownload() != null && !updateInfo.getUrlDownload().isEmpty())) {
                                //ok Update available here
                                String region = "";
                                // Example: with two entries whose regions are "FR" and "EU", the
                                // first is labelled France and the second Europe. A single
                                // non-France entry gets an empty label.
                                if (MAPCARE_REGION_FRANCE_KEY.equalsIgnoreCase(updateInfo.getRegion())) {
                                    region = MAPCARE_REGION_FRANCE_VALUE;
                                } else {
                                    if (updateInfoList.size() == 2)
                                        region = MAPCARE_REGION_EUROPE_VALUE;
                                    else
                                        region = "";
                                }
                                tvRegion.setText(region);
                                tvVersion.setText(getString(R.string.MapCare_MAJ_Version, DateUtils.formatDateTime(getContext(), updateInfo.getUpdateDate().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)));
                                tvEndDate.setText(DateUtils.formatDateTime(getContext(), updateInfo.getDateEnd().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
                                tvCodeDRM.setText(updateInfo.getDrm());
                                mDescription.setText(getString(R.string.MapCare_Text_Update_Download));
                                TextView sendEmailButton = mapcarlayout.findViewById(R.id.sendEmail);
                                sendEmailButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //Send email
                                        MymGTMService.getInstance(getContext()).pushClickEvent("NavigationService::MapCare", "click::Download::Button", "mapcare-update-download");
                                        // The email body holds the intro text, the download link,
                                        // the DRM code, the help link when present, and the app
                                        // name. It is sent to the user's own address.
                                        String fullText = getString(R.string.MapCare_EmailText) + "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + updateInfo.getUrlDownload() + "\n\n";
                                        fullText += getString(R.string.MapCare_Info_DRM) + " : " + updateInfo.getDrm();
                                        if (!TextUtils.isEmpty(updateInfo.getUrlHelp()))
                                            fullText += "\n\n" + getString(R.string.MapCare_User_Help) + " : " + updateInfo.getUrlHelp();
                                        fullText += "\n\n" + getString(R.string.app_name);
                                        sendUrlEmail(getString(R.string.MapCare_mail_object), fullText);
                                    }
                                });
                                // The help link shows only when a help URL exists, so openLink is
                                // never given an empty URL from this card.
                                if (TextUtils.isEmpty(updateInfo.getUrlHelp())) {
                                    help.setVisibility(View.GONE);
                                } else {
                                    help.setVisibility(View.VISIBLE);
                                    help.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //open web link
                                            MymGTMService.getInstance(getContext()).pushClickEvent("NavigationService::MapCare", "click::Help::Button", "mapcare-update-help");
                                            openLink(updateInfo.getUrlHelp());
                                        }
                                    });

                                }
                            } else {
                                tvRegion.setVisibility(View.GONE);
                                tvVersion.setVisibility(View.GONE);
                                infoLayout.setVisibility(View.GONE);
                                mDescription.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));

                            }
                        }

                    // Map care opens expanded only when the car has no NAC and none of the NAC or
                    // RCC protocols listed here. The result is the same on every pass, and it
                    // stays false when the list is empty.
                    if (!carBO.hasNac() && !carBO.getProtocolsEligibility().contains("update_carto_nac") && !carBO.getProtocolsEligibility().contains("device_nac") && !carBO.getProtocolsEligibility().contains("update_software_nac") && !carBO.getProtocolsEligibility().contains("update_software_rcc"))
                        isExpanded = true;
                    // The card gets the new-update value 1 if any entry reports a new map care
                    // update for this VIN.
                    if (MMXCarHelper.hasMapCareNewUpdate(getSelectedCar().getVin(), updateInfo))
                        updateAvailable = true;
                    // Sub-layouts are added in backend order, after the description view added at
                    // the top.
                    mapcareCotentLayout.addView(mapcarlayout);
                }
            } else {
                mDescription.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));
            }

            ((ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_mapCare)).addContent(
                    getString(R.string.MapCare_Title), R.drawable.ic_carto_mapcare, mapcareCotentLayout,
                    isExpanded,
                    updateAvailable ? 1 : 0);
        }
    }
    //mapcare end

    private void sendUrlEmail(String mailObject, String fullText) {
        // setType replaces the earlier type, so the intent goes out as message/rfc822. A chooser
        // limited to email apps is shown, with the user's own address as recipient.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/html");

        shareIntent.setType("message/rfc822");

        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getUserEmail()});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mailObject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, fullText);
        startActivity(Intent.createChooser(shareIntent, "Send Email"));
    }

    private void openLink(String url) {
        // The help URL is parsed as given and handed to any app that handles ACTION_VIEW.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Refreshes the data on a successful result for request code 131
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebuilds every card for the currently selected car.
        if (requestCode == 131 && resultCode == Activity.RESULT_OK) {
            refreshData(getSelectedCar());
        }
    }

    /**
     * On BTA success purchase event
     *
     * @param event
     */
    public void onEvent(UserContractBTASuccessEvent event) {
        //update code secure data
        BTACodeSecureUtils.setCodeSecureSuccess(getContext(), event.getVin());
        // The code-secure success is recorded for the event's VIN first. The screen is then
        // rebuilt for the currently selected car, which the event does not change.
        refreshData(getSelectedCar());
    }

    private void initButtonEshop() {
        // eShopButton is bound by setConnectNavView before this call. Visibility follows the
        // e-boutique flag. A click opens the NAVCO e-boutique URL, or an info dialog when that
        // URL is empty, which requires the host to be a BaseActivity.
        if (eShopButton != null) {
            if (sharedPreferencesHelper.isEboutiqueEnabled()) {
                eShopButton.setVisibility(View.VISIBLE);
                eShopButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The URL is read when clicked, not when the listener is set, so a
                        // preference change after binding is picked up.
                        String eboutiqueNavcoUrl = sharedPreferencesHelper.getEboutiqueNavcoUrl();
                        if (!TextUtils.isEmpty(eboutiqueNavcoUrl)) {
                            WebviewEBoutiqueActivity.launchActivity(getContext(), eboutiqueNavcoUrl, true);
                        } else {
                            ((BaseActivity) getContext()).showInfoDialog(null, getString(R.string.Services_Navigation_Subscribe_Error_Popin));
                        }
                    }
                });
            } else {
                eShopButton.setVisibility(View.GONE);
            }
        }
    }


    private View.OnClickListener onClickEShop = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The web view title is the button's current label, which is whichever text the e-shop
            // logic in setConnectNavView last set.
            String btnTitleWebView = eShopButton.getText().toString();
            Intent webViewConnected = new Intent(getContext(), WebviewEBoutiqueNavCoActivity.class);
            Bundle myBundleConnected = new Bundle();
            myBundleConnected.putString(WebviewEBoutiqueNavCoActivity.TITLE_KEY, btnTitleWebView);
            webViewConnected.putExtras(myBundleConnected);
            getActivity().startActivity(webViewConnected);
        }
    };


}
