/*
 * Shows the ZAR connected-service card: an expandable item with a subscription link, contract info
 * and a price label. initView loads the ZAR contract and service record for the selected car and
 * shows the contract dates when a contract exists. It hides the price label whenever there is a
 * contract, or a subscription URL without one. A click on tv_more, through a listener rebuilt in
 * onStart, tags renewals and opens the subscription page with the stored isSamsNavcoInWebview
 * flag.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;

public class ZarFragment extends BaseServiceCoFragment {

    private ItemExpandableView itemExpandableView;
    private View body;
    private TextView tvMore;
    private Button btnValidate;
    private InfoContractView icvContract;
    private View.OnClickListener onClickListener;
    private TextView tvPrice;

    public static ZarFragment newInstance() {
        Bundle args = new Bundle();
        ZarFragment fragment = new ZarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViewById(View v) {
        super.findViewById(v);
        itemExpandableView = new ItemExpandableView(getContext());
        itemExpandableView.setView(R.string.Services_Navigation_Card_Status_Zar, R.drawable.ic_carto_zar, R.style.expandableService, R.layout.view_expandable_sams_zar);

        body = itemExpandableView.getBody();
        tvMore = (TextView) body.findViewById(R.id.tv_more);
        icvContract = (InfoContractView) body.findViewById(R.id.icv_info_contract);
        tvPrice = (TextView) body.findViewById(R.id.tv_price);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only tv_more is handled; the renewal tag fires only while it shows the renewal label.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_more:
                        if (tvMore.getText().toString().equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))){
                            taggingRepository.pushClickEvent("CONNECTED_SERVICES_ZAR", "CLICK_ZAR_DETAIL_BUTTON", "OPEN_RENEW_SAMS_ZAR");
                        }

                        subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsNavcoInWebview());
                        break;
                }
            }
        };
        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        llContainer.addView(itemExpandableView);
        UserContractMergeBO usc = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(), "ZAR");
        servicesConnectedBO = BOUserService.getInstance(ctx).getServiceByIDAndVIN("zar", getSelectedCar().getVin(), false);

        // With a contract, the dates are filled and the price is hidden. With no contract but a
        // subscription URL, the price is hidden. With no contract and no URL or no service record,
        // the price stays as laid out.
        if (servicesConnectedBO != null  && !TextUtils.isEmpty(servicesConnectedBO.getSubscriptionURL()) && usc == null) {
                tvPrice.setVisibility(View.GONE);
        } else if(usc != null){
            initDateContract(usc, "ZAR", icvContract, tvMore);
            tvPrice.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        tvMore.setOnClickListener(onClickListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A new listener is created and attached on the next onStart.
        onClickListener = null;
    }
}
