package com.peldeto.mym.activity.login;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Classe definissant l'affichage d'une modification d'une adresse email.
 *
 */
public class EditEmailActivity extends BaseActivity {

    /**
     * {@inheritDoc}
     *
     * @see BaseActivity#onCreate(Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        // The fragment is added on the first onCreate call only, using EditPasswordFragment's class name as
        // its tag.
        super.onCreate(savedInstanceState);
        // Setup view
        setContentView(R.layout.activity_with_fragment);
        setTitle(getString(R.string.Email_Modification_Page_Title));
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });


        // Load fragment
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    R.id.fragment_container, new EditEmailFragment(), EditPasswordFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so returning to the screen from the background pushes the
        // screen event again.
        taggingRepository.pushOpenScreenEvent("ACCOUNT_CHANGEEMAIL");
    }
}
