package com.obreno.pims.core.callbacks

import com.obreno.mmx.longrangeremote.callbacks.LRRGetLEVDoorsCallBack

/**
 * Interface combining the LRR LEV doors and configuration callbacks
 */
interface LRRLevDoorCallback : LRRGetLEVDoorsCallBack, LRRConfigurationCallback
