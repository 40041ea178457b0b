/*
 * Decides when to prompt for a store rating and shows the rating dialog with rate, later and close
 * buttons. checkShowRatingDialog counts calls and the time since a first-view date, both kept in
 * default shared preferences under keys the other dialogs in this package also reset. Rate and
 * Close write -1 to stop future prompts, while Later restarts the counting and clears the like-app
 * ignore flag through SharedPreferencesHelper. The static helper used by resetForLater is assigned
 * in onCreateDialog, so the dialog must be created before any of its buttons run.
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

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.AppUtils;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.Date;

public class StoreRatingDialogFragment extends BaseDialogFragment {
    /**
     * Package-visible keys that LikeAppDialogFragment and FeedBackDialogFragment also write
     * directly; the date holds epoch milliseconds, with 0 meaning unset and -1 meaning never ask
     * again.
     */
    protected static final String PREF_RATE_APP_COUNT_VIEWS = "PREF_RATE_APP_COUNT_VIEWS";
    protected static final String PREF_RATE_APP_FIRST_VIEW_DATE = "PREF_RATE_APP_FIRST_VIEW_DATE";

    public static final int MIN_DAYS_COUNT = 4;

    private static SharedPreferencesHelper sharedPreferencesHelper;

    /**
     * Each call counts as one view and stores the incremented count, so it has side effects even
     * when it returns false; e.g. with a stored count of 5 and a first-view date five days back,
     * the count becomes 6 and the result is true, while the same count with a date two days back
     * gives false.
     */
    public static boolean checkShowRatingDialog(Context context) {
        long pRateFirstViewDate = PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREF_RATE_APP_FIRST_VIEW_DATE, 0);

        // -1 is written by neverAsk; testing it first means the -1 count stored alongside it is
        // never incremented.
        if (pRateFirstViewDate == -1) {
            //The user asked never to be prompted again
            return false;
        }

        int pRateCountViews = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_RATE_APP_COUNT_VIEWS, 0);

        // On the first call ever, the first-view date becomes now, so the day check cannot pass
        // until MIN_DAYS_COUNT days later.
        if (pRateFirstViewDate == 0) {
            //The user never saw the dialogue before
            pRateFirstViewDate = System.currentTimeMillis();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putLong(PREF_RATE_APP_FIRST_VIEW_DATE, pRateFirstViewDate).commit();
        }

        boolean toast = false;

        pRateCountViews++;

        // Calls after the sixth keep incrementing and keep returning true whenever the day check
        // passes, until a reset writes the count back.
        if (pRateCountViews >= 6) {
            long dateDif = CalendarUtils.getDifferenceDays(new Date(pRateFirstViewDate),
                    new Date());

            if (dateDif >= MIN_DAYS_COUNT) {
                toast = true;
            }
        }

        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_RATE_APP_COUNT_VIEWS, pRateCountViews).commit();
        return toast;
    }

    /**
     * Reads the static helper assigned in onCreateDialog, so it can only run from a created
     * dialog; it also clears the ignore flag that LikeAppDialogFragment's Yes and Never set.
     */
    private static void resetForLater(Context context) {
        //reset current counter
        sharedPreferencesHelper.setIgnorePopupLikeApp(false);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREF_RATE_APP_FIRST_VIEW_DATE, System.currentTimeMillis()).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_RATE_APP_COUNT_VIEWS, 0).commit();
    }

    /**
     * Writing -1 to the date makes checkShowRatingDialog return false on its first test from then
     * on.
     */
    private static void neverAsk(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(PREF_RATE_APP_FIRST_VIEW_DATE, -1).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PREF_RATE_APP_COUNT_VIEWS, -1).commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), R.style.CustomAlertDialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // resetForLater is static and reads this field, so it must be assigned here before the
        // Later button can work.
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(context);
        ViewGroup content = (ViewGroup) getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_rate_application, null);

        TextView txtTitle = (TextView) content.findViewById(R.id.txt_title);
        txtTitle.setText(getString(R.string.AppRating_Title, getString(R.string.MyBrand)));

        content.findViewById(R.id.btn_validate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops future prompts before opening the store page for this app's own package;
                // dismissAllowingStateLoss avoids an exception if the fragment state has already
                // been saved.
                neverAsk(getContext());
                AppUtils.lauchPlayStoreForPackage(getContext(),
                        getContext().getApplicationContext().getPackageName());
                dismissAllowingStateLoss();
                BaseActivity.taggingRepository.pushClickEvent("APP_RATING", "CLICK_RATE", "APP_RATING_OPEN_STORE");
            }
        });


        content.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the six-call, MIN_DAYS_COUNT-day wait instead of stopping prompts.
                resetForLater(getContext());
                dismissAllowingStateLoss();
                BaseActivity.taggingRepository.pushClickEvent("APP_RATING", "CLICK_LATER", "APP_RATING_LATER");
            }
        });

        content.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                neverAsk(getContext());
                dismissAllowingStateLoss();
                BaseActivity.taggingRepository.pushClickEvent("APP_RATING", "CLICK_NEVER", "APP_RATING_NEVER");
            }
        });

        builder.setView(content);

        return builder.create();

    }
}
