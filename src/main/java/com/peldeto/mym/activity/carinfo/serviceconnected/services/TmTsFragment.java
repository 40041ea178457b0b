/*
 * Shows the TMTS connected-service card as an expandable item that stays open and cannot be
 * collapsed. initView colors the intro text in two parts, loads the TMTS contract and service
 * record for the selected car, then fills the contract dates or hides the price label. The tv_more
 * link, wired through a listener rebuilt in onStart, tags renewal clicks and opens the
 * subscription page.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected.services;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;

public class TmTsFragment extends BaseServiceCoFragment {

    private ItemExpandableView itemExpandableView;
    private TextView tvText;
    private TextView tvMore;
    private InfoContractView icvContract;
    private TextView tvPrice;
    private View bodyTmts;
    private View.OnClickListener onClickListener;

    public static TmTsFragment newInstance() {
        Bundle args = new Bundle();
        TmTsFragment fragment = new TmTsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findViewById(View v) {
        super.findViewById(v);
        itemExpandableView = new ItemExpandableView(getContext());
        itemExpandableView.setView(R.string.ConnectedServices_TMTS_Title, R.drawable.ic_tmts, R.style.expandableService, R.layout.view_expandable_tmts);
        // The card is opened and then locked, so its body is always visible.
        itemExpandableView.openView();
        itemExpandableView.disableExpandable();
        bodyTmts = itemExpandableView.getBody();
        tvText = (TextView) bodyTmts.findViewById(R.id.tv_tmts_text);
        tvMore = (TextView) bodyTmts.findViewById(R.id.tv_more);
        icvContract = (InfoContractView) bodyTmts.findViewById(R.id.icv_info_contract);
        tvPrice = (TextView) bodyTmts.findViewById(R.id.tv_tmts_free);
    }

    @Override
    public void onStart() {
        super.onStart();
        // tv_more is the only view handled; the renewal tag fires only while it shows the renewal
        // label, and the stored isSamsTmtsInWebview flag is passed on.
        onClickListener = v -> {
            switch (v.getId()) {
                case R.id.tv_more:
                    if (tvMore.getText().toString().equals(getString(R.string.ConnectedServices_Contract_Renewal_Button))){
                        taggingRepository.pushClickEvent("CONNECTED_SERVICES_TMTS", "CLICK_TMTS_DETAIL_BUTTON", "OPEN_RENEW_SAMS_TMTS");
                    }
                    subscriptionSAMSinSSOInWebview(sharedPreferencesHelper.isSamsTmtsInWebview());
                    break;
            }
        };

        setListener();
    }

    @Override
    protected void initView() {
        super.initView();
        llContainer.addView(itemExpandableView);

        String text = getString(R.string.ConnectedServices_TMTS_Intro);
        // Split at each newline-bullet: "Intro\n• A\n• B" gives test[0] = "Intro", so chars 0 to 5
        // get tmts_text_1 and the rest, bullets included, get tmts_text_2.
        String[] test = text.split("\\n•");

        Spannable spanText = new SpannableString(text);

        spanText.setSpan(new ForegroundColorSpan(mRes.getColor(R.color.tmts_text_1)), 0, test[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(mRes.getColor(R.color.tmts_text_2)), test[0].length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvText.setText(spanText);
        UserContractMergeBO usc = userProfileService.getUserContract(userProfileService.getConnectedUser(), getSelectedCar().getVin(), "TMTS");
        servicesConnectedBO = BOUserService.getInstance(ctx).getServiceByIDAndVIN("tmts", getSelectedCar().getVin(), false);
        // The price label is hidden when a contract exists, after its dates are shown, or when the
        // service has a subscription URL but no contract; otherwise it keeps its layout
        // visibility.
        if (servicesConnectedBO != null && !TextUtils.isEmpty(servicesConnectedBO.getSubscriptionURL()) && usc == null) {
            tvPrice.setVisibility(View.GONE);
        } else if (usc != null){
            initDateContract(usc, "TMTS", icvContract, tvMore);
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
        // Cleared on stop; onStart builds a new listener and attaches it again.
        onClickListener = null;
    }

}
