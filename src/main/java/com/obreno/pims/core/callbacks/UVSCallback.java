package com.obreno.pims.core.callbacks;

import com.obreno.mmx.uvs.model.UVSError;

/**
 * Result of a user vehicle steps call of {@link com.obreno.pims.core.managers.PIMSCoreManager}.
 */
public interface UVSCallback<T> {
    void onSuccess(T response);
    void onFailure(UVSError error);
}
