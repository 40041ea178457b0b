/*
 * Shows a table comparing which connected-service features each offer provides: a Bluetooth column
 * plus the monitoring, mapping and tracking BTA packs. newInstance stores the pack level and the
 * SmartApps flag as arguments. onActivityCreated reads them back and passes them to refresh.
 * refresh saves them in fields that the column and row builders read, and it needs the views that
 * onCreateView looked up. The column of the current pack is highlighted in its header and its
 * icons, and the Bluetooth column appears only when SmartApps is available and no pack is held.
 * The table sits in an expandable section whose arrow rotates and which scrolls to the bottom once
 * it opens.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class ConnectedServicesCompareFragment extends BaseFragment {
    /**
     * These argument keys link newInstance to onActivityCreated.
     */
    private static final String EXTRA_BTA_LEVEL = "EXTRA_BTA_LEVEL";
    private static final String EXTRA_HAS_SMARTAPPS = "EXTRA_HAS_SMARTAPPS";
    private ViewGroup root;
    private TextView txtBTAColumnHeader;
    private ViewGroup groupServices;
    /**
     * A value of 1 means monitoring, 2 mapping and 3 tracking; any other value highlights no pack
     * column.
     */
    private int btaPackLevel;
    private View txtBluetoothColumnTitle;
    private View txtBluetoothColumnDivider;
    private boolean isSmartAppsAvailable;

    public static ConnectedServicesCompareFragment newInstance(int btaPackLevel, boolean isSmartAppsAvailable) {
        ConnectedServicesCompareFragment connectedServicesCompareFragment = new ConnectedServicesCompareFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_BTA_LEVEL, btaPackLevel);
        args.putBoolean(EXTRA_HAS_SMARTAPPS, isSmartAppsAvailable);
        connectedServicesCompareFragment.setArguments(args);
        return connectedServicesCompareFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        root = (ViewGroup) inflater.inflate(R.layout.fragment_connected_services_compare, container, false);

        groupServices = (ViewGroup) root.findViewById(R.id.group_services);
        txtBluetoothColumnTitle = root.findViewById(R.id.txt_column_bluetooth);
        txtBluetoothColumnDivider = root.findViewById(R.id.divider_bluetooth);
        txtBTAColumnHeader = (TextView) root.findViewById(R.id.txt_bta_labels);

        // The expand wiring needs root, so it runs after inflation.
        initExpandAnimation();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing level defaults to 0, so no pack is highlighted; a missing SmartApps flag reads
        // as false.
        refresh(getArguments().getInt(EXTRA_BTA_LEVEL, 0), getArguments().getBoolean(EXTRA_HAS_SMARTAPPS));

    }

    private void initExpandAnimation() {
        final ExpandableLinearLayout expandableLinearLayout = (ExpandableLinearLayout) root.findViewById(R.id.expandableLayout);
        final ImageView imgExpand = (ImageView) root.findViewById(R.id.icon);
        final TextView titleView = (TextView) root.findViewById(R.id.txt_title);

        // The arrow starts rotated 180 degrees as its base state; the rotate animations below are
        // applied on top of this.
        imgExpand.setRotation(180f);

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expandableLinearLayout.toggle();
            }
        });

        expandableLinearLayout.setListener(new ExpandableLayoutListener() {
            @Override
            public void onAnimationStart() {
                Animation animation;
                // The direction depends on isExpanded when the animation starts: 180 to 0 degrees
                // when it reports expanded, 0 to 180 otherwise, pivoting on the icon's center.
                if (expandableLinearLayout.isExpanded()) {
                    animation = new RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                } else {
                    animation = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                }
                animation.setDuration(500);
                // fillAfter keeps the final angle after the 500 ms animation; without it the arrow
                // would snap back.
                animation.setFillAfter(true);
                imgExpand.startAnimation(animation);
            }

            @Override
            public void onAnimationEnd() {

            }

            @Override
            public void onPreOpen() {

            }

            @Override
            public void onPreClose() {

            }

            @Override
            public void onOpened() {
                try {
                    // The scroll view is searched from the window's root view, not this fragment's
                    // layout. Failures, such as the fragment view being gone, are logged and not
                    // thrown.
                    ScrollView view = (ScrollView) getView().getRootView().findViewById(R.id.scrollView);
                    if (view != null)
                        view.fullScroll(ScrollView.FOCUS_DOWN);
                } catch (Exception ex) {
                    Logger.get().e(getClass(), "onOpened", "Error scrolling to bottom", ex);
                }
            }

            @Override
            public void onClosed() {

            }
        });


    }

    public void refresh(int btaPackLevel, boolean isSmartAppsAvailable) {
        // Both fields are stored before the init calls because the column and row builders read
        // them.
        this.btaPackLevel = btaPackLevel;
        this.isSmartAppsAvailable = isSmartAppsAvailable;
        initColumns();
        initTable();
    }

    private void initColumns() {
        // For example, level 2 colors only the mapping header as selected.
        setColumnColor((TextView) root.findViewById(R.id.txt_column_monitoring), 1 == btaPackLevel);
        setColumnColor((TextView) root.findViewById(R.id.txt_column_mapping), 2 == btaPackLevel);
        setColumnColor((TextView) root.findViewById(R.id.txt_column_tracking), 3 == btaPackLevel);
        txtBTAColumnHeader.setText(getString(R.string.ConnectedServices_BrandConnectPack_Title, getString(R.string.brand_name)));
    }

    private void setColumnColor(TextView column, boolean isLevelCurrentPack) {
        if (isLevelCurrentPack) {
            column.setTextColor(ContextCompat.getColor(getContext(), R.color.colorConnectivityCompareSelected));
        } else {
            column.setTextColor(ContextCompat.getColor(getContext(), R.color.colorConnectivityCompareUnselected));
        }
    }


    private void initTable() {
        // Clearing first lets refresh run again without duplicating rows.
        groupServices.removeAllViews();

        // The header uses INVISIBLE and keeps its space, while the row icons use GONE. For an int,
        // level < 1 matches the <= 0 test in addFeatureLine.
        if (isSmartAppsAvailable && btaPackLevel < 1) {
            txtBluetoothColumnDivider.setVisibility(View.VISIBLE);
            txtBluetoothColumnTitle.setVisibility(View.VISIBLE);
        } else {
            txtBluetoothColumnDivider.setVisibility(View.INVISIBLE);
            txtBluetoothColumnTitle.setVisibility(View.INVISIBLE);
        }

        // Flags are in the order Bluetooth, monitoring, mapping, tracking, and rows are appended
        // in call order; for example, Find My Car is available everywhere except monitoring.
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_VehicleMileage, true, true, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_Maintenance, true, true, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_TechnicalAlert, true, true, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_FuelAutonomy, true, true, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_FuelConsumption, true, true, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_Trips, true, true, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_FindMyCar, true, false, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_EcoDriving, false, true, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_TripsMap, false, false, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_RealTimeLocalization, false, false, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_Alerts, false, false, true, true);
        addFeatureLine(groupServices, 0, R.string.ConnectedServices_Compare_Tracker, false, false, false, true);
    }

    private void addFeatureLine(ViewGroup groupServices, int padding, int label, boolean isAvailableOnBluetooth, boolean isAvailableOnMonitoring, boolean isAvailableOnMapping, boolean isAvailableOnTracking) {
        // Inflated without attaching so it gets the group's layout params; it is added at the end
        // of the method.
        ViewGroup item = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_connected_service_compare, groupServices, false);

        // Children are read by position: 0 is the label, 1 the Bluetooth icon, and 2 to 4 the pack
        // icons, so the item layout must keep this order.
        TextView txtLabel = (TextView) item.getChildAt(0);
        ImageView iconBluetooth = (ImageView) item.getChildAt(1);

        txtLabel.setText(getString(label));
        // Only the left padding is replaced; every caller passes 0.
        txtLabel.setPadding(padding, txtLabel.getPaddingTop(), txtLabel.getPaddingRight(), txtLabel.getPaddingBottom());

        if (isSmartAppsAvailable && btaPackLevel <= 0) {
            iconBluetooth.setVisibility(View.VISIBLE);
            // The Bluetooth icon is never drawn as selected.
            fillIconAvailability(iconBluetooth, isAvailableOnBluetooth, false);
        } else {
            iconBluetooth.setVisibility(View.GONE);
        }
        // Only the column that matches the current level gets the selected icon.
        fillIconAvailability((ImageView) item.getChildAt(2), isAvailableOnMonitoring, 1 == btaPackLevel);
        fillIconAvailability((ImageView) item.getChildAt(3), isAvailableOnMapping, 2 == btaPackLevel);
        fillIconAvailability((ImageView) item.getChildAt(4), isAvailableOnTracking, 3 == btaPackLevel);

        groupServices.addView(item);
    }

    private void fillIconAvailability(ImageView iconAvailability, boolean isAvailable, boolean isColorEnabled) {
        // Available in the current pack shows the selected icon, available elsewhere the
        // unselected one, and resource 0 clears the image for unavailable features.
        if (isAvailable && isColorEnabled) {
            iconAvailability.setImageResource(R.drawable.ic_bta_compare_selected);
        } else if (isAvailable) {
            iconAvailability.setImageResource(R.drawable.ic_bta_compare_unselected);
        } else {
            iconAvailability.setImageResource(0);
        }
    }

}
