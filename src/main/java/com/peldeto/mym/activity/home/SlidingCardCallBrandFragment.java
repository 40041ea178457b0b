/*
 * Builds a contact-the-brand card whose visible actions depend on a stored contact origin and on
 * whether a help phone number is configured. The origin "non-care" shows only the action that
 * opens the no-care contact screen. Any other origin shows the call action, and "care" or "c1st"
 * also show the feedback form action. The call action gets a title and a click handler only when
 * the help number is non-empty.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.logsincident.ContactSupportNoCareActivity;
import com.base.view.activities.ContactSupportActivity;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class SlidingCardCallBrandFragment extends BaseFragment {

    private ViewGroup root;
    private SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = (ViewGroup) inflater
                .inflate(R.layout.item_contact_card_mark, container, false);
        // Must be set before initCardMark, which reads the contact origin from it.
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx);

        initCardMark();

        return root;
    }

    private void initCardMark() {

        TextView actionDealerLocator = (TextView) root.findViewById(R.id.action_dealer_locator);
        TextView actionFeedback = (TextView) root.findViewById(R.id.action_feedback);
        TextView actionContactNoCare = (TextView) root.findViewById(R.id.action_contact_no_care);

        // With no help number the title keeps its layout text and the call action gets no click
        // handler, though the else branch below may still make the call action visible.
        if (!TextUtils.isEmpty(Parameters.getInstance(getContext()).getTelHelp())) {
            TextView txtCardMarkTitle = (TextView) root.findViewById(com.peldeto.mym.mycitroen.R.id.txt_title);
            txtCardMarkTitle.setText(getString(R.string.Contact_Brand_Title, getString(R.string.VehicleSpecs_BrandLabel)));

            actionDealerLocator.setOnClickListener(view -> {
                // The number is read again at click time, so if it has become empty since setup
                // the click does nothing.
                String phoneNumber = Parameters.getInstance(getContext()).getTelHelp();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    taggingRepository.pushClickEvent("CONTACT_BRAND", "CLICK_PHONE", "CALL_BRAND");
                    PhoneUtils.callNumber(getContext(), phoneNumber);
                }
            });
        }

        String contactFrom = sharedPreferencesHelper.getContactFrom();
        boolean isCBBStandardData = (contactFrom.equals("care")
                || contactFrom.equals("c1st"));

        if (contactFrom.equals("non-care")) {
            actionFeedback.setVisibility(View.GONE);
            actionDealerLocator.setVisibility(View.GONE);
            actionContactNoCare.setVisibility(View.VISIBLE);
            actionContactNoCare.setOnClickListener(v -> {
                Intent intent = new Intent(ctx, ContactSupportNoCareActivity.class);
                ctx.startActivity(intent);
            });
        } else {
            actionDealerLocator.setVisibility(View.VISIBLE);
            actionContactNoCare.setVisibility(View.GONE);

            if (isCBBStandardData) {
                actionFeedback.setVisibility(View.VISIBLE);
                actionFeedback.setOnClickListener(view -> goToSupport());
            } else {
                actionFeedback.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Logs the form click before opening the generic contact support screen.
     */
    private void goToSupport() {
        taggingRepository.pushClickEvent("CONTACTFORM_BRAND", "CLICK_FORMS_BUTTON", "OPEN_CONTACTFORM");
        Intent intent = new Intent(ctx, ContactSupportActivity.class);
        ctx.startActivity(intent);
    }

}
