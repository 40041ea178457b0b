/*
 * Callback through which the SDK passes a client the new user.
 */
package com.evrara.apmservices.sdk;

import com.evrara.apmservices.model.APMUser;

public interface APMServicesUserListener
{
    void apmServicesUserChanged(APMUser _newUser);
}
