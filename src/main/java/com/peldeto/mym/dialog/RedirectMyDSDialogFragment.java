/*
 * Offers a dialog that sends the user to the app whose package is MyDS_AppID, opening it when
 * installed and otherwise its Play Store page. The message comes from the factory argument, with
 * Register_MyDSPopin as the fallback.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.AppUtils;

/**
 * Dialog redirecting to the MyDS application
 */
public class RedirectMyDSDialogFragment extends BaseDialogFragment {
    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    /**
     * Ctor
     */
    public static RedirectMyDSDialogFragment newInstance(String message) {
        RedirectMyDSDialogFragment dialog = new RedirectMyDSDialogFragment();
        final Bundle b = new Bundle();
        b.putString(EXTRA_MESSAGE, message);
        dialog.setArguments(b);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String myDSPackage    = getString(R.string.MyDS_AppID);
        String defaultMessage       = getString(R.string.Register_MyDSPopin);
        // Bundle.getString with a default returns the fallback when the key is absent or maps to
        // null, so newInstance(null) also shows the default text; with no arguments at all the
        // same default is used.
        String message              = getArguments() != null ? getArguments().getString(EXTRA_MESSAGE, getString(R.string.Register_MyDSPopin)) : defaultMessage;

        return new AlertDialog.Builder(getContext(), R.style.CustomAlertDialog)
                .setMessage(message)
                .setPositiveButton(getString(R.string.Register_CGU_Button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package id is read once when the dialog is built and captured by the
                        // click handler, so the install check runs at tap time.
                        if (AppUtils.isApplicationInstalled(getContext(), myDSPackage)) {
                            AppUtils.launchApplicationByPackageName(getContext(), myDSPackage);
                        } else {
                            AppUtils.lauchPlayStoreForPackage(getContext(), myDSPackage);
                        }
                    }
                })
                .setNegativeButton(R.string.Common_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // dismissAllowingStateLoss lets the dialog close even if the host has
                        // already saved its state.
                        dismissAllowingStateLoss();
                    }
                })
                .create();
    }
}
