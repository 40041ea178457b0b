package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;

/**
 * Result of an authentication manager call: onSuccess with whether this device is activated for strong authentication, or onFailure with the error.
 */
public interface AMDeviceStatusCallback
{
    void onSuccess(boolean isDeviceActivated);

    void onFailure(AMError error);
}
