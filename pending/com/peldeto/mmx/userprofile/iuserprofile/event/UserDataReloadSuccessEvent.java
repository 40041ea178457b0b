package com.peldeto.mmx.userprofile.iuserprofile.event;

/**
 * Event when user data is reloaded
 */
public class UserDataReloadSuccessEvent extends AbstractEvent {
}
