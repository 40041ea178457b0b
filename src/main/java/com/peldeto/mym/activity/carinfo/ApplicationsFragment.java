/*
 * Shows the applications card with its icon tinted in the inactive service colour and, on tap,
 * opens the documentation info screen for the selected car. onActivityCreated builds the list of
 * application types from the car's compatibility flags in the fixed order scan, start, scanv2 and
 * passes it to that screen.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;

import java.util.ArrayList;

public class ApplicationsFragment extends BaseFragment
{
    private ViewGroup root;
    private ImageView iconLEDs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = (ViewGroup) inflater.inflate(R.layout.item_carinfo_card_applications, container, false);
        iconLEDs = (ImageView) root.findViewById(R.id.icon);

        int colorDisabled = getColorByAttribute(R.attr.colorServiceInactive);
        // SRC_IN recolours only the opaque pixels of the icon's background drawable with the
        // inactive colour.
        iconLEDs.getBackground().setColorFilter(colorDisabled, PorterDuff.Mode.SRC_IN);

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Final so the click listener can capture it. It is filled once here, so every tap sends
        // the same list, and it stays empty when no car is selected or no flag is set.
        final ArrayList<String> docType = new ArrayList<>();

        UserCarBO currentCar = getSelectedCar();
        if (currentCar != null)
        {
            boolean isCarStartCompatible = currentCar.isStartCompatible();
            boolean isCarScanCompatible = currentCar.isScanCompatible();
            boolean isCarScanV2Compatible = currentCar.isScanV2Compatible();

            if (isCarScanCompatible)
            {
                docType.add("scan");
            }

            if (isCarStartCompatible)
            {
                docType.add("start");
            }

            if (isCarScanV2Compatible)
            {
                docType.add("scanv2");
            }
        }

        // The listener goes on the root's first child, so the layout's first child must be the
        // tappable card.
        root.getChildAt(0).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(getActivity(), DocumentationInfoActivity.class);
                i.putStringArrayListExtra("type", docType);
                startActivity(i);
            }
        });
    }
}
