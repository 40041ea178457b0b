package com.peldeto.mym.activity.clubs;

import android.os.Bundle;
import android.widget.EditText;

import com.peldeto.bouser.mym.event.BOConfirmationContractSuccessEvent;
import com.peldeto.bouser.mym.event.BOContracConfirmationErrorEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Activation of the DS Club contract of the selected car: the user enters the club code and
 * validates. Once the back office confirms the contract, the screen closes with RESULT_OK so that
 * the caller opens the club.
 */
public class ClubCGUActivity extends BaseActivity {

    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_cgu);
        initToolbar();
        setTitle(R.string.Club_Title);
        code = findViewById(R.id.code);
        findViewById(R.id.btn_validate).setOnClickListener(v -> validate());
    }

    private void validate() {
        try {
            showOverlayProgress(true);
            BOUserService.getInstance(this).activateClubContract(getUserEmail(), getSelectedCarVin(), code.getText().toString());
        } catch (NoConnectivityException e) {
            showOverlayProgress(false);
            showNetworkError();
        }
    }

    public void onEventMainThread(BOConfirmationContractSuccessEvent event) {
        showOverlayProgress(false);
        setResult(RESULT_OK);
        finish();
    }

    public void onEventMainThread(BOContracConfirmationErrorEvent event) {
        showOverlayProgress(false);
        showError(null, event.getErrorCode());
    }
}
