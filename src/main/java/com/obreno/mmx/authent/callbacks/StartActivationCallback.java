package com.obreno.mmx.authent.callbacks;

import com.obreno.mmx.authent.AMError;
import com.obreno.mmx.authent.enums.AMEnrolledStatus;

/**
 * Result of an authentication manager call: onSuccess with the enrolment status once the activation started, or onFailure with the error.
 */
public interface StartActivationCallback
{
    void onSuccess(AMEnrolledStatus status);

    void onFailure(AMError error);
}
