/*
 * Hosts the password-change screen. The toolbar's navigation button acts as back. An
 * EditPasswordFragment is added only on first creation, and each start logs an open-screen event.
 */
package com.peldeto.mym.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class EditPasswordActivity extends BaseActivity {

    private Toolbar toolbar;

    /**
     * Starts this activity from any Context using a plain Intent with no extras.
     */
    public static void launchActivity(final Context context) {
        context.startActivity(new Intent(context, EditPasswordActivity.class));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_player_view);

        setTitle(getString(R.string.UserAccount_ChangePassword));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });

        // A restored activity already has its fragment back from saved state, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.container, EditPasswordFragment.newInstance(), EditPasswordFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("ACCOUNT_CHANGEPASSWORD");
    }
}
