package com.obreno.mmx.basicauthcvs.api.response;

/**
 * The answer of the CVS token refresh call (RefreshBasicTokenCVSService).
 */
public class RefreshBasicTokenCVSResponse {
}
