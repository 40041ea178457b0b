/*
 * Dealer contact card built from the preferred after-sales dealer (EnumBusiness.APV), read once
 * when the view is created. With a dealer, the subtitle shows its name and city, the header opens
 * its details and a call button appears when it has a phone number; without one, a prompt is shown
 * and the call button is hidden. The dealer-locator action is wired in both cases. The advisor
 * rating uses the same userDealerAPV field, so it is set up only after that field is assigned.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.domain.entities.DealerMYM;
import com.base.domain.entities.DealerMYMKt;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.view.DealerAdvisorRatingLayout;

public class SlidingCardDealerFragment extends BaseFragment {

    private ViewGroup root;

    /**
     * Snapshot taken in initCardDealer; the call button and the advisor rating use it, while the
     * header listener reads the preferred dealer again on each click.
     */
    private DealerBO userDealerAPV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_contact_card_dealer, container, false);
        initCardDealer();
        return root;
    }

    private void initCardDealer() {
        userDealerAPV = DealerHelper.getPreferedDealer(EnumBusiness.APV);
        TextView subtitle = root.findViewById(com.peldeto.mym.mycitroen.R.id.txt_subtitle);
        TextView btnCall = root.findViewById(R.id.btn_call);

        if (userDealerAPV != null) {
            // Two-line subtitle: dealer name, a line break, then the city from the dealer's
            // address.
            subtitle.setText(userDealerAPV.getName() + "\n" + userDealerAPV.getAddress().getCity());
            root.findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    pushClickEvent("CONTACT_DEALER", "CLICK_PHONE", "CALL_DEALER", "");
                    // dealers
                    DealerBO userDealer = DealerHelper.getPreferedDealer(EnumBusiness.APV);
                    if (userDealer != null) {
                        // The converted dealer goes in the "dealerBO" extra, with an empty "query"
                        // and "fromDealearLocator" set to false.
                        DealerMYM dealerMYM = DealerMYMKt.toMym(userDealer);

                        Intent intent = ActivityHelperKt.intentTo(getContext(), Activities.DealerDetailsActivity.INSTANCE);
                        intent.putExtra("dealerBO", dealerMYM);
                        intent.putExtra("query", "");
                        intent.putExtra("fromDealearLocator", false);
                        startActivity(intent);
                    }
                }
            });

            // TextUtils.isEmpty is true for both null and "", and in either case the call button
            // is hidden.
            if (TextUtils.isEmpty(userDealerAPV.getPhoneNumber())) {
                btnCall.setVisibility(View.GONE);
            } else {
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pushClickEvent("CONTACT_DEALER", "CLICK_PHONE", "CALL_DEALER", "");
                        // The number comes from the snapshot field at click time.
                        PhoneUtils.callNumber(getContext(), userDealerAPV.getPhoneNumber());
                    }
                });
            }

        } else {
            subtitle.setText(getString(R.string.DealerCard_Not_Defined_Favorite));
            root.findViewById(R.id.action_dealer_locator).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushClickEvent("CONTACT_DEALER", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "");
                    // Dealers list activity
                    Intent intent = ActivityHelperKt.intentTo(getContext(), Activities.DealerLocatorActivity.INSTANCE);
                    startActivity(intent);
                }
            });
            btnCall.setVisibility(View.GONE);
        }

        // init Advisor
        DealerAdvisorRatingLayout groupAdvisor = ((DealerAdvisorRatingLayout) root.findViewById(R.id.group_advisor));
        initAdvisorRating(groupAdvisor);

        // Wired for both cases; in the no-dealer case it replaces the identical listener set
        // above, because a view keeps only one click listener.
        root.findViewById(R.id.action_dealer_locator).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                pushClickEvent("CONTACT_DEALER", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "");
                // Dealers list activity
                Intent intent = ActivityHelperKt.intentTo(getContext(), Activities.DealerLocatorActivity.INSTANCE);
                startActivity(intent);
            }
        });
    }

    private void initAdvisorRating(DealerAdvisorRatingLayout groupAdvisor) {

        // The null check comes first, so the two dealer methods run only when a dealer exists; the
        // rating shows only when all three conditions hold.
        if (userDealerAPV != null && userDealerAPV.isDealerAPV() && userDealerAPV.isBlockNoteAPVExist()) {
            groupAdvisor.setVisibility(View.VISIBLE);
            groupAdvisor.initAsDealerAPV(userDealerAPV, false);
        } else {
            groupAdvisor.setVisibility(View.GONE);
        }
    }

}
