/*
 * Shows a vehicle's current mileage and how far away its next maintenance is, in distance and in
 * days, using two text rows: one plain primary row and one secondary row in parentheses.
 * onCreateView binds the views, then onActivityCreated calls refreshData. refreshData clears the
 * row-order flags, gets a remaining-distance and remaining-days pair from getMaintenancePairInfo,
 * and hands both to refreshDashboard. Each compute method sets isDay or isMileAge as a side
 * effect, and setTypeDashboard reads those flags later to choose which row comes first. The
 * compute step must therefore run before the display step. When no due date is found, the day
 * count stays at -1.
 */
package com.peldeto.mym.activity.home;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.peldeto.bouser.mym.bo.MaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.util.Date;

/**
 * Fragment corresponding to the dashboard relative informations for vehicles non-eligible.
 * Contains :
 * - txt_dashboardNE_my: 'my'
 * - img_dashboardNE: vehicle image
 * - txt_dashboard_mileage_value: mileage value
 * - txt_dashboard_entretien_ou: Maintenance mileage value
 * - txt_dashboard_entretien_dans: Maintenance day value
 * - txt_dashboard_mileage_unit: distance unit
 */
@Deprecated
public class DashboardCarNoProtocolFragment extends AbstractDashboardCarFragment {

    /**
     * Shows the formatted current mileage, not the distance left before maintenance.
     */
    private TextView txtKilometrage;
    /**
     * Secondary row; setTypeDashboard wraps whatever value it places here in parentheses.
     */
    private TextView secondRawTxtIn;
    /**
     * Primary row, shown without parentheses.
     */
    private TextView firstRawTxtIn;
    /**
     * These flags decide which row shows first in setTypeDashboard, with mileage checked before
     * day. They are reset at the start of each refreshData call.
     */
    private boolean isDay;
    private boolean isMileAge;
    /**
     * 1000 × 60 × 60 × 24 = 86,400,000 ms, so dividing a millisecond gap by it truncates to whole
     * days.
     */
    private static final long MILLISECONDS_IN_DAY = 1000L * 60 * 60 * 24;
    private TextView txtMileageUnit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_home_dashboard_noneligible, container, false);

        final View myLabel = root.findViewById(R.id.txt_dashboardNE_my);
        imageDashboardCar = root.findViewById(R.id.img_dashboardNE);

        txtKilometrage = root.findViewById(R.id.txt_dashboard_mileage_value);
        secondRawTxtIn = root.findViewById(R.id.txt_dashboard_entretien_ou);
        firstRawTxtIn = root.findViewById(R.id.txt_dashboard_entretien_dans);
        // Placeholder until a refresh replaces it; the leading "(" matches the parenthesized style
        // of this row.
        secondRawTxtIn.setText("(" + getResources().getString(R.string.Dashboard_In));

        // INVISIBLE rather than GONE keeps the label's space in the layout, so the other views do
        // not shift between brands.
        if (isCitroen()) {
            myLabel.setVisibility(View.VISIBLE);
        } else {
            myLabel.setVisibility(View.INVISIBLE);
        }

        if (isDS()) {
            root.findViewById(R.id.img_car_halo).setVisibility(View.VISIBLE);
        }

        txtMileageUnit = root.findViewById(R.id.txt_dashboard_mileage_unit);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        refreshData(getSelectedCar());
    }

    /**
     * Function to refresh display fragment.
     */
    public void refreshData(UserCarBO selectedCar) {
        if (selectedCar == null) {
            MyMLogger.INSTANCE.w("selectedCar is null");
        } else {
            txtMileageUnit.setText(UnitService.getInstance(getContext()).getDistanceUnit());

            refreshImage(selectedCar);

            // The compute methods only ever set these flags to true, so clearing them here stops
            // the previous car's row order from carrying over.
            isDay = false;
            isMileAge = false;
            final Pair<Long, Long> maintenanceDateAndMileage = getMaintenancePairInfo(selectedCar);

            // The pair's first value is the remaining distance and its second the remaining days,
            // matching refreshDashboard's second and third parameters.
            refreshDashboard(getSelectedCar().getMileage(), maintenanceDateAndMileage.first, maintenanceDateAndMileage.second);
        }
    }

    /**
     * Get pair of delay and mileage for maintenance operation
     * @param selectedCar in use
     * @return nextMaintenanceUntil
     */
    private Pair<Long, Long> getMaintenancePairInfo(UserCarBO selectedCar) {
        final Pair<Long, Long> nextMaintenanceUntil;
        // The activity check selects the data source: stored maintenance steps in one case, due
        // interventions in the other. Both return the pair in the same order.
        if (!UIUtils.isOV(getActivity())) {
            MaintenanceBO lastMaintenance = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInfo(getUserEmail(), selectedCar.getVin());
            nextMaintenanceUntil = getNextMaintenanceDateAndMileage(lastMaintenance, selectedCar.getMileage());
        } else {
            MaintenanceInterventionsInfo interventionLastMaintenance = BOUserService.getInstance(getContext()).getLastUserCarMaintenanceInterventions(getUserEmail(), selectedCar.getVin());
            nextMaintenanceUntil = getNextMaintenanceDateAndMileageOV(interventionLastMaintenance, selectedCar.getMileage());
        }

        return nextMaintenanceUntil;
    }

    /**
     * Update current mileage and maintenance
     *
     * @param entretienOuValueKm  Maintenance mileage value
     * @param entretienDansValueDay  Maintenance day value
     * @param kilometrage  mileage value
     */
    private void refreshDashboard(final long kilometrage, final long entretienOuValueKm, final long entretienDansValueDay) {
        txtKilometrage.setText(UnitService.getInstance(getContext()).getFormattedDistance(kilometrage));

        // A non-negative distance fills the rows. The day check below runs in every case, and a
        // negative day count overwrites both rows with "-" placeholders. So a known distance is
        // not shown when the days are unknown.
        if (entretienOuValueKm >= 0) {
            setTypeDashboard(entretienOuValueKm, entretienDansValueDay);
        }

        if (entretienDansValueDay >= 0) {
            setTypeDashboard(entretienOuValueKm, entretienDansValueDay);
        } else {
            firstRawTxtIn.setText(getResources().getString(R.string.Maintenance_Duration, "-", "-"));
            secondRawTxtIn.setText("(" + getResources().getString(R.string.Maintenance_Distance, "-", "-") + ")");
        }
    }

    /**
     * Get next maintenance information from pre computed maintenance information.
     *
     * @param lastUserCarMaintenance last maintenance information
     * @param kilometrage current mileage
     * @return pair of remaining mileage and remaining days
     */
    private Pair<Long, Long> getNextMaintenanceDateAndMileage(final MaintenanceBO lastUserCarMaintenance, final long kilometrage) {
        long nextIntervalDelai = -1L;
        long nextIntervalMileage = -1L;
        MaintenanceStepBO maintenanceStep = null;
        final long now = new Date().getTime();

        // Takes the first step in list order whose computed date is in the future and whose
        // category is 2. Later matching steps are not compared, so the list order decides which
        // step counts as next.
        if (lastUserCarMaintenance != null && lastUserCarMaintenance.getSteps() != null) {
            for (MaintenanceStepBO step : lastUserCarMaintenance.getSteps()) {
                if (step.getDateComputed().getTime() > now && 2 == step.getCategory()) {
                    maintenanceStep = step;
                    break;
                }
            }
        }

        if (maintenanceStep != null) {
            if (maintenanceStep.isTypeDay()) {
                isDay = true;
            }
            if (maintenanceStep.isTypeMileage()) {
                isMileAge = true;
            }

            // A step flagged as neither type falls back to mileage-first display.
            if (!(isDay) && !(isMileAge)) {
                isMileAge = true;
            }

            if (maintenanceStep.getDateComputed() != null && maintenanceStep.getDateComputed().getTime() > 0) {
                // Example: a due date 10.5 days ahead is 907,200,000 ms, and dividing by
                // 86,400,000 truncates to 10 days. A date at or before the epoch leaves the -1
                // default in place.
                nextIntervalDelai = (maintenanceStep.getDateComputed().getTime() - now) / MILLISECONDS_IN_DAY;
            }

            nextIntervalMileage = maintenanceStep.getMileageComputed();

        }

        // Example: a computed mileage of 40,000 and a current mileage of 32,500 give 7,500
        // remaining. With no matching step, the first value becomes -1 minus the current mileage.
        return new Pair<>(nextIntervalMileage - kilometrage, nextIntervalDelai);
    }

    /**
     * Get next maintenance information from pre computed interventions information.
     * @param lastUserCarMaintenance last maintenance interventions
     * @param kilometrage current mileage
     * @return pair
     */
    private Pair<Long, Long> getNextMaintenanceDateAndMileageOV(final MaintenanceInterventionsInfo lastUserCarMaintenance, final long kilometrage) {
        long nextIntervalDelai = -1L;
        long nextIntervalMileage = -1L;
        MaintenanceInterventionsInfo.Intervention maintenance = null;
        final long now = new Date().getTime();

        if (lastUserCarMaintenance != null && lastUserCarMaintenance.getInterventions() != null) {
            for (MaintenanceInterventionsInfo.Intervention intervention : lastUserCarMaintenance.getInterventions()) {

                if (intervention.getDue() != null) {
                    // Only interventions that are due later in both time and mileage than now and
                    // the current odometer can qualify.
                    if ((intervention.getDateDue().getTime() > now) && (intervention.getDue().getMileageDue() > kilometrage)) {
                        if (maintenance == null) {
                            maintenance = intervention;
                        } else {
                            // The kept intervention is replaced only when the candidate is earlier
                            // on both date and mileage. Example: kept (60 days, 20,000) against
                            // candidate (30 days, 25,000) leaves the kept one in place.
                            if ((intervention.getDateDue().getTime() < maintenance.getDateDue().getTime())
                                    && (intervention.getDue().getMileageDue() < maintenance.getDue().getMileageDue())) {
                                maintenance = intervention;
                            }
                        }
                    }
                }
            }
        }

        if (maintenance != null) {
            if (maintenance.getDateDue() != null && maintenance.getDateDue().getTime() > 0) {
                nextIntervalDelai = (maintenance.getDateDue().getTime() - now) / MILLISECONDS_IN_DAY;
            }

            nextIntervalMileage = maintenance.getDue().getMileageDue();
        }

        // This sets day-first display.
        isDay = true;

        // refreshData has cleared isMileAge and this method never sets it, so setTypeDashboard
        // takes the day-first branch for this source.
        return new Pair<>(nextIntervalMileage - kilometrage, nextIntervalDelai);
    }

    /**
     * Set texts from dashboard according to type of maintenance.
     *
     * @param kilometrageOu remaining mileage
     * @param delai remaining days
     */
    private void setTypeDashboard(final long kilometrageOu, final long delai) {
        final String txtKmValue = UnitService.getInstance(getContext()).getFormattedDistance(kilometrageOu);

        final String txtKilometrage = getResources().getString(R.string.Maintenance_Distance, txtKmValue, UnitService.getInstance(getContext()).getDistanceUnit());

        final SpannableStringBuilder spanKilometrage = new SpannableStringBuilder(txtKilometrage);
        // indexOf finds the first occurrence of the formatted value inside the localized sentence,
        // and the highlight style covers exactly that match.
        spanKilometrage.setSpan(new TextAppearanceSpan(getContext(), R.style.HomeTextValue), txtKilometrage.indexOf(txtKmValue), txtKilometrage.indexOf(txtKmValue) + txtKmValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final String delaiJours = UnitService.getInstance(getContext()).getNumberFormatNoDec().format(delai);

        String txtJours;
        // Only values above 1 use the plural day label; 1, 0 and negative counts use the singular.
        if (delai > 1) {
            txtJours = getResources().getString(R.string.Maintenance_Duration, delaiJours, getString(R.string.Common_Time_Day_Long_Plural));
        } else {
            txtJours = getResources().getString(R.string.Maintenance_Duration, delaiJours, getString(R.string.Common_Time_Day_Long));
        }

        final SpannableStringBuilder spanJours = new SpannableStringBuilder(txtJours);
        // Skipping an empty number avoids placing a zero-length span.
        if (!delaiJours.isEmpty()) {
            spanJours.setSpan(new TextAppearanceSpan(getContext(), R.style.HomeTextValue), txtJours.indexOf(delaiJours), txtJours.indexOf(delaiJours) + delaiJours.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Mileage-first wins when both flags are set. When neither flag is set, both rows keep
        // their previous text.
        if (isMileAge) {
            spanJours.insert(0, "(");
            spanJours.append(")");
            this.firstRawTxtIn.setText(spanKilometrage);
            secondRawTxtIn.setText(spanJours);
        } else if (isDay) {
            spanKilometrage.insert(0, "(");
            spanKilometrage.append(")");
            firstRawTxtIn.setText(spanJours);
            secondRawTxtIn.setText(spanKilometrage);
        }
    }
}
