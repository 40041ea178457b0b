/*
 * Shows the details of one or more vehicle alerts in a list, with an optional price banner and a
 * contact sheet in a sliding-up panel. The alerts, the price and the operations arrive through the
 * arguments built by newInstance and are read back in onActivityCreated. Only the alert list is
 * saved across recreation. onActivityCreated attaches the contact sheet as a child fragment, and
 * the contact button wired in onResume later hands it the operations and alerts. Each list row
 * gets its date from an asynchronous trip lookup keyed by the selected car's VIN.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.domain.entities.TripBOMyM;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.view.fragments.ContactSheetFragment;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.scanmycar.ScanMyCarLaunchActivity;
import com.peldeto.mym.activity.scanmycar.ScanMyCarServiceManager;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.DividerItemDecoration;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Alert details screen
 */
public class AlertDetailsFragment extends BaseFragment {

    /**
     * Bundle keys shared by newInstance, onActivityCreated and onSaveInstanceState, so a renamed
     * key must change in all three places.
     */
    public static final String EXTRA_BO_LIST = "EXTRA_BO_LIST";
    public static final String EXTRA_OPERATION = "EXTRA_OPERATION";
    public static final String EXTRA_PRICE = "EXTRA_PRICE";
    /**
     * Prepended to every string-resource name built in onBindViewHolder when the selected car is
     * O2X eligible, for example "O2C_AlertVehicle_007".
     */
    public static final String EXTRA_PREFIX_LABELS_O2C = "O2C_";


    private View priceView;
    /**
     * Kept as an ArrayList because it is written back with putParcelableArrayList in
     * onSaveInstanceState.
     */
    private ArrayList<AlertBO> alertBOs;
    /**
     * Starts as the operations from the arguments but is replaced by a repository query in
     * onActivityCreated when a price is shown.
     */
    private List<OperationBO> operationBOs;
    private TextView txtPriceValue;
    private  TextView  txtPriceUnit;

    private Button btnContact;
    private SlidingUpPanelLayout slidingPaneLayout;
    private RecyclerView recyclerView;

    /**
     * Empty by default, so non-eligible cars use the unprefixed resource names.
     */
    private String prefixLabels = "";

