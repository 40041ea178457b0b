package com.obreno.cd2.vehicleconnection.provider

import android.content.Context
import android.content.pm.ProviderInfo

/**
 * ContentProvider responsible to hold the initialization of the  [ContextProvider.context]
 * @hide
 */
internal class InitContextProvider : EmptyProvider()
{

	override fun onCreate(): Boolean
	{
		// Fills iContext, which ContextProvider reads. Returning true reports that the provider
		// started.
		iContext = context
		return true
	}

	override fun attachInfo(context: Context?, info: ProviderInfo?)
	{
		// A null ProviderInfo is rejected first. An authority equal to DEFAULT_LIBRARY_PROVIDER
		// then fails with IllegalStateException before super.attachInfo runs.
		if (info == null)
		{
			throw NullPointerException("InitializerContentProvider ProviderInfo cannot be null.")
		}
		// check if the provider is configured correctly
		check(DEFAULT_LIBRARY_PROVIDER != info.authority)
		{ "Incorrect provider authority in manifest. Most likely due to a missing applicationId variable in application's build.gradle." }
		super.attachInfo(context, info)
	}

	companion object
	{
		/**
		 * Default authority; a provider registered with it is not configured for the application
		 */
		private const val DEFAULT_LIBRARY_PROVIDER =
				"com.obreno.cd2.vehicleconnection.vc.initcontext"
	}
}
