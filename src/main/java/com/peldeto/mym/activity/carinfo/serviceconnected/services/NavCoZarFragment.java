/*
 * Shows a single expandable card for the bundled navigation service of the selected car.
 * findViewById builds the card and caches the views in its body, and initView adds the card to
 * llContainer. It then fills the card from the car's "NAVCOZAR" user contract and "navcozar"
 * service entry, and sets five bullet lines. Clicking the "more" view pushes a renewal tag when it
 * shows the renewal label, then starts the subscription flow. The listener is created and bound in
 * onStart and cleared in onStop.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;

/**
 * Fragment des contracts lié a NavCoZar
 */
public class NavCoZarFragment extends BaseServiceCoFragment {

    /**
     * Prefix put before each feature line so the five lines read as a bullet list.
     */
    private final String BULLET_SPACE = "\u2022 ";

    private View body;

    private InfoContractView icvContract;

    private TextView tvMore;
    private TextView tvPrice;
    private TextView tvServicesNavigationIntroLib1;
    private TextView tvServicesNavigationIntroLib2;
    private TextView tvServicesNavigationIntroLib3;
    private TextView tvServicesNavigationIntroLib4;
    private TextView tvServicesNavigationIntroLib5;

    private ItemExpandableView itemExpandableView;

    private View.OnClickListener onClickListener;

    public static NavCoZarFragment newInstance() {
        Bundle args = new Bundle();
        NavCoZarFragment fragment = new NavCoZarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViewById(View view) {
        super.findViewById(view);
        // Built here instead of inflated; initView depends on this card and the views cached below
        // already existing.
        itemExpandableView = new ItemExpandableView(getContext());
        itemExpandableView.setView(R.string.Services_Navigation_Card_Status_Navco_Bundle, R.drawable.ic_carto_connectnav, R.style.expandableService, R.layout.view_expandable_sams_navcozar);
        body = itemExpandableView.getBody();

        tvMore = body.findViewById(R.id.tv_more);
        icvContract = body.findViewById(R.id.icv_info_contract);
        tvPrice = body.findViewById(R.id.tv_price);
        tvServicesNavigationIntroLib1 = body.findViewById(R.id.tv_services_navigation_intro_lib1);
        tvServicesNavigationIntroLib2 = body.findViewById(R.id.tv_services_navigation_intro_lib2);
        tvServicesNavigationIntroLib3 = body.findViewById(R.id.tv_services_navigation_intro_lib3);
        tvServicesNavigationIntroLib4 = body.findViewById(R.id.tv_services_navigation_intro_lib4);
        tvServicesNavigationIntroLib5 = body.findViewById(R.id.tv_services_navigation_intro_lib5);
    }

    @Override
    public void onStart() {
        super.onStart();
        onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_more) {
                    if (tvMore.getText().toString().equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))) {
                        // Tagged only when the view currently reads as the renewal button; any
                        // other label goes straight to the subscription flow.
                        taggingRepository.pushClickEvent("CONNECTED_SERVICES_NAVCOZAR", "CLICK_NAVCOZAR_DETAIL_BUTTON", "OPEN_RENEW_SAMS_NAVCOZAR");
                    }
                    // The preference flag decides whether the subscription flow runs in a webview.
                    subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsNavcoInWebview());
                }
            }
        };

        // Binds the listener created just above, so the "more" view never keeps a listener from an
        // earlier start.
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();

        // Add view to content page
        llContainer.addView(itemExpandableView);

        // The contract is looked up under "NAVCOZAR" and the service under "navcozar", both for
        // the selected car's VIN, and either may come back null.
        UserContractMergeBO userContract = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(), "NAVCOZAR");
        servicesConnectedBO = BOUserService.getInstance(ctx).getServiceByIDAndVIN("navcozar", getSelectedCar().getVin(), false);

        // Price is hidden when a subscription URL exists without a contract, or when a contract
        // exists; a contract also fills the dates and the "more" view. If neither holds, the price
        // stays as laid out.
        if ((servicesConnectedBO != null && !TextUtils.isEmpty(servicesConnectedBO.getSubscriptionURL())) && userContract == null) {
            tvPrice.setVisibility(View.GONE);
        }
        else if (userContract != null) {
            initDateContract(userContract, "NAVCOZAR", icvContract, tvMore);
            tvPrice.setVisibility(View.GONE);
        }

        // Each of the five lines is the bullet prefix joined to its bundle string.
        tvServicesNavigationIntroLib1.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib1_Navco_Bundle));
        tvServicesNavigationIntroLib2.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib2_Navco_Bundle));
        tvServicesNavigationIntroLib3.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib3_Navco_Bundle));
        tvServicesNavigationIntroLib4.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib4_Navco_Bundle));
        tvServicesNavigationIntroLib5.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib5_Navco_Bundle));
    }



    @Override
    protected void setListener() {
        tvMore.setOnClickListener(onClickListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cleared when the fragment stops and replaced by the next onStart.
        onClickListener = null;
    }
}
