/*
 * Club card with two buttons, benefits and events. Each button logs a click event and then opens
 * ClubDSOfferListActivity with a different list constant. A screen event is pushed on every
 * resume.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.clubs.ClubDSOfferListActivity;

public class SlidingCardClubFragment extends BaseFragment {

    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_onlyyou_club, container, false);

        initCard();

        return root;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Fires on each resume, including returns from the offer list, not only on first display.
        pushOpenScreenEvent("DS_SERVICES", "DSCLUB_EVENT");
    }

    private void initCard() {

        root.findViewById(R.id.btn_club_benefits).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushClickEvent("DSCLUB", "CLICK_CLUB_BENEFITS_BUTTON", "OPEN_CLUB_BENEFITS", "");
                // The second argument chooses which list opens; the events button passes EVENT
                // instead.
                ClubDSOfferListActivity.launchActivity(getContext(), ClubDSOfferListActivity.BENEFIT);
            }
        });
        root.findViewById(R.id.btn_club_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pushClickEvent("DSCLUB", "CLICK_CLUB_EVENTS_BUTTON", "OPEN_CLUB_EVENTS", "");
                ClubDSOfferListActivity.launchActivity(getContext(), ClubDSOfferListActivity.EVENT);
            }
        });
    }
}
