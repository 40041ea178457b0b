/*
 * Builds the list of service cards shown by ServicesActivity. newInstance stores the valet stats
 * string in the arguments. Each onResume clears the container and adds a card for each service the
 * user currently qualifies for. Each card is added through addItem, which inflates it, fills the
 * title and detail, and wires its click to a Runnable. The valet card is enabled only when the
 * stats string is empty; otherwise it shows that string and is dimmed.
 */
package com.peldeto.mym.activity.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class ServicesMenuFragment extends BaseFragment {

    /**
     * Instance
     */
    public static ServicesMenuFragment newInstance(String valetStats) {
        ServicesMenuFragment fragment = new ServicesMenuFragment();
        Bundle args = new Bundle();
        args.putString("valetStats", valetStats);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * VARIABLES
     */

    // CONTAINER
    private ViewGroup parent;

    private String startDateSA= "2016-08-19 00:00";
    private String endDateSA="2016-10-17 02:00";


    public ServicesMenuFragment() {
        // Required empty public constructor
    }

    /**
     * SUPER
     */


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup vg =  (ViewGroup) inflater.inflate(R.layout.services_menu_fragment, container, false);

        // Cards are added to this inner container rather than to the root.
        parent = (ViewGroup)vg.findViewById(R.id.container);
        return vg;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh(){
        // Clearing first keeps repeated onResume calls from duplicating cards.
        parent.removeAllViews();

        if(valetServiceIsActive() && hasCars()){
            String currentValetServiceStats = getArguments().getString("valetStats", "");
            // With empty stats the card shows the intro text and is active. With any other value,
            // that value becomes the detail and the card is inactive.
            boolean newService = currentValetServiceStats.equals("");
            String detail  = getString(R.string.Services_ParkingValet_Intro);
            if(!newService) detail = currentValetServiceStats;

            addItem(R.layout.item_service_card, getString(R.string.Services_ParkingValet_Title),detail,currentValetServiceStats.equals(""), new Runnable() {
                @Override
                public void run() {
                    Intent t = new Intent(getActivity(), ValetServiceActivity.class);
                    startActivity(t);
                }
            });
        }

            if (hasCars() && hasDSPrivilege()) {
                addItem(R.layout.item_service_card,getString(R.string.Services_Club_Title), getString(R.string.Services_Club_Intro),true, new Runnable() {
                    @Override
                    public void run() {
                        getActivity().startActivity(new Intent(getActivity(), WebviewDSClubActivity.class));
                    }
                });
            }

        if(hasRentDS()) {
            addItem(R.layout.item_service_card_phone, getString(R.string.Services_Rent_Title), getString(R.string.Services_Rent_Intro), true, new Runnable() {
                @Override
                public void run() {
                    // Opens the rent URL stored in shared preferences with ACTION_VIEW, then logs
                    // the click.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPreferencesHelper.getInstance(getContext()).getRentURL()));
                    startActivity(i);
                    pushClickEvent("DS_SERVICES_RENT", "CLICK_PHONE", "CALL_DS_RENT", "");
                }
            });
        }
    }

    /**
     * The layout in res must contain title and detail views. call and littleLabel are optional and
     * only touched when the layout has them.
     */
    private void addItem(int res,String title,String detail,boolean active, Runnable runnable){
        // Inflated with parent for its layout params but not attached, since addView at the end
        // attaches it.
        ViewGroup item = (ViewGroup) LayoutInflater.from(getContext()).inflate(res,parent,false);
        TextView titleView = item.findViewById(R.id.title);
        TextView detailView = item.findViewById(R.id.detail);
        TextView call = item.findViewById(R.id.call);
        TextView littleLabel = item.findViewById(R.id.littleLabel);

        if(call!=null) call.setText(getString(R.string.DealerCard_ContactCall));
        if(littleLabel!=null) littleLabel.setVisibility(View.GONE);

        // An inactive item still gets the click listener, but because it is disabled the Runnable
        // does not run; the 0.7 alpha marks it as inactive.
        item.setEnabled(active);
        if(!active){
            item.setAlpha(0.7f);
        }

        titleView.setText(title);
        detailView.setText(detail);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runnable.run();
            }
        });

        parent.addView(item);
    }

}
