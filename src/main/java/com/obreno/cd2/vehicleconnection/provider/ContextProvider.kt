package com.obreno.cd2.vehicleconnection.provider

import android.content.Context

/**
 * Provides the Application context
 * 
 * Can be used in the ViCone internal code to access the Application context, like the files 
 * directory.
 *
 * **Developer side**
 * All internal code using this ContextProvider must be called from/after the Application `onCreate` 
 * method, so it won't fail, otherwise it will never have an Application context attached to it.
 *
 * This class is used to avoid to force developer to init any ViCone library, or even to require 
 * them to pass the application context to each ViCone API call
 *
 * **Library side**
 * The context is injected into the library by [InitContextProvider] when the ContentProvider
 * is created.
 *
 * @hide
 *
 */
internal object ContextProvider
{
	// This is read once, on first access to the object. If iContext is still null then, the !!
	// throws and the object fails to initialize, so use it only after
	// InitContextProvider.onCreate.
	val context: Context = iContext!!
}
