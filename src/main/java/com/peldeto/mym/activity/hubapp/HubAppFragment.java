/*
 * Lists companion apps under a fixed header. newInstance records whether the list should be for
 * the selected car. onCreateView builds the ListView and its header. onActivityCreated picks the
 * matching app list from HubAppsHelper and hands it to HubAppAdapter.
 */
package com.peldeto.mym.activity.hubapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.Application;
import com.peldeto.mym.utilities.HubAppsHelper;

import java.util.List;

public class HubAppFragment extends BaseFragment {

    /**
     * Arguments key for the car-specific flag. A missing value reads as false, which selects the
     * user-wide list.
     */
    private static final String EXTRA_FOR_CURRENT_CAR = "EXTRA_FOR_CURRENT_CAR";
    private TextView txtHeader;
    private ListView appList;

    public static HubAppFragment newInstance(boolean forCurrentCar) {

        HubAppFragment mFragment = new HubAppFragment();
        Bundle parameter = new Bundle();
        parameter.putBoolean(EXTRA_FOR_CURRENT_CAR, forCurrentCar);
        mFragment.setArguments(parameter);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hub_app, container, false);
        appList = rootView.findViewById(R.id.listView);

        // Inflated without a parent because the ListView takes the header through addHeaderView,
        // not through a layout container.
        txtHeader = (TextView) inflater.inflate(R.layout.layout_hub_app_header, null);

        // Disabled and not clickable, so taps on the header row do nothing. It still occupies list
        // position 0.
        txtHeader.setClickable(false);
        txtHeader.setEnabled(false);
        txtHeader.clearFocus();

        // The header is added here, before onActivityCreated sets the adapter.
        appList.addHeaderView(txtHeader);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        txtHeader.setText(R.string.Vehicle_HubApp_Text);

        List<Application> apps;

        // getArguments must be non-null, which holds when the fragment is built through
        // newInstance. The true branch uses the car currently selected in carRepository.
        if (getArguments().getBoolean(EXTRA_FOR_CURRENT_CAR, false))
            apps = new HubAppsHelper(getContext()).getAppsForSelectedCar(carRepository.getSelectedCar());
        else
            apps = new HubAppsHelper(getContext()).getAppsForUser();

        appList.setAdapter(new HubAppAdapter(getContext(), apps));
    }
}
