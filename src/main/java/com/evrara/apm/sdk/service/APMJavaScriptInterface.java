package com.evrara.apm.sdk.service;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apmservices.model.APMAction;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Interface for HTML5 application
 */
final public class APMJavaScriptInterface {

    /**
     * Returns false only when the environment is invalid, the URL is null or the scheme differs;
     * every other URL returns true, including unknown commands, missing arguments and parse
     * errors.
     */
    public static boolean handleUrlSchemeAppsmiles(Activity activity, WebView webView, String url) {
        if (APMPrivateManager.isEnvironmentValid() && url != null && url.startsWith("appsmilessdk://")) {
            String callJsInterface = "call JavascriptInterface:appsmilessdk"; //callJavaScriptInterface
            DebugLog.log(callJsInterface);

            try {
                String splitUrl[] = url.split("/");
                if (splitUrl.length > 3) {
                    if (splitUrl[2].equals("triggerAction") && splitUrl.length > 2) {
                        callJsInterface = callJsInterface + "://triggerAction";
                        DebugLog.log(callJsInterface);
                        String code = splitUrl[3];
                        APMPrivateManager.sharedInstancePrivate().triggerAction(activity, code);
                        return true;
                    }
                    else if (splitUrl[2].equals("addActions") && splitUrl.length > 2) {
                        callJsInterface = callJsInterface + "://addActions";
                        DebugLog.log(callJsInterface);
                        // The JSON arrives percent-encoded in one path segment; decoding happens
                        // after the split, so a "/" encoded as %2F survives intact.
                        String jsonActions = splitUrl[3];
                        if (jsonActions != null) {
                            jsonActions = Uri.decode(jsonActions);
                            JSONObject jsonObjectActions = new JSONObject(jsonActions);
                            ArrayList<APMAction> listActions = APMServicesUtils.createListActionsFromJsonActions(jsonObjectActions);
                            if (listActions != null) {
                                for(int i = 0; i < listActions.size(); i++) {
                                    APMPrivateManager.sharedInstancePrivate().registerAction(activity, listActions.get(i));
                                }
                            }
                        }
                    }
                    else if (splitUrl[2].equals("selectClassID") && splitUrl.length > 2) {
                        callJsInterface = callJsInterface + "://selectClassID";
                        APMServicesUtils.debugLog(callJsInterface);
                        String classID = splitUrl[3];
                        APMPrivateManager.sharedInstancePrivate().selectClassID(classID);
                        return true;
                    }
                }
            }
            catch(Exception e) {
                // Any failure, such as invalid JSON, is printed and swallowed, and the URL still
                // counts as handled.
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

}
