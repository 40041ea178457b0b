/*
 * Shows the offers page in a web view and styles the toolbar by brand. onCreate sets the title and
 * toolbar colours. getUrl builds the page address from the middleware base and offers path from
 * Parameters, then a brand code. Next come the selected car and user fields from setParameters,
 * and finally the getVinsParam and getLCDVsParam suffixes.
 */
package com.peldeto.mym.activity.contact;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractWebViewActivity;

/***
 * Affichage de la page des offres
 */
public class WebviewOffersActivity extends AbstractWebViewActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.UserMenu_Offers);
        if(isPeugeot()){
            // For Peugeot the toolbar gets its own background, and the first TextView child found
            // among the toolbar's children is treated as the title and recoloured; if no such
            // child exists, only the background changes.
            toolbar.setBackgroundColor(ContextCompat.getColor(this,R.color.webViewOfferToolbarBackground));
            TextView toolbarTitel = null;
            for(int i=0; i< toolbar.getChildCount(); i++){
                View view = toolbar.getChildAt(i);
                if(view instanceof TextView){
                    toolbarTitel = (TextView)view;
                    break;
                }
            }
            if(toolbarTitel != null){
                toolbarTitel.setTextColor(ContextCompat.getColor(this,R.color.webViewOfferToolbarText));
            }
        }
        // This check is independent of the Peugeot branch and runs after it, so whenever isDS() is
        // true this fixed colour is the background that remains.
        if(isDS()) {
            toolbar.setBackgroundColor(Color.parseColor("#2f2726"));
        }
    }

    @Override
    protected String getUrl() {
        String urlBase = Parameters.getInstance(this).getURLMiddleware() + Parameters.getInstance(this).getUrlOffres();

        // Citroen is tested first, then Peugeot, and any other brand falls through to "myd". Every
        // branch adds the same fixed prefix, and the trailing "&" stays even when setParameters
        // returns an empty string.
        if(isCitroen())
            urlBase +="&idpdv=0&hf=0&o=myc&"+ setParameters();
        else if(isPeugeot())
            urlBase +="&idpdv=0&hf=0&o=myp&"+ setParameters();
        else
            urlBase +="&idpdv=0&hf=0&o=myd&"+ setParameters();

        return  urlBase +
                getVinsParam() +
                getLCDVsParam();
    }

    @Override
    protected boolean hasExternalLinks() {
        return true;
    }


    private String setParameters() {
        // Builds the selected-car part of the query; with no selected car it returns an empty string.
        UserBO user = getUserBO();
        UserCarBO car = getSelectedCar();
        String queryParams = "";

        if (car != null) {
            String phone = "";
            // The mobile number wins over the landline; if both are null the phone parameter is
            // sent empty.
            if (user.getMobile() != null) {
                phone = user.getMobile();
            } else if (user.getPhone() != null){
                phone = user.getPhone();
            }

            // The contract flag is "yes" whenever a "services" contract lookup for this user and
            // VIN returns anything non-null, otherwise "no".
            String contract = UserProfileService.getInstance().getUserContract(getUserEmail(), car.getVin(), "services") != null ? "yes" : "no";
            // The email is encoded with '@' left unescaped and the names and phone are encoded,
            // while VIN, mileage and the civility below are appended as they are.
            queryParams = "vin=" + car.getVin() + "&km=" + car.getMileage() + "&contract=" + contract + "&email=" + Uri.encode(user.getEmail(), "@")
                    + "&lastname=" + Uri.encode(user.getLastName()) + "&firstname=" + Uri.encode(user.getFirstName())+"&phone="+Uri.encode(phone);
            if(user.getTitle() != null){
                queryParams += "&civility="+ user.getTitle();
            }

        }
        return queryParams;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so returning to this screen logs the OFFERS screen again.
        pushOpenScreenEvent("OFFERS", "USER_PROFILE");

    }
}
