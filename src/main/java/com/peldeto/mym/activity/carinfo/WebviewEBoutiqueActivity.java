package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

/**
 * The e-shop of the connected services, on the page the caller gives, by default the connect packs.
 */
public class WebviewEBoutiqueActivity extends AbstractWebViewActivity {
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_IS_NAVCO = "EXTRA_IS_NAVCO";

    /**
     * Opens the e-shop on this page; isNavCo tells the connected-navigation offers from the packs.
     */
    public static void launchActivity(Context context, String url, boolean isNavCo) {
        Intent intent = new Intent(context, WebviewEBoutiqueActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_IS_NAVCO, isNavCo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushOpenScreenEvent(getIntent().getBooleanExtra(EXTRA_IS_NAVCO, false) ? "ESHOP_NAVCO" : "ESHOP_CONNECT_PACKS", "");
    }

    @Override
    protected String getUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        return url != null ? url : SharedPreferencesHelper.getInstance(this).getEboutiqueConnectPacksURL();
    }
}
