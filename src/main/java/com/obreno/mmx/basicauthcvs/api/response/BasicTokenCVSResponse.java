package com.obreno.mmx.basicauthcvs.api.response;

/**
 * The answer of the CVS basic token call, handed to WSBasicTokenCVSCallback.
 */
public class BasicTokenCVSResponse {
}
