// Stand-in for the Salesforce Marketing Cloud SDK (not served; push and analytics): the contact's
// profile id and attributes, written through to the push module's registration.
package com.salesforce.marketingcloud.sfmcsdk;

import com.salesforce.marketingcloud.MarketingCloudSdk;
import com.salesforce.marketingcloud.registration.RegistrationManager;

public final class Identity {
    private RegistrationManager registration() {
        MarketingCloudSdk sdk = MarketingCloudSdk.getInstance();
        return sdk == null ? null : sdk.getRegistrationManager();
    }

    public void setProfileId(String profileId) {
        RegistrationManager r = registration();
        if (r != null) {
            r.edit().setContactKey(profileId).commit();
        }
    }

    public void setProfileAttribute(String key, String value) {
        RegistrationManager r = registration();
        if (r != null) {
            r.edit().setAttribute(key, value).commit();
        }
    }

    public void clearProfileAttribute(String key) {
        RegistrationManager r = registration();
        if (r != null) {
            r.edit().clearAttribute(key).commit();
        }
    }
}
