/*
 * Shows a home card that links to the companion app whose package id is the TrackMy_AppID string,
 * with a title chosen by the contract level and a button that opens or installs that app.
 * newInstance stores a UserContractBO in the fragment arguments. onCreateView inflates the card
 * and tints its pictogram. onActivityCreated reads the contract back and passes it to refreshData.
 * refreshData needs the views found in onCreateView, so it can only run after the view exists.
 */
package com.peldeto.mym.activity.home;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.utils.AppUtils;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.mycitroen.R;

import org.koin.java.KoinJavaComponent;

public class TrackerFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the contract and onActivityCreated reads it back.
     */
    private static final String EXTRA_BO = "EXTRA_BO";

    private static final String GTM_EVENT_CATEGORY_HOME = "Home";

    /**
     * Kept so refreshData can attach the click listener to the card's first child.
     */
    private ViewGroup root;

    private TextView txtTitle;
    private TextView txtAction;

    private final AppUtils appUtils = KoinJavaComponent.get(AppUtils.class);

    /**
     * The contract travels as a Parcelable in the arguments, so the system restores it when it
     * recreates the fragment.
     */
    public static TrackerFragment newInstance(UserContractBO contractBO) {

        TrackerFragment mFragment = new TrackerFragment();
        Bundle parameter = new Bundle();
        parameter.putParcelable(EXTRA_BO, contractBO);
        mFragment.setArguments(parameter);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = (ViewGroup) inflater.inflate(R.layout.fragment_card_tracker, container, false);

        txtTitle = root.findViewById(R.id.txt_title);
        txtAction = root.findViewById(R.id.btn_launch);

        ImageView mPicto = root.findViewById(R.id.imgPicto);
        // The pictogram is optional in the layout. Its background is tinted with SRC_IN in the
        // tracker colour unless isDS() is true, in which case the drawable keeps its own colours.
        if (mPicto != null) {
            if (!isDS()) {
                mPicto.getBackground().setColorFilter(ContextCompat
                                .getColor(getContext(), R.color.colorTrackerPicto),
                        PorterDuff.Mode.SRC_IN);
            }
        }

        return this.root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is bound, and the title and button keep the texts from the
        // layout.
        if (getArguments() != null) {
            UserContractBO userContract = getArguments().getParcelable(EXTRA_BO);
            this.refreshData(userContract);
        }

    }

    /**
     * Calls getLevel directly, so contractBO must be non-null.
     */
    public void refreshData(UserContractBO contractBO) {
        // The install state is read once per refresh and captured by the click listener. If the
        // app is installed later, a click still opens the store until refreshData runs again.
        final boolean isInstalled = appUtils.isApplicationInstalled(getString(R.string.TrackMy_AppID));

        // Only levels 2 and 3 change the title; any other level leaves the current text.
        if (contractBO.getLevel() == 2) {
            txtTitle.setText(R.string.Link_Tracker_Title_2);
        } else if (contractBO.getLevel() == 3) {
            txtTitle.setText(R.string.Link_Tracker_Title_3);
        }

        if (isInstalled) {
            txtAction.setText(getString(R.string.Link_Tracker_Button, getString(R.string.MyBrand)));
        } else {
            txtAction.setText(getString(R.string.Link_Tracker_DownLoad, getString(R.string.MyBrand)));
        }

        // The whole first child of root is the tap target, not txtAction. Each refresh replaces
        // the previous listener.
        root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                pushClickEvent("HOME_TRACK_MY", "CLICK_LAUNCH_APP", "OPEN_APP_TRACKMY", "");

                if (isInstalled) {
                    appUtils.launchApplicationByPackageName(getString(R.string.TrackMy_AppID));
                } else {
                    appUtils.lauchPlayStoreForPackage(getString(R.string.TrackMy_AppID));
                }
            }
        });
    }
}
