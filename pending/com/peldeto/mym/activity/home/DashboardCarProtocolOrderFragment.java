/*
 * Shows a placeholder dashboard card while a connected-services order is in progress. onCreateView
 * draws a gray empty gauge, dash values and a standby text, and wires a button that opens the
 * connected-services tabs. No vehicle data is loaded, so refreshData only updates the car image.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.view.activities.ConnectedServicesTabActivity;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;

import me.zhanghai.android.materialprogressbar.HorizontalProgressDrawable;

public class DashboardCarProtocolOrderFragment extends AbstractDashboardCarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup linear = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_connected_order, container, false);

        ProgressBar progressFuelLevel = (ProgressBar) linear.findViewById(R.id.progress_dashboard_fuel);

        // Installs a HorizontalProgressDrawable and tints its first layer gray; SRC_IN keeps the
        // layer's shape and replaces its colour.
        progressFuelLevel.setProgressDrawable(new HorizontalProgressDrawable(getActivity()));
        ((HorizontalProgressDrawable) progressFuelLevel.getProgressDrawable()).getDrawable(0).setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN);

        ((TextView) linear.findViewById(R.id.txt_dashboard_fuel_value)).setText("-  %");
        ((TextView) linear.findViewById(R.id.txt_dashboard_fuel_autonomy_value)).setText(String.format("-  %s", getString(R.string.Common_DistanceUnit)));
        linear.findViewById(R.id.notifications_bubble_btn_discover).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ConnectedServicesTabActivity.class));
            }
        });

        ((TextView) linear.findViewById(R.id.bta_standby_text)).setText(R.string.Dashboard_CommandInProgress_Text);

        TextView darkBlue = linear.findViewById(R.id.txt_dashboard_my);

        // Color for MY img
        if (isCitroen()) {
            darkBlue.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the label's space in the layout for other brands.
            darkBlue.setVisibility(View.INVISIBLE);
        }


        imageDashboardCar = (ImageView) linear.findViewById(com.peldeto.mym.mycitroen.R.id.img_dashboard);

        if (isDS()) {
            linear.findViewById(R.id.img_car_halo).setVisibility(View.VISIBLE);
        }

        return linear;
    }

    public void refreshData(final UserCarBO userCar) {
        refreshImage(userCar);
    }
}
