/*
 * Collects a new mileage in a dialog, converts it from the user's distance unit, sends it for the
 * car identified by the VIN argument and reports it to an optional listener. newInstance packs the
 * VIN and description into the fragment arguments, onCreateDialog builds the view and reads them
 * back, and onResume wires the Confirm button once the dialog exists. Confirm closes on empty
 * input, shows an error on input that isUnvalidValue rejects, or saves through saveNewMileage and
 * then notifies the listener before dismissing.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.SendingCarData;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.util.Date;

public class EditCarMileageDialogFragment extends BaseDialogFragment {
    private static final String EXTRA_VIN = "EXTRA_VIN";
    private static final String EXTRA_VALUE = "EXTRA_VALUE";
    private static final String EXTRA_MSG = "EXTRA_MSG";

    /**
     * Called with the converted, truncated mileage only after saveNewMileage has run for the same
     * value; never called on empty or rejected input.
     */
    public interface EditCarMileageDialogFragmentListener {
        void onValidate(long mileage);
    }

    private EditText editValue;
    private TextView txtDescription;
    private TextInputLayout textInputLayout;
    private EditCarMileageDialogFragmentListener listener;
    private String vin;

    /**
     * The values travel in the arguments Bundle so they survive fragment recreation; the listener
     * is a plain field, so setListener must be called again on a recreated instance.
     */
    public static EditCarMileageDialogFragment newInstance(String vin, long value, String description) {
        EditCarMileageDialogFragment dialogFragment = new EditCarMileageDialogFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_VIN, vin);
        args.putLong(EXTRA_VALUE, value);
        args.putString(EXTRA_MSG, description);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog);
        // A null listener is enough to create the button; onResume replaces its click handling,
        // because the default handling dismisses on every click, and the replacement lets invalid
        // input keep the dialog open.
        builder.setTitle(getContext().getString(R.string.VehicleSpecs_Mileage))
                .setPositiveButton(getString(R.string.Common_Confirm), null)
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIUtils.closeKeyboard(editValue);
                        dialog.dismiss();
                    }
                });

        View contentView = getActivity().getLayoutInflater().inflate(R.layout.dialog_edit_car_mileage, null);
        editValue = (EditText) contentView.findViewById(R.id.edit_fuel_price);
        txtDescription = (TextView) contentView.findViewById(R.id.txt_description);
        textInputLayout = (TextInputLayout) contentView.findViewById(R.id.textInputLayout);

        TextView txtDistanceUnit = (TextView) contentView.findViewById(R.id.txt_unit);
        txtDistanceUnit.setText(UnitService.getInstance(getContext()).getDistanceUnit());

        // Requires the fragment to have been built through newInstance; the VIN kept here is what
        // saveNewMileage later sends with.
        vin = getArguments().getString(EXTRA_VIN);
        String description = getArguments().getString(EXTRA_MSG);

        txtDescription.setText(description);

        builder.setView(contentView);

        return builder.create();
    }


    @Override
    public void onResume() {
        super.onResume();
        // getButton returns the buttons only once the dialog has been shown, which DialogFragment
        // does in onStart, so the handler is wired here rather than in onCreateDialog; each resume
        // just replaces the same handler.
        final AlertDialog dialog = (AlertDialog) getDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tagged on every Confirm tap, before validation, so empty and rejected input are
                // counted too.
                BaseActivity.taggingRepository.pushClickEvent("VEHICLEPAGE", "INPUT_MILEAGE", "SET_MILEAGE");
                // Empty input acts as a cancel: nothing is saved and the listener is not called.
                if (TextUtils.isEmpty(editValue.getText().toString())){
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                } else if(isUnvalidValue(editValue.getText().toString())){
                    textInputLayout.setError(getString(R.string.Common_Error_UnvalidValue));
                }else{
                    // The typed number is in the user's display unit; getUnconvertedDistance maps
                    // it back, and the cast truncates toward zero, so a result of 12345.9 becomes
                    // 12345.
                    long mileage = (long) (UnitService.getInstance(getContext()).getUnconvertedDistance(Float.valueOf(editValue.getText().toString())));
                    saveNewMileage(mileage);
                    if (listener != null) {
                        listener.onValidate(mileage);
                    }
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                }
            }
        });

        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.Alert_Dialog_Button_Positive));
        ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.Alert_Dialog_Button_Negative));
    }

    public void setListener(EditCarMileageDialogFragmentListener listener) {
        this.listener = listener;
    }

    /**
     * True for anything Float.valueOf rejects, such as "abc", and for values below zero; "0" and
     * "12.5" pass.
     */
    private static boolean isUnvalidValue(String text) {
        try {
            return Float.valueOf(text) < 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Stamps the record with the current time; the VIN comes from onCreateDialog, so this must
     * only run after that method.
     */
    private void saveNewMileage(long mileage) {
        SendingCarData data = new SendingCarData();
        data.setMileage(mileage);
        data.setDate(new Date());
        BOUserService.getInstance(getContext()).sendCarData(vin, data);
    }
}
