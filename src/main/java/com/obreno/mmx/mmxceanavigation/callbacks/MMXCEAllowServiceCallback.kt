package com.obreno.mmx.mmxceanavigation.callbacks

/**
 * Only failures are reported when the service is allowed or disallowed.
 */
interface MMXCEAllowServiceCallback : BaseCallback
