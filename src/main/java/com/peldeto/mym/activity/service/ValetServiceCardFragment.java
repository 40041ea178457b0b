/*
 * Shows a home card for the user's current valet mission, requested from BOUserService by email
 * when the view is created and each time the refresh control is tapped. The card starts hidden;
 * the mission success event stores the mission and initView fills title, texts and action button
 * for the ORDERED, PARKED and BACK states, hiding the card for any other state. The mission error
 * event also hides it. What is shown or hidden is the parent container passed to onCreateView, and
 * isShowing and getCurrentStatsText report that visibility and the current title to callers.
 */
package com.peldeto.mym.activity.service;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.MissionBO;
import com.peldeto.bouser.mym.event.BOCheckMissionErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckMissionSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

import java.text.DateFormat;

public class ValetServiceCardFragment extends BaseFragment {

    /**
     * Parent view group from onCreateView; its visibility, not the inflated root's, decides
     * whether the card is shown.
     */
    private ViewGroup container;

    TextView title;
    TextView textDetail;
    TextView extraDetail;
    TextView actionButton;
    TextView refresh;

    private ViewGroup root;

    MissionBO currentMission;

    /**
     * Request code used when starting RestitutionServiceActivity from the PARKED card.
     */
    public static final int REFRESH_SERVICE_VALET_CARD_REQUEST = 142;

    public static ValetServiceCardFragment newInstance() {
        ValetServiceCardFragment fragment = new ValetServiceCardFragment();
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = (ViewGroup) inflater.inflate(R.layout.layout_card_valet_service, container, false);
        this.container = container;

        refresh = root.findViewById(R.id.refresh);
        actionButton = (TextView) root.findViewById(R.id.mapButton);
        textDetail = (TextView) root.findViewById(R.id.textDetail);
        title = (TextView) root.findViewById(R.id.title);
        extraDetail = (TextView) root.findViewById(R.id.extraDetail);
        // Hidden until a mission in a displayable state arrives; this first request runs without a
        // loader.
        container.setVisibility(View.GONE);
        refreshData();
		return root;
	}

    /**
     * The result comes back as a BOCheckMission event. When there is no connection, the failure is
     * logged, any loader is hidden and the card keeps its current state.
     */
    private void checkMissionStatus() {
        try {
            BOUserService.getInstance(getContext()).checkMissionServiceValet(getUserEmail());
        } catch (NoConnectivityException e) {
            MyMLogger.INSTANCE.e(e, "Could not refresh Valet status - No connection");
            hideProgressLoader();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A manual refresh shows a loader, which the mission events or a connectivity
                // failure hide.
                showProgressLoader();
                refreshData();
            }
        });
    }

    public void refreshData() {
        checkMissionStatus();
    }

    private void initView() {
        // Nothing on the card changes until a mission has been received.
        if (currentMission == null) return;
        // The date format follows the device's locale settings.
        DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getContext());

        if (currentMission.getState() == MissionBO.Status.ORDERED) {
            //CAR PICKUP
            container.setVisibility(View.VISIBLE);
            // The drop date is shown twice: as a locale date and as a time of day.
            textDetail.setText(getString(R.string.Services_ParkingValet_HomeCard_PickupMessage,
                    dateFormat.format(currentMission.getDropDate()),
                    DateUtils.formatDateTime(getContext(), currentMission.getDropDate().getTime(), DateUtils.FORMAT_SHOW_TIME)));
            title.setText(getString(R.string.Services_ParkingValet_HomeCard_PickupTitle));
            actionButton.setText(getString(R.string.FindMyCar_Itinary));
            textDetail.setVisibility(View.VISIBLE);
            extraDetail.setVisibility(View.VISIBLE);
            extraDetail.setText(currentMission.getDropLocation().getAddress());

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Driving directions (mode=d) to the drop location's geometry, opened only in
                    // the Google Maps app.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + currentMission.getDropLocation().getGeometry().getAsString() + "&mode=d");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                    pushClickEvent("HOME_VALET_PICKUP", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "");
                }
            });
        } else if (currentMission.getState() == MissionBO.Status.PARKED) {
            container.setVisibility(View.VISIBLE);
            //CAR IS BEING TAKEN CARE
            title.setText(getString(R.string.Services_ParkingValet_HomeCard_CaringTitle));
            textDetail.setText(getString(R.string.Services_ParkingValet_HomeCard_CaringMessage));
            actionButton.setText(getString(R.string.Services_ParkingValet_DeliveryRequest_Button));
            textDetail.setVisibility(View.VISIBLE);
            extraDetail.setVisibility(View.GONE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the return request screen with REFRESH_SERVICE_VALET_CARD_REQUEST as
                    // request code.
                    startActivityForResult(new Intent(getActivity(), RestitutionServiceActivity.class), REFRESH_SERVICE_VALET_CARD_REQUEST);
                }
            });
        } else if (currentMission.getState() == MissionBO.Status.BACK) {
            container.setVisibility(View.VISIBLE);
            //CAR READY FOR DELIVERY
            textDetail.setText(getString(R.string.Services_ParkingValet_HomeCard_DeliveryMessage,
                    DateUtils.formatDateTime(getContext(), currentMission.getBackDate().getTime(), DateUtils.FORMAT_SHOW_TIME)));
            extraDetail.setText(currentMission.getBackLocation().getAddress());
            title.setText(getString(R.string.Services_ParkingValet_HomeCard_DeliveryTitle));
            actionButton.setText(getString(R.string.FindMyCar_Itinary));
            textDetail.setVisibility(View.VISIBLE);
            extraDetail.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Walking directions (mode=w) to the return location.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + currentMission.getBackLocation().getGeometry().getAsString() + "&mode=w");
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    startActivity(mapIntent);
                    pushClickEvent("HOME_VALET_DELIVERY", "CLICK_ITINERARY", "OPEN_MAP_ITINERARY", "");
                }
            });
        } else {
            container.setVisibility(View.GONE);
        }
    }

    public void onEvent(final BOCheckMissionSuccessEvent event) {
        hideProgressLoader();

        // The last mission received replaces the previous one and drives the card content.
        currentMission = event.getMissionBO();
        initView();
    }

    public void onEvent(final BOCheckMissionErrorEvent event) {
        hideProgressLoader();
        container.setVisibility(View.GONE);
    }

    private ProgressDialog progress;

    private void showProgressLoader() {
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    private void hideProgressLoader() {
        // Cancels only a loader that is still on screen.
        if (progress != null && progress.isShowing()) {
            progress.cancel();
        }
    }

    /**
     * False before onCreateView has stored the container.
     */
    public boolean isShowing() {
        return container != null && container.getVisibility() == View.VISIBLE;
    }

    public String getCurrentStatsText() {
        // Empty before the views are bound, otherwise whatever title initView last set, or the
        // layout's own text if it has not run.
        return title != null ? title.getText().toString() : "";
    }
}
