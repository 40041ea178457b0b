package com.obreno.pims.authentUI.manager.providers

/**
 * Common provider contract: get results, success or failure, are delivered as a map through the
 * callback rather than returned.
 */
internal interface IComponentProvider {

    /**
     * ### Get API
     *
     * @param parameters: Provider parameters of [String : Any] (Hash Map)
     * @param callback:   Provider Result callback
     */
    fun get(parameters: Map<String, Any>, callback: (Map<String, Any>) -> Unit)

    /**
     * ### Set API
     *
     * @param parameters: Provider parameters of [String : Any] (Hash Map)
     * @param callback:   Provider Result callback
     */
    fun set(parameters: Map<String, Any>, callback: (Map<String, Any>) -> Unit)

}
