/*
 * Context extensions that wrap a context with the culture configuration when one is available, and
 * check whether a given service class is running.
 */
package com.base.utils

import android.app.ActivityManager
import android.content.Context
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationContext

fun Context.toCultureContext(): Context {
	var wrappedContext = this
	// The original context is returned unchanged when no CultureConfigurationContext instance
	// exists or it gives no wrapped context.
	if (CultureConfigurationContext.getInstance() != null &&
		CultureConfigurationContext.getInstance().getWrappedContext(this) != null
	) {
		wrappedContext = CultureConfigurationContext.getInstance().getWrappedContext(wrappedContext);
	}
	return wrappedContext
}

fun <T> Context.isServiceRunning(service: Class<T>): Boolean {
	// The match is by fully qualified class name. From Android 8 getRunningServices lists only the
	// caller's own services, and MAX_VALUE removes the count limit.
	return (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
		.getRunningServices(Integer.MAX_VALUE)
		.any { it -> it.service.className == service.name }
}
