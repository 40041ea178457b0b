package com.peldeto.mym.activity.userprofil;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Edition of the user's profile: hosts EditUserProfileFragment, which finishes this screen once saved.
 */
public class EditUserProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment restores itself after a recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new EditUserProfileFragment())
                    .commit();
        }
    }
}
