/*
 * Declares the core operations: initialize, release, and get, set, subscribe and unSubscribe on a
 * named api. Every operation except release has two overloads, one taking parameters as a map and
 * one as a string. Results reach a callback as a map, and the api operations also return a String.
 */
package com.obreno.pims.core.managers

internal interface PIMSCoreInterface {

    fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit)
    fun initialize(parameters: String, callback: (Map<String, Any?>) -> Unit)

    fun release()

    fun get(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String
    fun get(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String

    fun set(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String
    fun set(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String

    fun subscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String
    fun subscribe(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String

    fun unSubscribe(api: String, parameters: String?, callback: (Map<String, Any?>) -> Unit): String
    fun unSubscribe(api: String, parameters: Map<String, Any?>?, callback: (Map<String, Any?>) -> Unit): String
}