    /**
     * The operation list is cast to ArrayList to fit putParcelableArrayList, so callers must pass
     * an ArrayList of Parcelable operations or the cast throws ClassCastException.
     */
    public static AlertDetailsFragment newInstance(ArrayList<AlertBO> alerts, int price,   List<OperationBO> operationBOList) {
        AlertDetailsFragment fragment = new AlertDetailsFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(EXTRA_BO_LIST, alerts);
        args.putParcelableArrayList(EXTRA_OPERATION, (ArrayList<? extends Parcelable>) operationBOList);
        args.putInt(EXTRA_PRICE, price);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_details, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        btnContact = view.findViewById(com.peldeto.mym.mycitroen.R.id.btn_contact);
        priceView = view.findViewById(com.peldeto.mym.mycitroen.R.id.priceView);
        txtPriceValue = view.findViewById(R.id.price);
        txtPriceUnit = view.findViewById(R.id.unit);
        slidingPaneLayout = view.findViewById(R.id.sliding_layout);
        // While the panel is open, a touch on the list only collapses it and is consumed. When the
        // panel is already collapsed the touch is not consumed, so the list scrolls normally.
        view.findViewById(R.id.recyclerView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (slidingPaneLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                    return true;
                }
                return false;
            }
        });
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int price;
        if (savedInstanceState == null) {
            // getArguments() must be non-null, which holds only when the fragment was built
            // through newInstance.
            alertBOs = getArguments().getParcelableArrayList(EXTRA_BO_LIST);
            price = getArguments().getInt(EXTRA_PRICE);
            operationBOs = getArguments().getParcelableArrayList(EXTRA_OPERATION);
        } else {
            operationBOs = getArguments().getParcelableArrayList(EXTRA_OPERATION);
            // After recreation the alerts come from the saved state, while operations always come
            // from the arguments.
            alertBOs = savedInstanceState.getParcelableArrayList(EXTRA_BO_LIST);
            // the price is never saved in the instance state, so it is read from the arguments
            price = getArguments().getInt(EXTRA_PRICE);
        }

        // Decided once per activity creation, before the adapter is set, because every row reads
        // prefixLabels when it is bound.
        if (MymUserCarBOEligibility.isO2XEligible(getSelectedCar())) {
            prefixLabels = EXTRA_PREFIX_LABELS_O2C;
        }

        // The tag set here is the one the contact button uses to find the sheet again with
        // getChildFragmentByTag.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container_contact, ContactSheetFragment.Companion.newInstance(-1,true),ContactSheetFragment.class.getSimpleName()).commit();
        // Runs the commit at once, so the sheet can already be found by its tag instead of waiting
        // for the asynchronous commit.
        getChildFragmentManager().executePendingTransactions();

        // A price of zero or less hides the banner and shrinks the collapsed panel to 55dp,
        // converted to pixels with the screen density.
        if (price <= 0) {
            priceView.setVisibility(View.GONE);
            slidingPaneLayout.setPanelHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, getActivity().getResources().getDisplayMetrics()));
        } else {
            // Requires at least one alert, because the query filters the user's last operations by
            // the first alert's code only.
            operationBOs=BOUserService.getInstance(getActivity()).getLastUserOperations(getUserEmail(), carRepository.getSelectedCarVin(), 0, Collections.singletonList(alertBOs.get(0).getCode()));
            txtPriceValue.setText(Integer.toString(price));
            txtPriceUnit.setText(UnitService.getInstance(getActivity()).getDefaultPriceUnit());
            priceView.findViewById(R.id.baniereDescription).setBackgroundColor(Color.WHITE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                R.drawable.divider_light, false, false));
        // The adapter reads the VIN once here and uses it for every row's trip lookup.
        recyclerView.setAdapter(new AlertsAdapter(alertBOs, carRepository.getSelectedCarVin()));
    }

    /**
     * Called from onResume, so the listener is set again on each resume and always reads the
     * current operationBOs and alertBOs.
     */
    private void initSlidingPanel(){
        btnContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel first refreshes the sheet's data and substitutes empty lists
                // for null ones. Any other panel state closes it.
                if (SlidingUpPanelLayout.PanelState.COLLAPSED == slidingPaneLayout.getPanelState()) {
                    ContactSheetFragment fragment =((ContactSheetFragment) getChildFragmentByTag(ContactSheetFragment.class.getSimpleName()));
                    if(fragment != null) {
                        fragment.setDataForAlerts(-1, operationBOs == null ? new ArrayList<OperationBO>() : operationBOs, alertBOs == null ? new ArrayList<AlertBO>() : alertBOs);
                    }
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                } else {
                    slidingPaneLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen-open event each time the screen becomes visible again, not only on first
        // creation.
        pushOpenScreenEvent("MAINTENANCE_ALERT_DETAIL", "");
        initSlidingPanel();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the alerts are saved. The price and operations are read from the arguments again on
        // recreation.
        outState.putParcelableArrayList(EXTRA_BO_LIST, alertBOs);
    }

    /**
     * Inner class that relies on the fragment's prefixLabels, repository and context, so it is
     * only valid while the fragment is attached.
     */
    class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.AlertViewHolder> {
        private final List<AlertBO> alerts;
        private final String vin;
        /**
         * Resolved once in the constructor and reused to tint every row's icon.
         */
        private int colorDateIcon;

        class AlertViewHolder extends RecyclerView.ViewHolder {
            TextView txtTitle, txtDescription, txtDate;
            ImageView iconPicto;
            ViewGroup groupHeader;
            TextView consultUserManual;

            AlertViewHolder(View view) {
                super(view);
                txtTitle = view.findViewById(R.id.txtTitle);
                txtDescription = view.findViewById(com.peldeto.mym.mycitroen.R.id.txt_description);
                txtDate = view.findViewById(R.id.txtTime);
                iconPicto = view.findViewById(R.id.imgPicto);
                groupHeader = view.findViewById(R.id.group_header);
                consultUserManual = view.findViewById(R.id.consult_user_manual);
            }
        }

        AlertsAdapter(ArrayList<AlertBO> alerts, String vin) {
            this.alerts = alerts;
            this.vin = vin;
            colorDateIcon = ContextCompat.getColor(getContext(), R.color.colorAlertDateIcon);
        }

        @Override
        public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_alert_details, parent, false);
            return new AlertViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AlertViewHolder holder, int position) {
            final AlertBO item = alerts.get(position);
            // The alert code is zero-padded to three digits to form the resource name. Code 7
            // gives "ShortAlertVehicle_007" here and "AlertVehicle_007" for the description.
            String key = prefixLabels + "ShortAlertVehicle_" + String.format("%03d", Integer.valueOf(item.getCode()));
            holder.txtTitle.setText(
                    UIUtils.getStringResourceByName(getContext(), key));
            key = prefixLabels + "AlertVehicle_" + String.format("%03d", Integer.valueOf(item.getCode()));
            holder.txtDescription.setText(
                    UIUtils.getStringResourceByName(getContext(), key));
            // The date is cleared first so a recycled row never shows the previous alert's date
            // while the lookup is pending.
            holder.txtDate.setText("");
            // The tag records which alert this holder currently shows, for the check in the
            // callback.
            holder.txtDate.setTag(item);
            pimsTripNDriveRepository.getTripData(vin, item.getIdTrip(), new CallBackListener<TripBOMyM>() {
                @Override
                public void invoke(TripBOMyM tripbo) {
                    try {
                        // Drops a trip result that arrives after the holder was rebound to another
                        // alert, so a late reply cannot overwrite the new row's date.
                        if (holder.txtDate.getTag() != item) {
                            return;
                        }
                        // With trip data, the day shown is the trip's end date, but the time of
                        // day still comes from the alert's own date.
                        if (tripbo != null) {
                            //We have the end date from trip info
                            String timeEndValue = DateUtils.formatDateTime(getContext(), tripbo.getCarInfoEnd().getDateInfo().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                            String time = DateUtils.formatDateTime(getContext(), item.getDateAlert().getTime(), DateUtils.FORMAT_SHOW_TIME);

                            String today = DateUtils.formatDateTime(getContext(), Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                            // The formatted day is compared as text with today's. On a match the
                            // text is "day - time", otherwise it goes through the Alerts_Date
                            // string on a new line.
                            if (timeEndValue.equalsIgnoreCase(today)) {
                                holder.txtDate.setText(timeEndValue + " - " + time);
                            } else {
                                holder.txtDate.setText(getString(R.string.Alerts_Date, "\n" + timeEndValue + " - " + time));
                            }
                        }else{
                            // Without trip data, both day and time come from the alert. A null
                            // alert date leaves the field empty.
                            if (item.getDateAlert() != null) {

                                String timeEndValue = DateUtils.formatDateTime(getContext(), item.getDateAlert().getTime(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                                String time = DateUtils.formatDateTime(getContext(), item.getDateAlert().getTime(), DateUtils.FORMAT_SHOW_TIME);

                                String today = DateUtils.formatDateTime(getContext(), Calendar.getInstance().getTimeInMillis(), DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
                                if (timeEndValue.equalsIgnoreCase(today)) {
                                    holder.txtDate.setText(timeEndValue + " - " + time);
                                } else {
                                    holder.txtDate.setText(getString(R.string.Alerts_Date, "\n" + timeEndValue + " - " + time));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while building the date, such as missing trip end info, is
                        // logged here and the date stays blank.
                        MyMLogger.INSTANCE.e(e, "Unknown car protocol");
                    }
                }

                @Override
                public void onError(Failure failure) {
                    // Lookup errors only log and leave the date blank.
                    MyMLogger.INSTANCE.e("onBindViewHolder");
                }
            });

            // SRC_IN keeps the shape of the background drawable and repaints it in the date-icon
            // colour.
            holder.iconPicto.getBackground().setColorFilter(colorDateIcon, PorterDuff.Mode.SRC_IN);

            // Visibility is set in both branches because holders are recycled and must not keep
            // the previous row's state.
            if(ScanMyCarServiceManager.getInstance().isScanMyCarEnabled(getSelectedCar().getVin(), getActivity())){
                holder.consultUserManual.setVisibility(View.VISIBLE);
                holder.consultUserManual.setOnClickListener(view ->
                        startActivity(new Intent(getContext(), ScanMyCarLaunchActivity.class))
                );
            }else{
                holder.consultUserManual.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // Throws NullPointerException if the list given to the constructor was null, for
            // example when no alerts were passed in the arguments.
            return alerts.size();
        }
    }
}
