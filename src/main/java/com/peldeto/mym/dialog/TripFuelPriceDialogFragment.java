/*
 * Asks for a fuel price in the user's chosen unit and hands a valid entry back to a listener as a
 * string. newInstance stores the current price and a message in the arguments. onCreateDialog
 * builds the title and currency labels from UnitService and pre-fills the field by converting the
 * stored price. The confirm button gets its real handler in onResume, after the dialog exists, so
 * an invalid entry can show an error and keep the dialog open. A valid entry is converted back
 * with getUnconvertedPricePerConsumptionUnit before the listener sees it.
 */
package com.peldeto.mym.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

public class TripFuelPriceDialogFragment extends BaseDialogFragment {
    public interface TripFuelPriceDialogFragmentListener {
        void onValidate(String fuelPrice);
    }

    private TripFuelPriceDialogFragmentListener listener;

    private static final String EXTRA_VALUE = "EXTRA_VALUE";
    private static final String EXTRA_MSG = "EXTRA_MSG";

    private EditText editValue;
    private TextInputLayout textInputLayout;

    public static TripFuelPriceDialogFragment newInstance(float value, String msg) {
        TripFuelPriceDialogFragment dialogFragment = new TripFuelPriceDialogFragment();

        Bundle args = new Bundle();
        args.putFloat(EXTRA_VALUE, value);
        args.putString(EXTRA_MSG, msg);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        UnitService unitService = UnitService.getInstance(getContext());
        String fuelPricePerConsumptionUnit = unitService.toFullLabel(unitService.getUnitPricePerConsumption());

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog).setTitle(getString(R.string.Vehicle_FuelPricePopup_Title, fuelPricePerConsumptionUnit))
                .setPositiveButton(getString(R.string.Common_Confirm), null)
                .setNegativeButton(R.string.Common_Cancel, (dialog, which) -> {
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                });

        if (getActivity() != null) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.dialog_fuel_price, null);

            editValue = dialogLayout.findViewById(com.peldeto.mym.mycitroen.R.id.edit_fuel_price);
            TextView txtDescription = dialogLayout.findViewById(com.peldeto.mym.mycitroen.R.id.txt_description);
            TextView txtCurrency = dialogLayout.findViewById(R.id.txt_currency);
            String currency = UnitService.getInstance(getContext()).getFuelPriceUnit();
            txtCurrency.setText(currency);

            textInputLayout = dialogLayout.findViewById(com.peldeto.mym.mycitroen.R.id.textInputLayout);
            if (getArguments() != null) {
                txtDescription.setText(getArguments().getString(EXTRA_MSG));
                // The stored price is per liter; the field shows it in the chosen unit, and stays
                // empty without a price.
                float value = getArguments().getFloat(EXTRA_VALUE);
                if (value > 0) editValue.setText(String.valueOf(unitService.getConvertedPricePerConsumptionUnit(value)));
            }

            builder.setView(dialogLayout);
        }

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The buttons exist only once the dialog has been shown, which DialogFragment does in
        // onStart. That is why they are looked up here and not in onCreateDialog.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button btn_pos = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // Replacing the button's own click listener removes the AlertDialog default that
            // closes the dialog on every press. Each branch below dismisses explicitly when it
            // should.
            btn_pos.setOnClickListener((view) -> {
                // This is logged on every press, before any validation.
                pushClickEvent("VEHICLEPAGE", "INPUT_FUEL_COST", "SET_FUEL_COST_CAR", "");

                String textDialog = editValue.getText().toString();
                float dialogValue;
                try {
                    dialogValue = Float.parseFloat(textDialog);
                } catch (NumberFormatException e) {
                    MyMLogger.INSTANCE.e(e, "Value " + textDialog + " cannot be converted to float. Error: " + e.getMessage());
                    // -1 marks text that is not a number, so "1,85" or "abc" land here and then
                    // reach the error branch. Empty text also lands here but is caught first by
                    // the emptiness check.
                    dialogValue = -1;
                }

                // An empty field closes the dialog without calling the listener.
                if (TextUtils.isEmpty(textDialog)) {
                    // Close the keyboard
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                } else {
                    // Zero and negative prices are rejected the same way as unparsable text: the
                    // error shows on the field and the dialog stays open.
                    if (dialogValue <= 0) {
                        // We are in error
                        textInputLayout.setError(getString(R.string.Common_Error_UnvalidValue));
                    } else {
                        // With no listener the entry is dropped, but the dialog still closes
                        // below.
                        if (listener != null) {
                            // For example, 1.85 typed in the displayed unit is turned back into
                            // the stored unit, the inverse of the pre-fill in onCreateDialog, and
                            // is then sent as its String.valueOf text.
                            String result = String.valueOf(UnitService.getInstance(getContext()).getUnconvertedPricePerConsumptionUnit(dialogValue));
                            listener.onValidate(result);
                        }
                        String libelle = btn_pos.getText().toString();
                        pushClickEvent("VEHICLEPAGE", "VEHICLE_VALIDATE_FUEL", libelle, "");
                        // Close the keyboard
                        UIUtils.closeKeyboard(editValue);
                        dialog.dismiss();
                    }
                }
            });

            // The colours are reapplied on every resume because the buttons are looked up afresh
            // each time.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Alert_Dialog_Button_Positive));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.Alert_Dialog_Button_Negative));
        }
    }

    /**
     * The listener is held only in this field, not in the arguments.
     */
    public void setListener(TripFuelPriceDialogFragmentListener listener) {
        this.listener = listener;
    }
}
