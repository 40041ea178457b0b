package com.obreno.mmx.foundation.genericComponent

import android.content.Context

import com.obreno.mmx.foundation.monitoring.PIMSError

/**
 * Generic interface which must be implemented by all PIMS Foundation Components.
 */
interface GenericComponentInterface {

    /**
     * Configure component.
     * @parameter parameters dictionary used to configure the component.
     */
    @Throws(PIMSError::class)
    fun configure(parameters: PIMSDictionary)

    /**
     * Initialize component.
     * @parameter context android context used to create the component.
     * @parameter parameters dictionary used to initialize the component.
     * @parameter callback called after initialization.
     */
    fun initialize(context: Context, parameters: PIMSDictionary, callback: (PIMSDictionary) -> Unit)

    /**
     * Release component.
     */
    fun release()

    /**
     * Retrieve the value of a PIMS Foundation Command GET defined by its API name.
     * @parameter api name of the command GET to be retrieved.
     * @parameter parameters dictionary providing parameters associated with the command GET.
     * @parameter callback called when the command is executed.
     * @return result of the GET operation.
     */
    fun get(
        api: String,
        parameters: PIMSDictionary? = null,
        callback: (PIMSDictionary) -> Unit
    ): String

    /**
     * Set a new value for a PIMS Foundation Command SET defined by its API name.
     * @parameter api name of the command SET to be retrieved.
     * @parameter parameters dictionary providing parameters associated with the command SET.
     * @parameter callback called when the command is executed.
     * @return result of the SET operation.
     */
    fun set(
        api: String,
        parameters: PIMSDictionary,
        callback: (PIMSDictionary) -> Unit
    ): String

    /**
     * Subscribe to a PIMS Foundation Command SUBSCRIBE defined by its API name.
     * @parameter api name of the command SUBSCRIBE to be retrieved.
     * @parameter parameters dictionary providing parameters associated with the command SUBSCRIBE.
     * @parameter callback called when the command is executed.
     * @return result of the SUBSCRIBE operation.
     */
    fun subscribe(
        api: String,
        parameters: PIMSDictionary? = null,
        callback: (PIMSDictionary) -> Unit
    ): String

    /**
     * UnSubscribe to a PIMS Foundation Command UNSUBSCRIBE defined by its API name.
     * @parameter api name of the command UNSUBSCRIBE to be retrieved.
     * @parameter callback called when the command is executed.
     * @return result of the UNSUBSCRIBE operation.
     */
    fun unsubscribe(api: String, callback: (PIMSDictionary) -> Unit): String

}
