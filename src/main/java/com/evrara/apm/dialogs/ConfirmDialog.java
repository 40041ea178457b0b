package com.evrara.apm.dialogs;

import android.app.Activity;

/**
 * Questions and alerts asked by the module's screens (see APMErrorHandler for the buttons).
 */
public class ConfirmDialog {

    /**
     * The answers to a question; a screen overrides the ones its buttons need.
     */
    public interface ConfirmDialogListener {
        default void onConfirm(APMErrorHandler handler) {
        }

        default void onCancel(APMErrorHandler handler) {
        }

        default void onForgetPassword(APMErrorHandler handler) {
        }
    }

    /**
     * The question with its two buttons.
     */
    public static APMErrorHandler show(Activity activity, String title, String message, String firstLabel, String secondLabel,
                                       ConfirmDialogListener listener, Object extra, boolean cancelable) {
        return APMErrorHandler.showConfirmDialog(activity, title, message, firstLabel, secondLabel, listener, extra, cancelable);
    }

    public static APMErrorHandler showConfirm(Activity activity, String title, String message, String firstLabel, String secondLabel,
                                              ConfirmDialogListener listener, Object extra, boolean cancelable) {
        return show(activity, title, message, firstLabel, secondLabel, listener, extra, cancelable);
    }

    public static APMErrorHandler showAlert(Activity activity, String title, String message, boolean cancelable) {
        return APMErrorHandler.showMessage(activity, title, message, cancelable);
    }
}
