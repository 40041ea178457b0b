/*
 * Shows a reminder card for the dealer appointment with the earliest start time for the user and
 * selected vehicle. onCreateView inflates the card and keeps the parent container, and
 * onViewCreated reads the type argument and calls refreshData, which subclasses override to show
 * other data. The card's slot is hidden when there is no appointment or when its creation date
 * lies after now. The type only picks which click event is tagged before the details screen opens.
 */
package com.peldeto.mym.activity.service;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.dealer.view.activities.DealerAppointmentDetailsActivity;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SalesforceManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ReminderFragment extends BaseFragment {

    /**
     * Type values compared in the click listener to choose the tracking event; any other value
     * tags nothing.
     */
    public static String HOME_REMINDER = "HOME_REMINDER";
    public static String TIMELINE_REMINDER = "TIMELINE_REMINDER";
    protected ViewGroup root;
    protected ViewGroup container;
    TextView dateText;
    ImageView rdvImg;
    protected DealerAppointmentBO dealerAppointmentBO = null;
    protected String reminderType = "";

    protected static String TYPE= "TYPE";
    public static ReminderFragment newInstance(String type) {
        ReminderFragment reminderFragment = new ReminderFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        reminderFragment.setArguments(bundle);
        return reminderFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.layout_reminder, container, false);
        // Keeps the parent container so refreshData can hide or show the whole slot, not only the
        // inflated card.
        this.container = container;
        dateText = root.findViewById(R.id.dateText);
        rdvImg = root.findViewById(R.id.rdvImg);
        return root;
    }

    /**
     * Sorts the appointments in place by start of time slot, ascending, and returns the first one,
     * that is the earliest start; returns null when the query gives none.
     */
    protected DealerAppointmentBO getLastDealerAppointment(){
        List<DealerAppointmentBO> dealerAppointmentBOS = BOUserService.getInstance(requireActivity()).getUserDealerAppointments(getUserEmail(), MMXCarHelper.getSelectedVin(getActivity()), new Date());

        if(!dealerAppointmentBOS.isEmpty()){
            Collections.sort(dealerAppointmentBOS, new Comparator<DealerAppointmentBO>() {
                @Override
                public int compare(DealerAppointmentBO dealerAppointmentBO, DealerAppointmentBO t1) {
                    return dealerAppointmentBO.getTimeSlotBO().getStartAsDate().compareTo(t1.getTimeSlotBO().getStartAsDate());
                }
            });
            return dealerAppointmentBOS.get(0);
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing type defaults to an empty string, so neither type matches and no click event
        // is tagged.
        reminderType = getArguments().getString(TYPE, "");

        refreshData();
    }

    public void refreshData(){
        this.dealerAppointmentBO = getLastDealerAppointment();
        // The chosen appointment, even when null, is passed to updateDealerAppointment before the
        // visibility is decided.
        SalesforceManager.getInstance(getActivity()).updateDealerAppointment(dealerAppointmentBO);
        if(dealerAppointmentBO == null){
            container.setVisibility(View.GONE);
        } else if (dealerAppointmentBO.getCreationDate().compareTo(new Date()) > 0){
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);

            // The date comes from the time slot's day, formatted with the year, and the time is
            // the slot's start-time string as stored.
            dateText.setText(getString(R.string.Appointment_Reminder_Rdv_Text, DateUtils.formatDateTime(getContext(), dealerAppointmentBO.getTimeSlotBO().getDayAsDate().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                    dealerAppointmentBO.getTimeSlotBO().getStartTime()));
            // The icon from the layout is wrapped and tinted white.
            Drawable wrappedDrawable = DrawableCompat.wrap(rdvImg.getDrawable());
            DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
            final DealerAppointmentBO shownAppointment = dealerAppointmentBO;
            root.setOnClickListener( (v) -> {
                if(reminderType.equals(HOME_REMINDER)) {
                    taggingRepository.pushClickEvent("HOME_REMINDER_PERFORM", "CLICK_REMINDER_BUTTON", "OPEN_DEALERAPPOINTMENT_REMINDER");
                } else if(reminderType.equals(TIMELINE_REMINDER)) {
                    taggingRepository.pushClickEvent("MAINTENANCE_REMINDER_PERFORM", "CLICK_REMINDER_BUTTON", "OPEN_DEALERAPPOINTMENT_REMINDER");
                }
                // Opens the appointment shown at the last refresh.
                DealerAppointmentDetailsActivity.launchActivity(getActivity(), shownAppointment.getId(), false);
            });
        }
    }
}
