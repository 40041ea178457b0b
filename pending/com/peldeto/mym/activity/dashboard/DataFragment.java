/*
 * Shows one dashboard statistic tile (distance, average consumption, fuel cost or duration),
 * chosen by the EnumTypeData stored in the fragment arguments. onCreate reads the type.
 * onCreateView picks a layout and binds its views, then calls refreshView, which gets a
 * StatsResult from the shared StatisticsHelper and fills in the current and previous-period
 * values, the title and the icon. For fuel cost, when the selected car has no positive price per
 * liter, a prompt layout is shown instead. Tapping the prompt opens a price dialog; the price is
 * saved in the background to the car and to its unpriced trips, then the optional listener is
 * notified. Tapping a normal tile opens the statistics screen for the same type.
 */
package com.peldeto.mym.activity.dashboard;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.bouser.mym.util.LibLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.smartapps.view.activities.StatsActivity;
import com.peldeto.mym.activity.trips.TripsActivity;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.dialog.TripFuelPriceDialogFragment;
import com.peldeto.mym.stats.EnumTypeData;
import com.peldeto.mym.stats.StatisticsHelper;
import com.peldeto.mym.stats.StatsResult;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.StatButtomViewItemDuration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DataFragment extends BaseFragment {
    /**
     * Bundle key under which both factories store the statistic type; onCreate reads it back.
     */
    public static String DATA_TYPE = "DATA_TYPE";
    /**
     * Set from the arguments in onCreate, and stays null if there are none; it selects the layout,
     * the statistics query and the labels.
     */
    EnumTypeData typeData;

    private CarProtocolStrategyService carProtocolService;
    private UserProfileService userProfileService;
    private UserCarBO currentCar;

    private StatisticsHelper statHelper;
    /**
     * Replaced on each refreshView; init and the title setup read it, so refreshView must fill it
     * before they run.
     */
    private StatsResult result;

    private TextView dataName;
    private ImageView icon;
    private TextView total, totalUnit;
    private TextView lastUnit, lastTitle;
    /**
     * Only created for DURATION; other types use the TextView fields instead, which stay null in
     * the duration layout.
     */
    private StatButtomViewItemDuration totalGroupe;
    private TextView lastTotal;
    private StatButtomViewItemDuration lastTotalGroupe;
    private ProgressDialog progressDialog;
    /**
     * Set only by the two-argument factory; told to refresh once a fuel price save finishes.
     */
    public RefreshCostListner refreshListner;

    /**
     * The type goes into the arguments Bundle, not a field, so it is restored when the framework
     * recreates the fragment through the empty constructor.
     */
    public static DataFragment newInstance(EnumTypeData typeData) {
        DataFragment fragment = new DataFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATA_TYPE, typeData);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The listener is kept only in a field, so it is not restored if the framework recreates the
     * fragment; the type still is, through the arguments.
     */
    public static DataFragment newInstance(EnumTypeData typeData,RefreshCostListner refreshListner) {
        DataFragment fragment = new DataFragment();
        fragment.refreshListner=refreshListner;
        Bundle args = new Bundle();
        args.putSerializable(DATA_TYPE, typeData);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Public no-argument constructor that the framework uses to recreate the fragment.
     */
    public DataFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
          typeData=  (EnumTypeData) getArguments().getSerializable(DATA_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MymService.getInstance().getUserEmail();
        // Read once per view creation and reused later by the price dialog and the save; the check
        // below dereferences it, so a car must be selected.
        currentCar = MymService.getInstance().getSelectedCar();

        carProtocolService = CarProtocolStrategyService.getInstance();
        userProfileService = UserProfileService.getInstance();

        // Example: FUEL_COST with a price per liter of 0 returns the prompt layout early, so no
        // stat views are bound and refreshView is never called.
        if(typeData==EnumTypeData.FUEL_COST&&currentCar.getPricePerLiter()<=0){
            View view = inflater.inflate(R.layout.fragment_dashboard_data_no_fuel_price, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEditFuelPrice(v);
                }
            });
            return view;
        }

        View view;
        // Duration values are shown through StatButtomViewItemDuration wrappers around the total
        // and lastTotal groups; the branding check passes a gray text color for the previous
        // period.
        if(typeData==EnumTypeData.DURATION){
           view = inflater.inflate(R.layout.fragment_dashboard_data_time, container, false);
            totalGroupe = new StatButtomViewItemDuration(getActivity(), (ViewGroup) view.findViewById(R.id.total));
           if(!isCitroen()){
               lastTotalGroupe = new StatButtomViewItemDuration(getActivity(), (ViewGroup) view.findViewById(R.id.lastTotal));
           }else{
               int textColor= ContextCompat.getColor(getContext(),R.color.grayHeaderTitleGraph);
               lastTotalGroupe = new StatButtomViewItemDuration(getActivity(), (ViewGroup) view.findViewById(R.id.lastTotal),textColor);

           }
        }
        else {
            view = inflater.inflate(R.layout.fragment_dashboard_data_others, container, false);
            lastTotal = (TextView) view.findViewById(R.id.lastTotal);
            lastUnit = (TextView) view.findViewById(R.id.lastUnit);
            total = (TextView) view.findViewById(R.id.total);
            totalUnit = (TextView) view.findViewById(R.id.totalUnit);

        }


        // Set after the layout branch so either statistics layout opens the statistics screen.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStatActivity();
            }
        });

        // These ids exist in both statistics layouts, so they are bound after the branch.
        icon = (ImageView) view.findViewById(R.id.icon);
        dataName = (TextView) view.findViewById(R.id.dataName);
        lastTitle = (TextView) view.findViewById(R.id.lastTitle);



        // Must run after every view is bound, because init writes into all of them.
        refreshView();

        return view;
    }

    private void openStatActivity() {
        // The statistic type is passed under the "STAT_TYPE_KEYs" extra, with TripsActivity's
        // request code.
        Intent tripIntent = new Intent(getActivity(), StatsActivity.class);
        tripIntent.putExtra("STAT_TYPE_KEYs", typeData);
        startActivityForResult(tripIntent, TripsActivity.REQUEST_CODE);
    }

    private void refreshView() {
        // reset() is called on the shared helper before each query; the result for this fragment's
        // type, computed with ctx, then drives init.
        statHelper = StatisticsHelper.getInstance();
        statHelper.reset();
        result = statHelper.getStats(ctx, typeData);
        init();
    }

    /**
     * Values are written first and titles second, because initTitlesAndIcone may blank the
     * previous-period values that were just set.
     */
    private void init() {
        if (typeData == EnumTypeData.DURATION) {
            initDurationData();
        } else {
            initOtherTypeData();
        }
        initTitlesAndIcone();
    }

    private void initEmptyDataView() {
        if (typeData == EnumTypeData.DURATION) {
            initEmptyDurationData();
        } else {
            initEmptyOtherTypeData();
        }
    }


    private void initTitlesAndIcone() {
        if(isCitroen()){
            // In the branded case the label is used as given; otherwise it is uppercased, with a
            // null guard only on that path.
            lastTitle.setText(result.getPreviousPeriod());

        } else {
            if (result.getPreviousPeriod() != null)
                lastTitle.setText(UIUtils.toUppercase(getContext(), result.getPreviousPeriod()));
        }
        // The previous period is hidden when its label is null or empty or its total is 0. For
        // example, a total of 0 clears the title and then either hides the duration group or
        // empties the text and unit.
        if (result.getPreviousPeriod() == null || result.getPreviousPeriod().isEmpty() || (result.getTotalPreviousPeriod() == 0)) {
            lastTitle.setText("");
            if (typeData == EnumTypeData.DURATION) {
                lastTotalGroupe.hide();
            } else {
                lastTotal.setText("");
                lastUnit.setText("");
            }

        }

        // Each type sets its own icon and label; the label keeps its case in the branded case and
        // is uppercased otherwise.
        switch (typeData) {
            case DISTANCE:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dashboard_autonomie));
                if(isCitroen()){
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalDistance));
                }else {
                    dataName.setText(UIUtils.toUppercase(getContext(), getResources().getString(R.string.Dashboard_TotalDistance)));
                }
                break;
            case AVERAGE_CONSUMPTION:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dashboard_conso));
                if(isCitroen()){
                    dataName.setText(getResources().getString(R.string.Dashboard_Consumption));
                }else {
                    dataName.setText(UIUtils.toUppercase(getContext(), getResources().getString(R.string.Dashboard_Consumption)));
                }
                break;
            case FUEL_COST:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dashboard_cout));
                if(isCitroen()){
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalCost));
                }else {
                    dataName.setText(UIUtils.toUppercase(getContext(), getResources().getString(R.string.Dashboard_TotalCost)));
                }
                break;
            case DURATION:
                icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_dashboard_chrono));
                if(isCitroen()){
                    dataName.setText(getResources().getString(R.string.Dashboard_TotalTime));
                }else {
                    dataName.setText(UIUtils.toUppercase(getContext(), getResources().getString(R.string.Dashboard_TotalTime)));
                }
                break;
        }

    }

    /**
     * StatsResult supplies the formatted strings; both periods share one unit.
     */
    private void initOtherTypeData() {
        total.setText(result.getFormattedTotal());
        totalUnit.setText(result.getUnit());
        lastTotal.setText(result.getFormattedTotalPreviousPeriod());
        lastUnit.setText(result.getUnit());
    }

    /**
     * Shows a dash placeholder for both periods while keeping the unit labels.
     */
    private void initEmptyOtherTypeData() {
        total.setText("-");
        totalUnit.setText(result.getUnit());
        lastTotal.setText("-");
        lastUnit.setText(result.getUnit());
    }
    private void initEmptyDurationData() {
        totalGroupe.setEmptyData();
        lastTotalGroupe.setEmptyData();
    }

    /**
     * Raw totals are passed, and the duration widget displays them.
     */
    private void initDurationData() {
        totalGroupe.setData(result.getTotal());
        lastTotalGroupe.setData(result.getTotalPreviousPeriod());
    }

    public void onClickEditFuelPrice(View view) {
        String message;
        // From the prompt layout the price is always 0 or less, so the "first" message is chosen
        // there.
        if (currentCar.getPricePerLiter() > 0) {
            message = getString(R.string.Vehicle_FuelPricePopup_Message_Future);
        } else {
            message = getString(R.string.Vehicle_FuelPricePopup_Message_First);
        }

        TripFuelPriceDialogFragment dialg = TripFuelPriceDialogFragment.newInstance(currentCar.getPricePerLiter() , message);
        dialg.setListener(new TripFuelPriceDialogFragment.TripFuelPriceDialogFragmentListener() {
            @Override
            public void onValidate(String pricePerLiter) {
                // The analytics click event is pushed before the save starts.
                MymGTMService.getInstance(getContext()).pushClickEvent("Driving","input::FuelCost","set-fuel-cost-trips");
                saveFuelPriceValue(pricePerLiter);
            }
        });
        dialg.show(getChildFragmentManager(), "dialog-fuelprice");
        // Opens the keyboard on the tapped view right after the dialog is shown.
        UIUtils.openKeyboard(view);
    }
    private void saveFuelPriceValue(String pricePerLiter) {
        // Saving runs on a background task. The progress dialog is kept in a field so onDetach can
        // dismiss it if the fragment leaves first.
        new AsyncTask<String, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(getContext(), "", getString(R.string.Common_WorkInProgress), true);
            }

            @Override
            protected Void doInBackground(String... params) {
                setFuelPrice(params[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The provider refresh and the listener call happen only when a listener was given
                // and the fragment still has a context; otherwise the tile shows the new price
                // only when its view is next created.
                if(refreshListner!=null && getContext()!=null){
                    TripsProvider.refreshProvider(getContext());
                    refreshListner.refreshCostFragment();

                }

            }

        }.execute(pricePerLiter);
    }

    /**
     * Runs on the background thread. A value of 0 or below is ignored entirely. Example: "1.85"
     * sets the car's price, then trips priced at 0 get 1.85 and trips that already have a price
     * keep it.
     */
    private void setFuelPrice(String pricePerLiter) {
        float priceValue = Float.valueOf(pricePerLiter);
        if (priceValue > 0.0f) {
            currentCar.setPricePerLiter(priceValue);
            userProfileService.updateUserCar(currentCar);

            //Update fuel price for trips
            try {
                List<TripBO> trips = carProtocolService.listTrips(currentCar.getVin());
                List<TripBO> tripsToUpdate = new ArrayList<>();
                for (TripBO trip : trips) {
                    float tripPricePerLiter = trip.getPricePerLiter();
                    if (tripPricePerLiter <= 0.0f) {
                        trip.setPricePerLiter(priceValue);
                        tripsToUpdate.add(trip);
                    }
                }
                // Only the trips that had no price are written back; the call still happens when
                // that list is empty.
                carProtocolService.updateTrips(currentCar.getVin(), tripsToUpdate);
            } catch (UnknownCarException e) {
                // If no protocol is found for the car, the trip update is skipped and logged, but
                // the car's new price has already been saved.
                Logger.get().e(this.getClass(), "saveFuelPriceValue", "No Protocol for car", e);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dismissed and cleared here; onPostExecute checks for null, so a save that finishes later
        // skips the dismiss.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        // Force the field mChildFragmentManager to null
        Field childFragmentManager = null;
        try {
            // Reflection sets Fragment's private mChildFragmentManager field to null on this
            // instance; if the field is missing or not accessible, the error is logged and detach
            // still completes.
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            LibLogger.get().e(DataFragment.class, "onDetach", "Unexpected error while searching for field", e);
        } catch (IllegalAccessException e) {
            LibLogger.get().e(DataFragment.class, "onDetach", "Unexpected error while accessing to field", e);
        }
    }
}
