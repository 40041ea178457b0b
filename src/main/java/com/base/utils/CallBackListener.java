package com.base.utils;

/**
 * Result callback of the base layer. invoke receives the result; onError the failure. Most
 * listeners only override invoke, so onError does nothing unless overridden. Written in Java so
 * that the Java listeners (anonymous classes with invoke only) see that default too.
 */
public interface CallBackListener<T> {

    void invoke(T result);

    default void onError(Failure error) {
    }
}
