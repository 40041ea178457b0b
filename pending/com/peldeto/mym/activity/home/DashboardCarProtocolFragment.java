/*
 * Fills a home-screen car dashboard card with the fuel gauge, remaining range, mileage, 7-day
 * average consumption and last-update date. onCreateView inflates the layout, binds the views and
 * builds the number format, so it must run before refreshData. refreshData stores the car,
 * refreshes its image and passes either the car-info values or -1 markers to refreshDashboard,
 * which writes every text and then the teaser message. The consumption value is not ready at once:
 * UnitService delivers it later through a callback that writes only txtConso.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UnitService;

import java.text.NumberFormat;
import java.util.Date;

@Deprecated
public class DashboardCarProtocolFragment extends AbstractDashboardCarFragment {
    /**
     * Number of days used both for the consumption request and for the "/7" suffix in the
     * consumption label.
     */
    private static final int CONSO_ON_NUMBER_OF_DAYS = 7;
    /**
     * Dash shown when the consumption callback returns zero or less, or reports an error.
     */
    private static final String TEXT_NO_DATA = "—";

    // UI Elements
    private ViewGroup root;
    private ProgressBar progressFuelLevel;
    private TextView txtLastUpdate;
    private TextView txtMileage;
    private TextView txtMileageUnitLabel;
    private TextView txtFuelAutonomy;
    private TextView txtFuelUnit;
    private TextView txtConso;
    private TextView txtConsoLabel;
    private TextView txtConsoUnit;
    /**
     * Built in onCreateView with the default locale, so 5.67 shows as "5.7" where the locale uses
     * a dot.
     */
    private NumberFormat numberFormatOneDec;

    /**
     * Set by refreshData and handed to refreshTeasingMessage at the end of refreshDashboard.
     */
    private UserCarBO selectedCar;
    private UserContractBO btaContract;
    /**
     * Obtained in onActivityCreated; refreshDashboard passes it on to refreshTeasingMessage, so
     * that callback must have run first for the helper to be non-null.
     */
    private SharedPreferencesHelper sharedPreferencesHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment attaches the returned view; kept
        // in a field because refreshDashboard passes it to refreshTeasingMessage.
        root = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_link, container, false);
        TextView darkBlue = root.findViewById(R.id.txt_dashboard_my);

        progressFuelLevel = root.findViewById(R.id.progress_dashboard_fuel);

        txtLastUpdate = root.findViewById(R.id.txt_date);
        txtFuelAutonomy = root.findViewById(R.id.txt_dashboard_fuel_autonomy_value);
        // Looked up through a different R class, so it may be null; refreshDashboard checks this
        // to decide whether the distance unit goes into its own view or into the range text.
        txtFuelUnit = root.findViewById(com.peldeto.mym.mycitroen.R.id.txt_unit);

        txtMileage = root.findViewById(R.id.txt_dashboard_mileage_value);
        txtMileageUnitLabel = root.findViewById(R.id.txt_dashboard_mileage_unit);

        txtConso = root.findViewById(R.id.txt_dashboard_consumption_value);
        txtConsoLabel = root.findViewById(R.id.txt_dashboard_consumption_label);
        txtConsoUnit = root.findViewById(R.id.txt_dashboard_consumption_unit);

        imageDashboardCar = root.findViewById(com.peldeto.mym.mycitroen.R.id.img_dashboard);

        // Color for MY img
        if(isCitroen()){
            darkBlue.setVisibility(View.VISIBLE);
        }

        if (isDS()) {
            root.findViewById(R.id.img_car_halo).setVisibility(View.VISIBLE);
        }

        numberFormatOneDec = NumberFormat.getInstance();
        numberFormatOneDec.setMaximumFractionDigits(1);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(ctx);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * With no car info, fuel level and range are passed as -1 so the range checks treat them as
     * missing, and mileage comes from userCar, which must not be null here.
     */
    public void refreshData(UserCarBO userCar, CarInfoBO carInfoBO) {
        selectedCar = userCar;
        refreshImage(userCar);

        if (carInfoBO != null) {
            refreshDashboard(carInfoBO.getFuelLevel(), carInfoBO.getFuelAutonomy(), carInfoBO.getMileage(), carInfoBO.getDateInfo());
        } else {
            refreshDashboard(-1, -1, userCar.getMileage(), null);
        }
    }

    /**
     * Fuel values count as valid only when fuelLevel is within 0..100 and carAutonomy is 0 or
     * more: level 55 with range 320 fills the bar to 55, while level -1 resets the bar to 0 and
     * shows a dash for the range.
     */
    private void refreshDashboard(float fuelLevel, float carAutonomy, float mileageInKm, Date date) {
        //region fuel level
        if (!(fuelLevel >= 0 && fuelLevel <= 100 && carAutonomy >= 0)) {
            progressFuelLevel.setProgress(0);
        } else {
            progressFuelLevel.setVisibility(View.VISIBLE);
            // The drawable level comes from the progress value before the new one is applied,
            // scaled by 100: a previous progress of 40 gives level 4000.
            progressFuelLevel.getProgressDrawable().setLevel(progressFuelLevel.getProgress() * 100);
            // The cast truncates, so a level of 55.9 sets the progress to 55.
            progressFuelLevel.setProgress((int) fuelLevel);
        }
        //endregion

        //region Text content
        if (txtFuelUnit != null) {
            txtFuelUnit.setText(UnitService.getInstance(getContext()).getDistanceUnit());
        }
        // Autonomy
        if (!(fuelLevel >= 0 && fuelLevel <= 100 && carAutonomy >= 0)) {
            // With a separate unit view the range shows only a dash; without one, the dash carries
            // the unit inline.
            if (txtFuelUnit != null) {
                txtFuelAutonomy.setText(" — ");
            } else {
                txtFuelAutonomy.setText(String.format("—  %s", UnitService.getInstance(getContext()).getDistanceUnit()));
            }
        } else {
            if (txtFuelUnit != null) {
                // The unit already sits in txtFuelUnit, so only the number is formatted here; the
                // other branch uses the rounded value with its unit attached.
                txtFuelAutonomy.setText(UnitService.getInstance(getContext()).getFormattedDistance(carAutonomy));
            } else {
                txtFuelAutonomy.setText(UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(carAutonomy));
            }
        }

        // Mileage
        txtMileage.setText(UnitService.getInstance(getContext()).getFormattedDistance((long) mileageInKm));
        txtMileageUnitLabel.setText(UnitService.getInstance(getContext()).getDistanceUnit());

        // Average consumption
        txtConsoLabel.setText(getString(R.string.Dashboard_Consumption) + " /" + CONSO_ON_NUMBER_OF_DAYS + getString(R.string.Common_Time_Day_Long_Plural));
        // Asynchronous request; the text is written whenever the callback fires. A positive value
        // is formatted with one decimal, while zero, a negative value or an error shows the dash.
        UnitService.getInstance(getContext())
                .getAverageConsumptionLastDays(getSelectedCar().getVin(), CONSO_ON_NUMBER_OF_DAYS,
                        1L,
                        new CallBackListener<Float>() {
                            @Override
                            public void invoke(Float aFloat) {
                                if (aFloat > 0) {
                                    txtConso.setText(numberFormatOneDec.format(aFloat));
                                } else {
                                    txtConso.setText(TEXT_NO_DATA);
                                }
                            }

                            @Override
                            public void onError(Failure failure) {
                                txtConso.setText(TEXT_NO_DATA);
                            }
                        });
        txtConsoUnit.setText(UnitService.getInstance(getContext()).getAverageConsumptionUnit());

        // Date
        if (date != null) {
            txtLastUpdate.setVisibility(View.VISIBLE);
            txtLastUpdate.setText(getString(R.string.Dashboard_Update,
                    DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_YEAR),
                    DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_TIME)));
        } else {
            // GONE also frees the space the date would take in the layout.
            txtLastUpdate.setVisibility(View.GONE);
        }
        //endregion

        // share message
        refreshTeasingMessage(root, selectedCar, sharedPreferencesHelper, btaContract);
    }

}
