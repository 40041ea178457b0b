/*
 * Builds the valet offer's confirmation alert from the fragment arguments and passes a positive
 * answer to the ReservationListener given through setListener. The listener is a plain field, not
 * saved in the arguments, so a dialog the framework recreates starts with none until setListener
 * is called again.
 */
package com.peldeto.mym.activity.service;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.peldeto.mym.R;
import com.peldeto.mym.dialog.BaseDialogFragment;

import java.text.NumberFormat;

/**
 * Shows the price of a valet offer (argument "price") and lets the user confirm the reservation;
 * confirming tells the listener, cancelling only closes the dialog.
 */
public class OfferPriceDialog extends BaseDialogFragment {

    private ReservationListener listener;

    public void setListener(ReservationListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments or no "price" entry the price stays null.
        final Object price = getArguments() != null ? getArguments().getSerializable("price") : null;
        // Numbers use the default locale's format, which keeps up to three decimals: 1234.5678
        // shows as 1,234.568 in an English locale; other values are shown through String.valueOf.
        final String message = price instanceof Number ? NumberFormat.getInstance().format(price) : String.valueOf(price);
        // The negative button has no listener, so Cancel only dismisses the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Common_Confirmation)
                .setMessage(message)
                .setNegativeButton(R.string.Common_Cancel, null)
                .setPositiveButton(R.string.Common_Confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, Confirm still closes the dialog and nothing else
                        // happens.
                        if (listener != null) {
                            listener.onConfirmClicked();
                        }
                    }
                })
                .create();
    }
}
