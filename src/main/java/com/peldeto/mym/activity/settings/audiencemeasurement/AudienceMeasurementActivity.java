/*
 * Shows a settings screen with one switch per AudienceMeasurement constant, stacked inside the
 * ll_container layout. onCreate inflates the layout, sets up the toolbar, caches the container and
 * then builds the switches, so the container must be looked up before initView runs. Each switch
 * starts from the stored value for its constant's preference key and writes back through
 * setBooleanFromPreferenceKey when toggled. Only GDPR_PREF_COOKIE is backed by
 * GDPRPreferencesManager; any other key reads as off and its changes are dropped.
 */
package com.peldeto.mym.activity.settings.audiencemeasurement;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.GDPRPreferencesManager;
import com.peldeto.mym.view.SettingSwitchView;

public class AudienceMeasurementActivity extends BaseActivity {


    private LinearLayout llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audience_measurement);
        setTitle(getString(R.string.GA_Consent_Menu_Title));
        Toolbar toolbar = findViewById(com.peldeto.mym.mycitroen.R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar may return null; the exception is only logged, so the screen still
        // builds without the up arrow.
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (NullPointerException e) {
            MyMLogger.INSTANCE.e("NullPointer exception on getSupportActionBar().setDisplayHomeAsUpEnabled(true)");
        }
        findViewById();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the open-screen event is pushed each time it
        // becomes visible, not only on creation.
        pushOpenScreenEvent("SETTINGS_AUDIENCE", "USER_PROFILE");
    }

    private void findViewById(){
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
    }

    private void initView(){

        AudienceMeasurement[] array = AudienceMeasurement.values();
        for (int index = 0; index < array.length; index++) {
            // Declared final so each anonymous listener captures its own iteration's key.
            final String preferenceKey = array[index].getPreferenceKey();
            SettingSwitchView settingSwitchView = new SettingSwitchView(this);
            settingSwitchView.init(array[index].getIdString(), getBooleanFromPreferenceKey(preferenceKey));
            settingSwitchView.setListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setBooleanFromPreferenceKey(preferenceKey, isChecked);
                }
            });
            llContainer.addView(settingSwitchView);
        }
    }

    private void setBooleanFromPreferenceKey(String preferenceKey, boolean value){
        if("GDPR_PREF_COOKIE".equals(preferenceKey)){
            GDPRPreferencesManager.setGTMCookieEnabled(this, value);
            // The click event fires only for the recognised key, after the new value is stored.
            pushClickEvent("SETTINGS_AUDIENCE_PAGE", "CLICK_OPTIN_GA", "SWITCH_OPTIN_GA", "");
        }
    }

    private boolean getBooleanFromPreferenceKey(String preferenceKey){
        if("GDPR_PREF_COOKIE".equals(preferenceKey)){
            return GDPRPreferencesManager.isGTMCookieEnabled(this);
        }
        return false;
    }
}
