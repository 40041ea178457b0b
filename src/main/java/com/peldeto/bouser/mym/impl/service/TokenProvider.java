/*
 * Single-method interface that hands out a token string on request.
 */
package com.peldeto.bouser.mym.impl.service;

public interface TokenProvider {
    String getCatToken();
}
