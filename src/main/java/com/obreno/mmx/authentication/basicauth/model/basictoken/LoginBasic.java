package com.obreno.mmx.authentication.basicauth.model.basictoken;

/**
 * The login saved locally for the basic authentication; the read/write login callbacks hand it
 * back.
 */
public class LoginBasic {
}
