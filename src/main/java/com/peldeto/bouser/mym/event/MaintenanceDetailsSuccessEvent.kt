/*
 * Plain, non-data event carrying maintenance details, so it compares equal only to itself.
 */
package com.peldeto.bouser.mym.event

import com.peldeto.bouser.mym.bo.MaintenanceDetailsResponseBO
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent

class MaintenanceDetailsSuccessEvent(val list: MaintenanceDetailsResponseBO):AbstractErrorEvent()
