/*
 * Reminder card for dealer quotations: it lists the quotations for the user's email and selected
 * vehicle and hides the whole slot when there are none. One quotation shows its creation date and
 * time; several show their count. A tap opens that quotation's details or the quotation list. It
 * replaces the base refreshData, which the base class calls from onViewCreated, so the appointment
 * logic there does not run.
 */
package com.peldeto.mym.activity.service;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import androidx.core.graphics.drawable.DrawableCompat;

import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.dealer.view.activities.DealerAppointmentDetailsActivity;
import com.peldeto.mym.activity.dealer.devis.ListDevisActivity;
import com.peldeto.mym.utilities.MMXCarHelper;

import java.util.List;

public class ReminderDevisFragment extends ReminderFragment {

    public static ReminderDevisFragment newInstance(String type) {
        ReminderDevisFragment rdvDevisFragment = new ReminderDevisFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        rdvDevisFragment.setArguments(bundle);
        return rdvDevisFragment;
    }

    /**
     * Queries the quotations for the current user and the vehicle selected in the activity.
     */
    protected List<DealerAppointmentBO> getListDevisAppointment(){
        return BOUserService.getInstance(requireActivity()).getUserDealerQuotations(getUserEmail(), MMXCarHelper.getSelectedVin(requireActivity()));
    }

    @Override
    public void refreshData() {
        List<DealerAppointmentBO> listDevisAppointment = getListDevisAppointment();

        // The parent container passed to onCreateView is hidden, not just this card, so the whole
        // slot disappears.
        if(listDevisAppointment.size() == 0){
            container.setVisibility(View.GONE);
        } else {

            container.setVisibility(View.VISIBLE);

            if(listDevisAppointment.size() == 1) {
                DealerAppointmentBO devis = listDevisAppointment.get(0);

                // The creation date is formatted twice: once with the year for the date part and
                // once with FORMAT_SHOW_TIME for the time part.
                dateText.setText(getString(R.string.Appointment_Quotation_Reminder_Rdv_Text, DateUtils.formatDateTime(getContext(), devis.getCreationDate().getTime(), DateUtils.FORMAT_SHOW_YEAR),
                        DateUtils.formatDateTime(getContext(), devis.getCreationDate().getTime(), DateUtils.FORMAT_SHOW_TIME)));
            } else {
                // For example, three quotations fill the plural text with "3".
                dateText.setText(getString(R.string.Appointment_Quotation_Reminder_Plural_Text, Integer.toString(listDevisAppointment.size())));
            }

            rdvImg.setImageResource(R.drawable.icon_entretien);
            Drawable wrappedDrawable = DrawableCompat.wrap(rdvImg.getDrawable());
            DrawableCompat.setTint(wrappedDrawable, Color.WHITE);
            // The listener keeps the list from this refresh, so its size decides the target: one
            // opens that quotation's details with the flag true, more open the full list.
            root.setOnClickListener( (v) -> {
                if(listDevisAppointment.size() == 1) {
                    DealerAppointmentDetailsActivity.launchActivity(getActivity(), listDevisAppointment.get(0).getId(), true);
                } else {
                    ListDevisActivity.launchActivity(getActivity());
                }
            });

        }
    }
}
