package com.peldeto.mmx.userprofile.iuserprofile.event;

import com.peldeto.mmx.userprofile.implementation.event.AbstractEvent;

/**
 * Event when user data is reloaded
 */
public class UserDataReloadSuccessEvent extends AbstractEvent {
}
