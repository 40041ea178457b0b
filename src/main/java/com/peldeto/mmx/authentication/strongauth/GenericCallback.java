package com.peldeto.mmx.authentication.strongauth;

import retrofit.Callback;

/**
 * Retrofit callback of the strong authentication services.
 */
public abstract class GenericCallback<T> implements Callback<T> {
}
