/*
 * Assistance contact card: tapping the first child of the inflated layout opens the submission
 * screen and then logs an analytics click event.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;

public class SlidingCardAssistanceFragment extends BaseFragment {

    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_contact_card_assistance, container, false);

        initCardAssistance();

        return root;
    }

    private void initCardAssistance() {

        // Open assistance contact page
        root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen is started before the click event is pushed; the event's last
                // argument is left empty.
                startActivity(ActivityHelperKt.intentTo(ctx, Activities.SubmissionActivity.INSTANCE));
                pushClickEvent("CONTACT_ASSISTANCE", "CLICK_ASSISTANCE_BUTTON", "OPEN_ASSISTANCE_DESCRIPTION_PAGE", "");
            }
        });
    }

}
