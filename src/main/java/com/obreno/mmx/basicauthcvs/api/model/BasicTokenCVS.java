package com.obreno.mmx.basicauthcvs.api.model;

/**
 * The CVS basic token saved locally by SharedPreferencesManager (as JSON).
 */
public class BasicTokenCVS {
}
