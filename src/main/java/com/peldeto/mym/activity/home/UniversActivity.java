/*
 * Opens a WebView screen for the brand universe. onCreate styles the toolbar title per brand.
 * getUrl assembles the page address from the middleware base, the universe path, vehicle
 * parameters and a one-time cookie-banner flag. onResume logs a screen view each time the screen
 * returns. finish makes the screen slide out upward.
 */
package com.peldeto.mym.activity.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

public class UniversActivity extends AbstractWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up by the parent's onCreate, so the lookup must come after the super
        // call.
        TextView titleTextview =  toolbar.findViewById(R.id.txtBrandUnivers);

        String brandUpper = getString(R.string.brand_name).toUpperCase();
        // The uppercase brand is inserted into the Navigation_Univers format, and then the whole
        // title is uppercased through UIUtils.
        final String textTitle = UIUtils.toUppercase(this, getString(R.string.Navigation_Univers, brandUpper));

        // The brand word found inside the title is the span target for the styling below.
        String Title_brand = UIUtils.getBrandWord(brandUpper,textTitle);
        SpannableString spannableStringTitle = new SpannableString(textTitle);

        titleTextview.setTextColor(ContextCompat.getColor(this, R.color.my_marque_webview_title));

        // Peugeot gets a bold brand span. Citroen overrides the colour and applies a text
        // appearance to the brand. Any other brand shows the plain title in the colour set above.
        if (isPeugeot()) {
            UIUtils.spanStyleTextView(titleTextview, textTitle , Title_brand, Typeface.BOLD);
        } else if (isCitroen()){
            titleTextview.setTextColor(ContextCompat.getColor(this, R.color.currentCar));
            UIUtils.spanTextApperanceTextView(titleTextview,textTitle,Title_brand,R.style.MyUnivers_TextBrand);
        } else {
            titleTextview.setText(spannableStringTitle);
        }
    }


    @Override
    protected int getLayoutResourceID() {
        return R.layout.activity_webview_univers;
    }

    @Override
    protected boolean hasExternalLinks() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just on creation, so returning from another screen logs
        // another view.
        pushOpenScreenEvent("BRAND_UNIVERSE", "HOME");
    }

    @Override
    protected String getUrl() {
        String vinParam = getVinsParam();
        String lcdVinParam = getLCDVsParam();

        // Calling this has a side effect: it clears the first-connection flag. Only the first
        // qualifying getUrl call carries the parameter.
        String firstConnectionParameter = getCookieBannerParameter();

        return Parameters.getInstance(UniversActivity.this).getURLMiddleware() +
                Parameters.getInstance(UniversActivity.this).getUrlUnivers() +
                vinParam + lcdVinParam + firstConnectionParameter;
    }

    @Override
    public void finish() {
        super.finish();
        // The incoming screen gets no animation (0), and this one slides out toward the top.
        overridePendingTransition(0, R.anim.slide_out_top);
    }

    /**
     * Return the first connection parameter to add to the url of the webview
     * for the cookie banner
     */
    private String getCookieBannerParameter() {
        String BANNER_FIRST_CONNECTION = "";

        // Both conditions are needed. While offline the flag stays set, so the parameter is sent
        // on a later online load.
        if (SharedPreferencesHelper.getInstance(UniversActivity.this).isBrandUniverseFirstConnection() &&
                Connectivity.isOnline(getApplicationContext())) {

            // Starts with "&", so it is appended as one more query parameter after the vehicle
            // parameters.
            BANNER_FIRST_CONNECTION = "&firstConnection=true";
            // The flag is cleared as soon as the URL is built, before the page has loaded.
            SharedPreferencesHelper.getInstance(UniversActivity.this).setBrandUniverseFirstConnection(false);
        }

        return BANNER_FIRST_CONNECTION;
    }
}
