/*
 * Dashboard placeholder shown when the user has no car, with a single button that opens
 * AddCarActivity.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.vehicle.view.activities.AddCarActivity;
import com.peldeto.mym.utilities.MymGTMService;

public class DashboardNoCarFragment extends BaseFragment {

    private static final String GTM_EVENT_CATEGORY_HOME = "Home";


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_ajout_vh, container, false);
        final Button btnAddVh = (Button) root.findViewById(R.id.btn_AjoutVh);
        // This "Redirection" event is pushed each time the view is created, not on click, and its
        // label is the button's displayed text.
        MymGTMService.getInstance(getContext()).pushClickEvent(GTM_EVENT_CATEGORY_HOME, "Redirection", btnAddVh.getText().toString());

        btnAddVh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                final Intent intent = new Intent(getActivity(), AddCarActivity.class);
                // The activity starts AddCarActivity, not the fragment, so request code 1015 comes
                // back to the activity's onActivityResult instead of this fragment's.
                getActivity().startActivityForResult(intent, 1015);
                MymGTMService.getInstance(getContext()).pushClickEvent("NoVehicle", "click::AddVehicle::Button", "open-addvehicle");

            }
        });

        return root;
    }

}
