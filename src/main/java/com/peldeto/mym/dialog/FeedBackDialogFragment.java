/*
 * Shows a non-cancellable follow-up prompt offering to contact support, leave a suggestion or be
 * asked later. onAttach keeps the context, onCreateDialog inflates and labels the view, and
 * onStart builds one click listener that routes each button by view id. The support and later
 * choices restart the rating prompt by writing the current time and a zero count under
 * StoreRatingDialogFragment's preference keys, so checkShowRatingDialog starts counting views
 * afresh.
 */
package com.peldeto.mym.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.base.view.activities.ContactSupportActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class FeedBackDialogFragment extends BaseDialogFragment {


    private TextView tvLater;
    private TextView tvSuggest;

    private TextView tvContact;
    private TextView tvTitle;
    private Context ctx;
    private SharedPreferencesHelper sharedPreferencesHelper;
    private View.OnClickListener onClickListener;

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
        ViewGroup content = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        // The views must be looked up before initView, which writes the title into tvTitle.
        findViewById(content);
        initView();
        builder.setCancelable(false);
        builder.setView(content);
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The fragment-level call is the one that holds: DialogFragment copies its own cancelable
        // flag onto the dialog after onCreateDialog returns, so without it the back key would
        // close the dialog.
        setCancelable(false);

        return dialog;
    }


    private void initView() {
        tvTitle.setText(getString(R.string.RLC_ContactForm_Popin2_Text,getString(R.string.app_name)));
    }
    private void findViewById(View v) {

        tvSuggest = v.findViewById(R.id.btn_suggest);
        tvContact = v.findViewById(R.id.btn_contact);
        tvLater = v.findViewById(R.id.btn_later);
        tvTitle = v.findViewById(R.id.title);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh listener is built on each start and attached to all three buttons; it dispatches
        // on the tapped view's id.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_contact) {
                    goToSupport();
                } else if (view.getId() == R.id.btn_later) {
                    askLater();
                } else if (view.getId() == R.id.btn_suggest) {
                    goToSuggest();
                }
            }
        };
        setListener();
    }

    private void setListener() {
        tvSuggest.setOnClickListener(onClickListener);
        tvContact.setOnClickListener(onClickListener);
        tvLater.setOnClickListener(onClickListener);
    }


    /**
     * Writing now as the first-view date and zero as the count means checkShowRatingDialog returns
     * true again only on its sixth call and after at least MIN_DAYS_COUNT days, as measured by
     * CalendarUtils.getDifferenceDays.
     */
    private void askLater() {
        BaseActivity.taggingRepository.pushClickEvent("CONTACTFORM_POPIN_2", "CLICK_POPIN_2_LATER", "CLOSE_CONTACTFORM_POPIN");
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(StoreRatingDialogFragment.PREF_RATE_APP_FIRST_VIEW_DATE, System.currentTimeMillis()).commit();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(StoreRatingDialogFragment.PREF_RATE_APP_COUNT_VIEWS, 0).commit();
        dismiss();
    }

    /**
     * Only closes the dialog; no counters are touched, so the rating prompt keeps its current
     * schedule.
     */
    private void goToSuggest() {
        dismiss();
    }


    /**
     * Opens the support screen from the attached context, then applies the same counter reset as
     * askLater before closing.
     */
    private void goToSupport() {
        BaseActivity.taggingRepository.pushClickEvent("CONTACTFORM_POPIN_2", "CLICK_POPIN_2_CONTACT_SUPPORT", "OPEN_CONTACTFORM_PAGE");
        ctx.startActivity(new Intent(ctx, ContactSupportActivity.class));
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong(StoreRatingDialogFragment.PREF_RATE_APP_FIRST_VIEW_DATE, System.currentTimeMillis()).commit();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(StoreRatingDialogFragment.PREF_RATE_APP_COUNT_VIEWS, 0).commit();
        dismiss();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop; onStart builds and attaches a new one when the dialog is shown again.
        onClickListener = null;
    }
}
