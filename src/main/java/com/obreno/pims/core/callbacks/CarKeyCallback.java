package com.obreno.pims.core.callbacks;

import com.obreno.mmx.carKey.enums.CarKeyError;

/**
 * Result of a car key call of {@link com.obreno.pims.core.managers.PIMSCoreManager}.
 */
public interface CarKeyCallback<T> {
    void onSuccess(T result);
    void onFailure(CarKeyError error);
}
