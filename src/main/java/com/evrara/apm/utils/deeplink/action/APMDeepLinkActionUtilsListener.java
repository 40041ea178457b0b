package com.evrara.apm.utils.deeplink.action;

import java.util.HashMap;

public interface APMDeepLinkActionUtilsListener {

    /**
     * User clicked on button Go on dialog for deep link action
     */
    void apmDeepLinkActionButtonGoClicked(String deepLinkAction, String deepLinkActionFunction, HashMap deepLinkActionParams);

}
