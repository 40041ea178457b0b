/*
 * Builds the contact screen as a vertical stack of cards inside one container view. Each resume
 * clears the container and re-adds, in order, an assistance card, a brand card (only when a help
 * phone number is configured) and a dealer card (only when the dealer-locator flag in shared
 * preferences is on). Before the dealer card is built, the first preferred dealer of business type
 * APV is looked up again and kept in userDealerAPV, which the dealer card and its click listeners
 * read. Every click pushes a tagging event and then starts another activity or a phone call.
 */
package com.peldeto.mym.activity.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.DealerDetailsActivity;
import com.peldeto.mym.activity.dealer.DealerLocatorActivity;
import com.peldeto.mym.activity.logsincident.ContactSupportNoCareActivity;
import com.base.view.activities.ContactSupportActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.DealerAdvisorRatingLayout;

import java.util.List;

public class ContactFragment extends BaseFragment{

    /**
     * Obtained in onCreateView. It is read by refresh for the dealer-locator flag and by the brand
     * card for the contact-from value.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * The container every card is added to. It is emptied at the start of each refresh.
     */
    private ViewGroup parent;
    /**
     * First preferred APV dealer, or null when the user has none. The click listeners read this
     * field when tapped, so they use the value from the latest refresh.
     */
    private DealerBO userDealerAPV;

    @Override
    
