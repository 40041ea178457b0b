/*
 * Joins the notification and network contracts into one type.
 */
package com.obreno.mmx.foundation.communication

import com.obreno.mmx.foundation.networkManager.NetworkInterface

interface ICommunicationManager :
    IccInterface, NetworkInterface
