/*
 * Asks whether the user likes the app and branches to one of four outcomes. Yes marks the like
 * prompt as ignored and opens StoreRatingDialogFragment, No hands off to the host through
 * OnLikeAppDialogListener, Later restarts the rating counters shared with
 * StoreRatingDialogFragment, and Never marks the prompt as ignored. All buttons share one click
 * listener that onStart builds and onStop clears, and every branch pushes a click event before the
 * dialog closes.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class LikeAppDialogFragment extends BaseDialogFragment {

    /**
     * Implemented by the host; called on the No branch just before this dialog is dismissed.
     */
    public interface OnLikeAppDialogListener {
        void displayFeedBackDialog();
    }

    private TextView tvLater;
    private TextView tvNever;
    private TextView tvYes;
    private TextView tvNo;
    private Context ctx;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private View.OnClickListener onClickListener;
    private OnLikeAppDialogListener onLikeAppDialogListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(context);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        ViewGroup content = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_like_app, null);
        // The buttons are looked up here but only get their listener in onStart.
        findViewById(content);
        builder.setCancelable(false);
        builder.setView(content);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void findViewById(View v) {
        tvNo = v.findViewById(R.id.btn_no);
        tvYes = v.findViewById(R.id.btn_yes);
        tvLater = v.findViewById(R.id.btn_later);
        tvNever = v.findViewById(R.id.btn_never);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Dispatches on view id; rebuilt on every start because onStop clears the field.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_no) {
                    BaseActivity.taggingRepository.pushClickEvent("CONTACTFORM_POPIN", "CLICK_POPIN_NO", "OPEN_CONTACTFORM_SECONDEPOPIN");
                    // setOnLikeAppDialogListener must be called before the user taps No for the
                    // feedback popup to be shown. The listener is not kept when the dialog is recreated.
                    if (onLikeAppDialogListener != null) {
                        onLikeAppDialogListener.displayFeedBackDialog();
                    }
                    dismiss();
                } else if (view.getId() == R.id.btn_yes) {
                    showRatingDailog();
                } else if (view.getId() == R.id.btn_later) {
                    askLater();
                } else if (view.getId() == R.id.btn_never) {
                    dontAskAgain();
                }
            }
        };
        setListener();
    }

    private void setListener() {
        tvYes.setOnClickListener(onClickListener);
        tvNo.setOnClickListener(onClickListener);
        tvLater.setOnClickListener(onClickListener);
        tvNever.setOnClickListener(onClickListener);
    }

    /**
     * Sets the like-app ignore flag; the Later button of StoreRatingDialogFragment is where it is
     * cleared again.
     */
    private void dontAskAgain() {
        BaseActivity.taggingRepository.pushClickEvent("CONTACTFORM_POPIN", "CLICK_POPIN_NEVERASK", "CLOSE_CONTACTFORM_POPIN");
        sharedPreferencesHelper.setIgnorePopupLikeApp(true);
        dismiss();
    }

    /**
     * Sets the ignore flag before showing the rating dialog, so it holds whatever happens next;
     * that dialog's Later clears it, while its Rate and Close stop the rating prompt through its
     * own keys.
     */
    private void showRatingDailog() {
        BaseActivity.taggingRepository.pushClickEvent("CONTACTFORM_POPIN", "CLICK_POPIN_YES", "OPEN_APP_NOTATION");
        sharedPreferencesHelper.setIgnorePopupLikeApp(true);

        try {
            StoreRatingDialogFragment dialog = new StoreRatingDialogFragment();
            // Shown on the host activity's fragment manager, not a child manager of this fragment,
            // so it stays up after this dialog is dismissed below; ctx must be a BaseActivity, and
            // any failure, including the cast, is logged instead of thrown.
            dialog.show(((BaseActivity) ctx).getSupportFragmentManager(), "dialog_rating");
        } catch (Exception e) {
            Logger.get().e(StoreRatingDialogFragment.class, " ", "checkShowRatingDialog", "Could not show popup",
                    e);
        }
        dismiss();
    }

    /**
     * Same reset as the feedback dialog's Later: the first-view date becomes now and the view
     * count zero, restarting the six-call, MIN_DAYS_COUNT-day wait in checkShowRatingDialog.
     */
    private void askLater() {
        BaseActivity.taggingRepository.pushClickEvent("CONTACTFORM_POPIN", "CLICK_POPIN_LATER", "CLOSE_CONTACTFORM_POPIN");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(StoreRatingDialogFragment.PREF_RATE_APP_FIRST_VIEW_DATE, System.currentTimeMillis()).commit();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(StoreRatingDialogFragment.PREF_RATE_APP_COUNT_VIEWS, 0).commit();
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        onClickListener = null;
    }

    public void setOnLikeAppDialogListener(OnLikeAppDialogListener onLikeAppDialogListener) {
        this.onLikeAppDialogListener = onLikeAppDialogListener;
    }
}
