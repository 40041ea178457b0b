/*
 * Valet card. The call button opens the valet URL from preferences in an in-app browser and is
 * shown only when that URL is non-blank. The info icon opens a webview screen with the valet web
 * page URL from Parameters, and is shown and tinted only when that parameter is set. A screen
 * event is pushed each time the view is created.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.view.CustomTextView;
import com.peldeto.mym.view.InappBrowser;

public class SlidingCardValetFragment extends BaseFragment {

    // UI
    private ViewGroup root;
    private CustomTextView btnCall;
    private ImageView iconInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_card_valet, container, false);
        btnCall = root.findViewById(R.id.btn_call);
        iconInfo = root.findViewById(com.peldeto.mym.mycitroen.R.id.icon_info);

        initCard();

        return root;
    }

    private void initCard() {
        // Pushed from initCard, so once per view creation rather than on each resume.
        pushOpenScreenEvent("DS_BOOKING_FORM", "DSCLUB_BENEFIT");
        // Read once and captured by the click listener, so later preference changes are not seen
        // until the view is rebuilt.
        final String urlDsValet = SharedPreferencesHelper.getInstance(getContext()).getValetURL();

        // trim makes a whitespace-only URL count as missing: "  " hides the button.
        if (urlDsValet == null || urlDsValet.trim().isEmpty()) {
            btnCall.setVisibility(View.GONE);
        } else {
            btnCall.setVisibility(View.VISIBLE);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushClickEvent("HOME_DSCLUB_VALET", "CLICK_VALET_FORM_BUTTON", "OPEN_SERVICE_VALET_FORM", "DS_SERVICES_VALET_PARKING");

                    if (!urlDsValet.isEmpty()) {
                        final Uri uri = Uri.parse(urlDsValet);
                        // The browser gets the toolbar colour and back icon resources and opens
                        // the parsed Uri.
                        new InappBrowser(ctx, R.color.toolbar_background, R.drawable.ic_back).launchUrl(ctx, uri);
                    }
                }
            });
        }

        // The info icon is shown only when the OnlyYou valet webview URL is set.
        if (TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlOnlyYouValetWebview())) {
            iconInfo.setVisibility(View.GONE);
        } else {
            iconInfo.setVisibility(View.VISIBLE);
            iconInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushClickEvent("HOME_VALET", "CLICK_VALET_INFO_BUTTON", "OPEN_ONLYYOU_INFO_WEBVIEW", "");
                    // Title and URL go in the "arg_title" and "arg_url" extras; the URL is read
                    // from Parameters again at click time.
                    Intent intentWebView = new Intent(getContext(), WebviewSimpleActivity.class);
                    intentWebView.putExtra("arg_title", mRes.getString(R.string.Services_Menu_Title));
                    intentWebView.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlOnlyYouValetWebview());
                    startActivity(intentWebView);
                }
            });

            // Color for info picto
            Drawable wrappedDrawable = DrawableCompat.wrap(iconInfo.getDrawable().mutate());
            DrawableCompat.setTint(wrappedDrawable, UIUtils.getTextColor(getContext(), R.style.Contact_Assistance_TextTitle));
        }
    }
}
