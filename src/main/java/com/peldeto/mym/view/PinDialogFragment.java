/*
 * Shows a themed alert dialog that asks for a PIN of at most four characters and passes the typed
 * text to a registered listener. newInstance packs the title, message and button labels into the
 * arguments, and onCreateDialog reads them back to build the dialog around an inflated layout.
 * When the dialog appears, its buttons are tinted and the keyboard opens after a short delay.
 * onResume then takes over the positive button so that the dialog closes only when the field holds
 * text.
 */
package com.peldeto.mym.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

public class PinDialogFragment  extends DialogFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateDialog, which reads
     * them.
     */
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_MSG = "EXTRA_MSG";
    private static final String EXTRA_POSITIVE_BTN = "EXTRA_POSITIVE_BTN";
    private static final String EXTRA_NEGATIVE_BTN = "EXTRA_NEGATIVE_BTN";
    private PinDialogFragmentListener listener;
    private CustomEditText editValue;
    private AlertDialog dialog;

    public PinDialogFragment() {
    }

    /**
     * Builds the fragment with the caller's four strings as arguments.
     */
    public static PinDialogFragment newInstance(String title, String msg, String positive, String negative) {
        PinDialogFragment newFrag = new PinDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_MSG, msg);
        bundle.putString(EXTRA_POSITIVE_BTN, positive);
        bundle.putString(EXTRA_NEGATIVE_BTN, negative);
        newFrag.setArguments(bundle);
        return newFrag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString(EXTRA_TITLE);
        String positive = getArguments().getString(EXTRA_POSITIVE_BTN);
        String negative = getArguments().getString(EXTRA_NEGATIVE_BTN);
        ContextThemeWrapper theWrapper = new
                ContextThemeWrapper(this.getContext(), R.style.MyBase_Dialog);
        // Use that theme to create a dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(theWrapper)
                .setTitle(title)
                .setPositiveButton(positive, null)
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    // Closes the keyboard on the PIN field before dismissing, so it does not stay
                    // open over the screen below.
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                        UIUtils.closeKeyboard(editValue);
                        dialog.dismiss();
                    }
                });

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_pin, null);
        editValue = dialogView.findViewById(R.id.edit_validate_pin);
        // Caps the field at four characters, so longer input is never typed.
        editValue.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
        TextView txtDescription = dialogView.findViewById(com.peldeto.mym.mycitroen.R.id.txt_description);
        txtDescription.setText(getArguments().getString(EXTRA_MSG));
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        // The colours and focus are applied once the dialog is shown, when its buttons and views
        // exist.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(UIUtils.getColorByAttribute(getContext(),
                        R.attr.colorAccent));
                ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(UIUtils.getColorByAttribute(getContext(),
                        R.attr.colorAccent));
                editValue.requestFocus();
                // The Handler runs on the current thread's looper, and the keyboard opens 600 ms
                // after focus is requested.
                new Handler().postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                UIUtils.openKeyboard(editValue);
                            }
                        }, 600);

            }
        });

        return alertDialog;
    }

    /**
     * DialogFragment shows its dialog in onStart, so by now getButton returns the real positive
     * button. Setting a View listener on it replaces the dialog's default click handling, which
     * would otherwise dismiss on every press.
     */
    @Override
    public void onResume() {
        super.onResume();
        dialog = (AlertDialog) getDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and keeps the dialog open; any text, even of fewer
                // than four characters, is passed on.
                if (!TextUtils.isEmpty(editValue.getText().toString())) {
                    listener.onValidate(editValue.getText().toString());
                    UIUtils.closeKeyboard(editValue);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Must be called before the positive button is pressed with text, since that handler calls the
     * listener directly.
     */
    public void setListener(PinDialogFragmentListener listener) {
        this.listener = listener;
    }

    public interface PinDialogFragmentListener {
        void onValidate(String pinCode);
    }
}
