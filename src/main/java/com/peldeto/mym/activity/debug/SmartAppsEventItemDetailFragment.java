/*
 * Shows the details of one logged event. onCreate reads the event id from the arguments, fetches
 * the event with the static SmartAppsLogger.getEvent, and, when the host activity has a collapsing
 * toolbar, puts the event's time in its title. onCreateView then fills six text fields from that
 * same event, so it depends on onCreate having set mItem first.
 */
package com.peldeto.mym.activity.debug;

import android.app.Activity;
import android.os.Bundle;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.car.protocol.smartapps.debug.SmartAppsLogger;
import com.peldeto.mmx.car.protocol.smartapps.debug.dao.SmartAppsEvent;
import com.peldeto.mym.R;

import java.text.SimpleDateFormat;

public class SmartAppsEventItemDetailFragment extends Fragment {
    public static final String ARG_ITEM_ID = "item_id";
    private SmartAppsEvent mItem;
    private SmartAppsLogger smartAppsLogger;
    /**
     * Formats hours, minutes, seconds and milliseconds with no date part, so events at the same
     * clock time on different days get the same title.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss SSS");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        smartAppsLogger = SmartAppsLogger.getInstance();
        // The fragment must be created with an arguments Bundle, because getArguments() is
        // dereferenced directly. Without the id key, mItem stays null and the detail view is left
        // unfilled.
        if (getArguments().containsKey(ARG_ITEM_ID)) {
            mItem = SmartAppsLogger.getEvent(getArguments().getLong(ARG_ITEM_ID));

            Activity activity = this.getActivity();
            // The toolbar belongs to the host activity, not to this fragment's layout, so the null
            // check lets hosts without it still show the fragment.
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout);
            if (appBarLayout != null && mItem != null) {
                appBarLayout.setTitle(sdf.format(mItem.getDate()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.smartappseventitem_detail, container, false);

        // With no event found, the inflated layout is returned with its default text.
        if (mItem != null) {
            ((TextView) rootView.findViewById(R.id.txtServiceStatus)).setText(mItem.getServiceStatus());
            ((TextView) rootView.findViewById(R.id.txtBTServerStatus)).setText(mItem.getServerStatus());
            ((TextView) rootView.findViewById(R.id.txtConnectionStatus)).setText(mItem.getConnexionStatus());
            ((TextView) rootView.findViewById(R.id.txtMessageType)).setText(mItem.getMessageType());
            ((TextView) rootView.findViewById(R.id.txtVIN)).setText(mItem.getVin());
            ((TextView) rootView.findViewById(R.id.txtComment)).setText(mItem.getComment());
        }
        return rootView;
    }
}
