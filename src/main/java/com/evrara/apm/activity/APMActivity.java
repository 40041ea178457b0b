/*
 * Activity base that hands five lifecycle callbacks to the shared APMPublic instance, each after
 * the superclass call.
 */
package com.evrara.apm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evrara.apm.sdk.APMPublic;

public class APMActivity extends FragmentActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        APMPublic.sharedInstance(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate also passes the launching intent along with the saved state, which is null on a
        // first start.
        APMPublic.sharedInstance(this).onCreate(savedInstanceState, getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        APMPublic.sharedInstance(this).onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();

        APMPublic.sharedInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getIntent() here still returns the launching intent, since onNewIntent only forwards the
        // new intent and never calls setIntent.
        APMPublic.sharedInstance(this).onResume(this, getIntent());
    }
}
