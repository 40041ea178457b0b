/*
 * Shows a single expandable navigation-services card for the selected car. findViewById builds the
 * card and caches the views in its body, and initView adds the card to llContainer, then fills it.
 * Filling uses the car's "NAVCO" user contract and its "navco" service entry. The price line is
 * hidden when there is a contract or a subscription URL. onStart creates the click listener and
 * binds it to the "more" view, which starts the subscription flow.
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
 * Fragment des contracts lié a NavCo
 */
public class NavCoFragment extends BaseServiceCoFragment {

    private final String BULLET_SPACE = "\u2022 ";

    private View body;

    private InfoContractView icvContract;

    private TextView tvMore;
    private TextView tvPrice;
    private TextView tvServicesNavigationIntroLib1;
    private TextView tvServicesNavigationIntroLib2;
    private TextView tvServicesNavigationIntroLib3;
    private TextView tvServicesNavigationIntroLib4;

    private ItemExpandableView itemExpandableView;

    private View.OnClickListener onClickListener;

    public static NavCoFragment newInstance() {
        Bundle args = new Bundle();
        NavCoFragment fragment = new NavCoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViewById(View view) {
        super.findViewById(view);
        // The card is built here rather than inflated, so initView can only add and fill it after
        // this has run.
        itemExpandableView = new ItemExpandableView(getContext());
        itemExpandableView.setView(R.string.Services_Navigation_Card, R.drawable.ic_carto_connectnav, R.style.expandableService, R.layout.view_expandable_sams_navco);
        body = itemExpandableView.getBody();

        tvMore = body.findViewById(R.id.tv_more);
        icvContract = body.findViewById(R.id.icv_info_contract);
        tvPrice = body.findViewById(R.id.tv_price);
        tvServicesNavigationIntroLib1 = body.findViewById(R.id.tv_services_navigation_intro_lib1);
        tvServicesNavigationIntroLib2 = body.findViewById(R.id.tv_services_navigation_intro_lib2);
        tvServicesNavigationIntroLib3 = body.findViewById(R.id.tv_services_navigation_intro_lib3);
        tvServicesNavigationIntroLib4 = body.findViewById(R.id.tv_services_navigation_intro_lib4);
    }

    @Override
    protected void initView() {
        super.initView();

        // Add view to content page
        llContainer.addView(itemExpandableView);

        // Two separate lookups by VIN: the user's contract under "NAVCO" and the connected-service
        // entry under "navco"; either may be null.
        UserContractMergeBO userContract = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(), "NAVCO");
        servicesConnectedBO = BOUserService.getInstance(ctx).getServiceByIDAndVIN("navco", getSelectedCar().getVin(), false);

        // A subscription URL with no contract hides the price, and so does having a contract,
        // which also fills the contract dates and the "more" view. With neither, the price keeps
        // its layout visibility.
        if ((servicesConnectedBO != null && !TextUtils.isEmpty(servicesConnectedBO.getSubscriptionURL())) && userContract == null) {
            tvPrice.setVisibility(View.GONE);
        }
        else if (userContract != null) {
            initDateContract(userContract, "NAVCO", icvContract, tvMore);
            tvPrice.setVisibility(View.GONE);
        }

        tvServicesNavigationIntroLib1.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib1_Navco));
        tvServicesNavigationIntroLib2.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib2_Navco));
        tvServicesNavigationIntroLib3.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib3_Navco));
        tvServicesNavigationIntroLib4.setText(BULLET_SPACE + getString(R.string.Services_Navigation_Intro_Lib4_Navco));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The click handler only reacts to the "more" view.
        onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_more) {
                    // The renewal tag is pushed only when the view's current text equals the
                    // renewal button label. The subscription flow then runs in every case.
                    if (tvMore.getText().toString().equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))) {
                        taggingRepository.pushClickEvent("CONNECTED_SERVICES_NAVCO", "CLICK_NAVCO_DETAIL_BUTTON", "OPEN_RENEW_SAMS_NAVCO");
                    }

                    subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsNavcoInWebview());
                }
            }
        };

        // Binding here, right after the listener is built, means each start binds a fresh
        // instance.
        setListener();
    }

    @Override
    protected void setListener() {
        tvMore.setOnClickListener(onClickListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The field is cleared on stop; onStart builds and binds a new listener.
        onClickListener = null;
    }
}
