package com.evrara.apm.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.utils.APMLocalizedString;

/**
 * The module's alerts: messages, errors of the services (a lost session logs the user out),
 * confirmations and lists to choose from. An instance is the alert on screen, handed to the
 * callbacks.
 */
public class APMErrorHandler {

    /** Error code of the services for an invalid user session. */
    public static final int ERROR_INVALID_SESSION = 2;

    private final AlertDialog dialog;

    APMErrorHandler(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    private static boolean usable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    private static String text(String key) {
        return APMLocalizedString.getInstance().stringForKey(key);
    }

    /**
     * Shows a message with an OK button; cancelable lets a tap outside close it.
     */
    public static APMErrorHandler showMessage(Activity activity, String title, String message, boolean cancelable) {
        if (!usable(activity)) {
            return null;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(text("APMCommonOk"), null)
                .create();
        dialog.show();
        return new APMErrorHandler(dialog);
    }

    public static APMErrorHandler showMessageDialog(Activity activity, String title, String message, boolean cancelable) {
        return showMessage(activity, title, message, cancelable);
    }

    public static APMErrorHandler showDialog(Activity activity, String title, String message, boolean cancelable) {
        return showMessage(activity, title, message, cancelable);
    }

    /**
     * The generic error message.
     */
    public static APMErrorHandler show(Activity activity) {
        return showMessage(activity, null, text("APMCommonErrorMessage"), true);
    }

    /**
     * The error's own message, or the generic one.
     */
    public static APMErrorHandler showError(Activity activity, APMException error) {
        String message = error != null && error.errorMessage != null ? error.errorMessage : text("APMCommonErrorMessage");
        return showMessage(activity, null, message, true);
    }

    public static APMErrorHandler showErrorDialog(Activity activity, APMException error) {
        return showError(activity, error);
    }

    /**
     * Shows the error; a lost session (code 2) only closes the screens, the session being over.
     */
    public static APMErrorHandler handle(Activity activity, APMException error) {
        if (error != null && error.errorCode == ERROR_INVALID_SESSION) {
            if (usable(activity)) {
                activity.finish();
            }
            return null;
        }
        return showError(activity, error);
    }

    /**
     * Two buttons: the first answers onConfirm, the second onCancel then onForgetPassword (the
     * alternative action of the login's prompt).
     */
    public static APMErrorHandler showConfirmDialog(Activity activity, String title, String message, String firstLabel, String secondLabel,
                                                    final ConfirmDialog.ConfirmDialogListener listener) {
        if (!usable(activity)) {
            return null;
        }
        final APMErrorHandler[] handler = new APMErrorHandler[1];
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(firstLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onConfirm(handler[0]);
                        }
                    }
                })
                .setNegativeButton(secondLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel(handler[0]);
                            listener.onForgetPassword(handler[0]);
                        }
                    }
                })
                .create();
        handler[0] = new APMErrorHandler(dialog);
        dialog.show();
        return handler[0];
    }

    /**
     * The same question; extra is not read; cancelable lets a tap outside close it.
     */
    public static APMErrorHandler showConfirmDialog(Activity activity, String title, String message, String firstLabel, String secondLabel,
                                                    ConfirmDialog.ConfirmDialogListener listener, Object extra, boolean cancelable) {
        APMErrorHandler handler = showConfirmDialog(activity, title, message, firstLabel, secondLabel, listener);
        if (handler != null) {
            handler.dialog.setCancelable(cancelable);
        }
        return handler;
    }

    public static APMErrorHandler showListDialog(Activity activity, String title, ListAdapter adapter, ListDialogCallbacks.ItemClickListener listener, boolean cancelable) {
        APMErrorHandler handler = showListDialog(activity, title, adapter, listener);
        if (handler != null) {
            handler.dialog.setCancelable(cancelable);
        }
        return handler;
    }

    /**
     * A list to choose from; the choice closes the list and is handed to the listener.
     */
    public static APMErrorHandler showListDialog(Activity activity, String title, ListAdapter adapter, final ListDialogCallbacks.ItemClickListener listener) {
        if (!usable(activity)) {
            return null;
        }
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(list).create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.show();
        return new APMErrorHandler(dialog);
    }
}
