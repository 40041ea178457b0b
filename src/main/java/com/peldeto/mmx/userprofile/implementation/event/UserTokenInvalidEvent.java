package com.peldeto.mmx.userprofile.implementation.event;

/**
 * Event which indicates that the access token is not valid.
 */
public class UserTokenInvalidEvent {

}
