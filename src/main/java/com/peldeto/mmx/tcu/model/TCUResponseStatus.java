/*
 * Fixed set of five response outcome constants for callers to switch on.
 */
package com.peldeto.mmx.tcu.model;

public enum TCUResponseStatus {
    OK,
    ERROR,
    NOTFOUND,
    NETWORK,
    EMPTY_BODY
}
