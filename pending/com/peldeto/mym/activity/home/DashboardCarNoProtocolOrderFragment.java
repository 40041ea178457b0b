package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;

/**
 * Fragment corresponding to the dashboard relative informations for vehicles non-eligible when there was not any bo data available
 * Contains :
 * - txt_dashboard_my : 'my'
 * - img_dashboard : vehicle image
 */
public class DashboardCarNoProtocolOrderFragment extends AbstractDashboardCarFragment {

    /**
     * The "my" label only hides as INVISIBLE, so it keeps its space. The halo is shown only when
     * isDS() is true.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_noneligible_order, container, false);

        final TextView myLabel = root.findViewById(R.id.txt_dashboard_my);
        if (isCitroen()) {
            myLabel.setVisibility(View.VISIBLE);
        } else {
            myLabel.setVisibility(View.INVISIBLE);
        }

        imageDashboardCar = root.findViewById(R.id.img_dashboard);

        if (isDS()) {
            root.findViewById(R.id.img_car_halo).setVisibility(View.VISIBLE);
        }

        return root;
    }

    /**
     * Function to refresh display fragment.
     */
    public void refreshData(UserCarBO selectedCar) {
        // Only the image is refreshed. This layout has no mileage or maintenance values.
        refreshImage(selectedCar);
    }
}
