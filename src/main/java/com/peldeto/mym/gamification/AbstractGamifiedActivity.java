/*
 * Base activity that fetches a GamificationService from the application in onCreate. It then
 * forwards each later lifecycle callback to that service, always after the superclass call, so
 * subclasses get gamification hooks without extra code.
 */
package com.peldeto.mym.gamification;

import android.content.Intent;
import android.os.Bundle;

import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.activity.BaseActivity;

public abstract class AbstractGamifiedActivity extends BaseActivity {

    protected GamificationService gamificationService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be a MyMarqueApplication; any other Application class throws
        // ClassCastException here. The service is requested with this activity as argument.
        gamificationService = ((MyMarqueApplication) getApplicationContext()).getGamificationService(this);
        gamificationService.onActivityCreate(savedInstanceState, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        gamificationService.onActivityResume(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        gamificationService.onActivityPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        gamificationService.onActivityNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        gamificationService.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * Getters
     */

    /**
     * Gets the gamification service.
     *
     * @return the gamification service
     */
    public GamificationService getGamificationService() {
        // Null until onCreate has run, because the field is only assigned there.
        return gamificationService;
    }
}
