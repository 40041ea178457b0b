package com.peldeto.mmx.authentication.strongauth.inWebo.handlers;

import com.peldeto.mmx.authentication.strongauth.enums.SAError;

/**
 * Handles the outcome of one inWebo step; the listener it forwards to may be handed on to the next step.
 */
public abstract class HandlerCallback<T> {

    private T callback;

    public void setCallback(T callback) {
        this.callback = callback;
    }

    public T getCallback() {
        return callback;
    }

    public abstract void onSuccess();

    public abstract void onFailure(SAError error);
}
