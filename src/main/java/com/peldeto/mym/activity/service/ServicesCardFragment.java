/*
 * Card for the services entry point. Tapping it opens ServicesActivity with an empty stats extra.
 * In onCreateView the parent container is shown when at least one service applies and hidden
 * otherwise. The services are valet (cars plus an active valet service), club (cars plus DS
 * privilege) and rent.
 */
package com.peldeto.mym.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.home.HomeFragment;

@Deprecated
public class ServicesCardFragment extends BaseFragment implements View.OnClickListener {


    public static ServicesCardFragment newInstance() {
        return new ServicesCardFragment();
    }

    /**
     * VARIABLES
     */

    // CONTAINER
    private ViewGroup root;


    public ServicesCardFragment() {
        // Required empty public constructor
    }

    /**
     * SUPER
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.layout_card_services, container, false);
        root.setOnClickListener(this);

        boolean hasvalet = (hasCars() && valetServiceIsActive());
        boolean hasClub = hasCars();
        boolean hasRent = hasRentDS();
        boolean hasDS = hasDSPrivilege();
        // Visibility is set on the container passed in, not on the card root. The rules match
        // those ServicesMenuFragment uses to decide which items to add.
        if(hasvalet || (hasDS && hasClub) || hasRent) {
            container.setVisibility(View.VISIBLE);
        }else{
            container.setVisibility(View.GONE);
        }
        return root;
    }


    @Override
    public void onClick(View v) {
        boolean isHome = getParentFragment() instanceof HomeFragment;
        Intent t;
        t = new Intent(getActivity(), ServicesActivity.class);

        // An empty stats value makes the menu's valet item show its intro text and stay enabled.
        t.putExtra(ServicesActivity.CURRENT_STATS_KEY,"");
        getActivity().startActivity(t);
    }


    public void refreshData(){

    }


}
