/*
 * Web view screen that records a DASHBOARD_LEDS open-screen event on creation and takes its
 * address from a view model resolved through Koin.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.base.view.viewmodel.WebviewDashboardLEDViewModel;
import com.peldeto.mym.activity.AbstractWebViewActivity;

import org.koin.java.KoinJavaComponent;

/**
 * The web page explaining the dashboard warning lights, at the address the settings give.
 */
public class WebviewDashboardLEDsActivity extends AbstractWebViewActivity {

    /**
     * Resolved when the activity object is constructed, before onCreate runs.
     */
    private final WebviewDashboardLEDViewModel webviewDashboardLEDViewModel =
            KoinJavaComponent.get(WebviewDashboardLEDViewModel.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushOpenScreenEvent("DASHBOARD_LEDS", "");
    }

    @Override
    protected String getUrl() {
        // The address is read from the view model each time it is asked for.
        return webviewDashboardLEDViewModel.getLedDashboardUrl();
    }
}
