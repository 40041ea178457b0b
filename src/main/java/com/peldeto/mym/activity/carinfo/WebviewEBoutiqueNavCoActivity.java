package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;

import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

/**
 * The e-shop page of the connected navigation, titled with the label of the button that opened it.
 */
public class WebviewEBoutiqueNavCoActivity extends AbstractWebViewActivity {
    public static final String TITLE_KEY = "TITLE_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(TITLE_KEY);
        if (title != null) setTitle(title);
    }

    @Override
    protected String getUrl() {
        return SharedPreferencesHelper.getInstance(this).getEboutiqueNavcoUrl();
    }
}
