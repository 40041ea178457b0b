/*
 * Turns URLs of the SDK scheme, loaded in a web view, into calls on the APMSdk singleton. The URL
 * is split on slashes: the third component picks the command (triggerAction, addActions or
 * selectClassID) and the fourth is its argument. For addActions, the argument is URI-decoded,
 * parsed as a JSON object, turned into actions and registered one by one. The boolean result tells
 * the caller whether the URL belonged to the SDK scheme.
 */
package com.evrara.apmservices.sdk.web_interface;

import android.net.Uri;
import android.webkit.WebView;

import com.evrara.apmservices.model.APMAction;
import com.evrara.apmservices.sdk.APMSdk;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * webView JavaScriptInterface for the SDK services
 *
 */
public final class APMServicesJavaScriptInterface {
    
    /**
     * handle the SDK URL scheme calls made from a web page
     *
     * @param webView the web view loading the URL
     * @param urlString the URL to handle
     * @return true when the URL uses the SDK scheme
     */
    public static boolean handleUrlSchemeAppsmiles (WebView webView, String urlString) {
        // Stays false for null URLs and for URLs of any other scheme, so only those are reported
        // as not handled.
        boolean hasBeenHandled = false;
        
        if(urlString != null && urlString.startsWith("appsmilessdk://"))
        {
//        appsmilessdk://triggerAction/<ACTION_NAME>
            
            final String uriString = urlString;
            // Set before any parsing, so an SDK-scheme URL counts as handled even when its command
            // is unknown or its handling throws.
            hasBeenHandled = true;
            
            APMServicesUtils.debugLog("call JavascriptInterface:appsmilessdk");
            try {
                String[] urlStringComponent = uriString.split("/");
                if (urlStringComponent.length > 1) {
                    
                    if (urlStringComponent[2].equals("triggerAction") && (urlStringComponent.length) > 2) {
                        APMServicesUtils.debugLog("call JavascriptInterface:appsmilessdk://triggerAction");
                        final String actionName = urlStringComponent[3];
                        APMSdk.getInstance().triggerAction(actionName);
                    }
                    else if (urlStringComponent[2].equals("addActions") && (urlStringComponent.length) > 2) {
                        APMServicesUtils.debugLog("call JavascriptInterface:appsmilessdk://addActions");
                        final String jsonActionsString = urlStringComponent[3];
                        if (jsonActionsString != null) {
                            // Decoding runs after the split, so the JSON must arrive URI-encoded;
                            // a raw slash inside it would have cut the argument at the split.
                            String decodedJsonString = Uri.decode(jsonActionsString);
                            // Malformed JSON throws a JSONException here, which the catch below
                            // prints.
                            final JSONObject jsonActions = new JSONObject(decodedJsonString);
                            
                            ArrayList<APMAction> actions = APMServicesUtils.createListActionsFromJsonActions(jsonActions);
    
                            // A null or empty action list registers nothing.
                            if (actions != null && actions.size() > 0) {
                                for (int i = 0; i < actions.size(); i++) {
                                    APMSdk.getInstance().registerAction(actions.get(i));
                                }
                            }
                        }
                    } else if (urlStringComponent[2].equals("selectClassID") && (urlStringComponent.length) > 2) {
                        APMServicesUtils.debugLog("call JavascriptInterface:appsmilessdk://selectClassID");
                        final String classID = urlStringComponent[3];
                        APMSdk.getInstance().selectClassID(classID);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                hasBeenHandled = true;
            }
        }
        
        return hasBeenHandled;
    }
}