    public View onCreateView(final  LayoutInflater inflater,final  ViewGroup container, final  Bundle savedInstanceState) {
        // Inflated with attachToRoot false because onCreateView must return a view that the
        // fragment host attaches itself.
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_contact,container,false);
        parent = view.findViewById(R.id.container);
        // Set here because onResume, which calls refresh and so reads this helper, runs after
        // onCreateView.
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another activity logs the screen opening again.
        taggingRepository.pushOpenScreenEvent("CONTACT");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume picks up a preferred dealer or a setting that changed while
        // another screen was in front.
        refresh();
    }

    private void refresh() {
        // Without this, every resume would append another full set of cards under the old ones.
        parent.removeAllViews();
        // Assistance card
        initCardAssistance();
        // Brand card
        initCardMark();

        // Looked up after the first two cards and before the dealer card, because only the dealer
        // card and its listeners use it. A null or empty list both give null.
        final List<DealerBO> listDealerAPV = UserProfileService.getInstance().listUserPrefererredDealers(getUserEmail(),  EnumBusiness.APV);
        if(listDealerAPV != null && !listDealerAPV.isEmpty()){
            userDealerAPV = listDealerAPV.get(0);
        } else {
            userDealerAPV = null;
        }

        // Dealer card
        if (sharedPreferencesHelper.isDealerLocatorEnable())   {
            initCardDealer();
        }
    }

    private void initCardAssistance() {
        // Passing parent gives the card its layout params. attachToRoot is false because the card
        // is added explicitly at the end.
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_contact_card_assistance,parent, false);
        // The listener goes on the card's first child, not on the card root.
        itemView.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ActivityHelperKt.intentTo(ctx, Activities.SubmissionActivity.INSTANCE));
                taggingRepository.pushClickEvent("CONTACT_ASSISTANCE", "CLICK_ASSISTANCE_BUTTON", "OPEN_ASSISTANCE_DESCRIPTION_PAGE");
            }
        });
        parent.addView(itemView);
    }

    private void initCardDealer() {
        ViewGroup itemView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_contact_card_dealer,parent, false);
        TextView tvSubTitle = itemView.findViewById(R.id.txt_subtitle);
        TextView btnCall = itemView.findViewById(R.id.btn_call);
        if(userDealerAPV != null) {
            // Shows two lines, for example a dealer named "Garage Nord" in "Lyon" shows "Garage
            // Nord" above "Lyon". This requires getAddress() to be non-null.
            tvSubTitle.setText(userDealerAPV.getName() + "\n"  + userDealerAPV.getAddress().getCity());
            itemView.findViewById(R.id.group_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("CONTACT_DEALER", "CLICK_PHONE", "CALL_DEALER");
                    // The four-argument launcher with fromDealerLocator false makes
                    // DealerDetailsActivity inflate its options menu.
                    DealerDetailsActivity.launchActivity(getContext(), userDealerAPV, null, false);
                }
            });
            // TextUtils.isEmpty treats null and "" alike, so in both cases the call button is
            // hidden rather than calling an empty number.
            if (TextUtils.isEmpty(userDealerAPV.getPhoneNumber())) {
                btnCall.setVisibility(View.GONE);
            } else {
                btnCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        taggingRepository.pushClickEvent("CONTACT_DEALER", "CLICK_PHONE", "CALL_DEALER");
                        PhoneUtils.callNumber(getContext(), userDealerAPV.getPhoneNumber());
                    }
                });
            }
       } else {
            // With no preferred dealer, the card shows a prompt, and the call button and advisor
            // rating are hidden.
            tvSubTitle.setText(getString(R.string.DealerCard_Not_Defined_Favorite));
            itemView.findViewById(R.id.action_dealer_locator).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    taggingRepository.pushClickEvent("CONTACT_DEALER", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR");
                    startActivity(new Intent(getContext(), DealerLocatorActivity.class));
                }
            });

            btnCall.setVisibility(View.GONE);
        }
        // initAdvisorRating decides the rating group's visibility from userDealerAPV.
        initAdvisorRating(itemView.findViewById(R.id.group_advisor));
        // Dealer locator search
        itemView.findViewById(R.id.action_dealer_locator).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taggingRepository.pushClickEvent("CONTACT_DEALER", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR");
                startActivity(new Intent(getContext(), DealerLocatorActivity.class));
            }
        });
        parent.addView(itemView);
    }


    private void initPRDVButtons(ViewGroup groupDealer) {
        TextView btnPRDV = groupDealer.findViewById(R.id.btn_rdv);
        TextView btnDevis = groupDealer.findViewById(R.id.btn_devis);

        DealerHelper.initPRDVButtons(getContext(), null, btnPRDV, btnDevis,
                DealerHelper.onClickPRDVNoContext(getContext(),userDealerAPV, false),
                DealerHelper.onClickDevisNoContext(getContext(),userDealerAPV, false)
        );

        if(btnPRDV.getVisibility() == View.VISIBLE || btnDevis.getVisibility() == View.VISIBLE){
            groupDealer.findViewById(R.id.group_buttons).setVisibility(View.VISIBLE);
            groupDealer.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
        } else{
            groupDealer.findViewById(R.id.group_buttons).setVisibility(View.GONE);
            groupDealer.findViewById(R.id.divider2).setVisibility(View.GONE);
        }
    }

    /**
     * The group is visible only when a dealer exists, is APV and has a note block. In every other
     * case it is GONE, so it takes no space.
     */
    private void initAdvisorRating(DealerAdvisorRatingLayout groupDealerAdvisorRating) {
        if(userDealerAPV != null && userDealerAPV.isDealerAPV() && userDealerAPV.isBlockNoteAPVExist()) {
            groupDealerAdvisorRating.setVisibility(View.VISIBLE);
        groupDealerAdvisorRating.initAsDealerAPV(userDealerAPV, false);

        } else {
            groupDealerAdvisorRating.setVisibility(View.GONE);
        }
    }

    private void initCardMark() {
        // The brand card is added only when this number is non-empty. Otherwise the screen has no
        // brand card at all.
        String telHelp = Parameters.getInstance(getContext()).getTelHelp();
        if(!TextUtils.isEmpty(telHelp)){
            ViewGroup itemView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_contact_card_mark,parent, false);
            TextView titleView = itemView.findViewById(R.id.txt_title);
            String brandName = getString(R.string.brand_name);
            // The brand name string is passed as a format argument into the title string.
            titleView.setText(getString(R.string.Contact_Brand_Title, brandName));

            // Phone contact
            TextView feedbackButton = itemView.findViewById(R.id.action_feedback);
            TextView buttonPhone = itemView.findViewById(R.id.action_dealer_locator);
            TextView buttonPhoneNoCare = itemView.findViewById(R.id.action_contact_no_care);

            // getContactFrom must not return null, or equals throws. For example, "non-care" shows
            // only the no-care button, "care" or "c1st" show the phone and form buttons, and any
            // other value shows the phone button alone.
            final String us = sharedPreferencesHelper.getContactFrom();
            if (us.equals("non-care")) {
                feedbackButton.setVisibility(View.GONE);
                buttonPhone.setVisibility(View.GONE);
                buttonPhoneNoCare.setVisibility(View.VISIBLE);
                buttonPhoneNoCare.setOnClickListener(v -> {
                    final Intent intent = new Intent(ctx, ContactSupportNoCareActivity.class);
                    ctx.startActivity(intent);
                });
            } else {
                buttonPhone.setVisibility(View.VISIBLE);
                buttonPhoneNoCare.setVisibility(View.GONE);
                buttonPhone.setOnClickListener(v -> {
                    // The number is read again at tap time, so a value changed after the card was
                    // built is used. If it is now empty, the tap does nothing and logs no event.
                    final String telHelp1 = Parameters.getInstance(getContext()).getTelHelp();
                    if (!TextUtils.isEmpty(telHelp1)) {
                        taggingRepository.pushClickEvent("CONTACT_BRAND", "CLICK_PHONE", "CALL_BRAND");
                        PhoneUtils.callNumber(getContext(), telHelp1);
                    }
                });

                // contact form
                final boolean shouldDisplayFormLink = us.equals("care") || us.equals("c1st");
                if (shouldDisplayFormLink) {
                  feedbackButton.setVisibility(View.VISIBLE);
                  feedbackButton.setOnClickListener(v -> goToSupport());
                } else {
                  feedbackButton.setVisibility(View.GONE);
                }
            }

            parent.addView(itemView);
        }
    }
    /**
     * Logs the form click before opening the support contact screen.
     */
    private void goToSupport() {
        taggingRepository.pushClickEvent("CONTACTFORM_BRAND", "CLICK_FORMS_BUTTON", "OPEN_CONTACTFORM");
        final Intent intent = new Intent(ctx, ContactSupportActivity.class);
        ctx.startActivity(intent);
    }

}
