/*
 * Sends a booking request for one parcelled offer with the user's comment. The progress overlay is
 * shown before the request and hidden by whichever result event arrives, or at once when there is
 * no connectivity. Success finishes the screen with RESULT_OK; failure shows the error and keeps
 * the form for another try.
 */
package com.peldeto.mym.activity.clubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.peldeto.bouser.mym.bo.ClubOfferBO;
import com.peldeto.bouser.mym.event.BOBookClubEventErrorEvent;
import com.peldeto.bouser.mym.event.BOBookClubEventSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Booking form of a club offer that is booked on request: the user adds a comment and sends the
 * booking. On success the screen closes with RESULT_OK.
 */
public class ClubDSReserveOfferActivity extends BaseActivity {

    /**
     * Intent keys written by launchActivity and read back in onCreate.
     */
    private static final String EXTRA_OFFER = "EXTRA_OFFER";
    private static final String EXTRA_IS_EVENT = "EXTRA_IS_EVENT";

    private ClubOfferBO offer;
    private boolean isEvent;
    private EditText comment;

    public static void launchActivity(Activity activity, ClubOfferBO offer, boolean isEvent) {
        Intent intent = new Intent(activity, ClubDSReserveOfferActivity.class);
        intent.putExtra(EXTRA_OFFER, offer);
        intent.putExtra(EXTRA_IS_EVENT, isEvent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_reserve_offer);
        initToolbar();
        // The offer extra is required, since setTitle below dereferences it.
        offer = getIntent().getParcelableExtra(EXTRA_OFFER);
        // A missing flag counts as false.
        isEvent = getIntent().getBooleanExtra(EXTRA_IS_EVENT, false);
        setTitle(offer.getTitle());
        comment = findViewById(R.id.comment);
        findViewById(R.id.reserveButton).setOnClickListener(v -> reserve());
    }

    private void reserve() {
        try {
            // Shown before the call, so the catch below can hide it again when no request goes
            // out.
            showOverlayProgress(true);
            // An empty comment field is sent as an empty string.
            BOUserService.getInstance(this).bookClubOffer(getUserEmail(), getSelectedCarVin(), isEvent, offer.getId(), 1, null, comment.getText().toString());
        } catch (NoConnectivityException e) {
            showOverlayProgress(false);
            showNetworkError();
        }
    }

    public void onEventMainThread(BOBookClubEventSuccessEvent event) {
        showOverlayProgress(false);
        // Set before finish, so the result goes with this closing.
        setResult(RESULT_OK);
        finish();
    }

    public void onEventMainThread(BOBookClubEventErrorEvent event) {
        showOverlayProgress(false);
        // The form and its comment stay, so the user can send again.
        showError(null, event.getErrorCode());
    }
}
