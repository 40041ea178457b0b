package com.obreno.mmx.foundation.commandManager

import com.google.gson.Gson
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.foundation.extensions.asJson
import com.obreno.mmx.foundation.genericComponent.GenericComponentInterface
import com.obreno.mmx.foundation.genericComponent.PIMSDictionary
import com.obreno.mmx.foundation.tools.CommandName
import com.obreno.mmx.foundation.tools.CommandStatus
import com.obreno.mmx.foundation.tools.CommandType
import com.obreno.mmx.foundation.tools.jsonadapters.Exclude
import java.lang.ref.WeakReference

/**
 * global key name for command
 */
internal const val KEY_TYPE = "type"
internal const val KEY_TRANSACTION_ID = "transactionId"
internal const val KEY_CONTEXT = "context"
internal const val KEY_STATUS = "status"
internal const val KEY_PARAMETERS = "parameters"
internal const val KEY_RESULT = "result"
internal const val KEY_ERROR = "error"
internal const val KEY_NAME = "name"
internal const val KEY_SDK_VERSION = "sdkVersion"

internal const val CONTEXT_KEY_RETURN_TYPE = "returnType"
internal const val CONTEXT_KEY_MODE = "mode"

/**
 * Spelled "clientID", unlike "transactionId"; keep this casing.
 */
internal const val CONTEXT_KEY_CLIENT_ID = "clientID"
internal const val CONTEXT_KEY_CLIENT_SECRET = "clientSecret"

/**
 * Unlike the other keys, "Login" and "Enrolment" start with a capital letter; the string is the
 * key, so changing its case makes a different key.
 */
internal const val CONTEXT_KEY_LOGIN = "Login"
internal const val CONTEXT_KEY_OS_VERSION = "osVersion"
internal const val CONTEXT_KEY_PHONE_MODEL = "phoneModel"
internal const val CONTEXT_KEY_LOG_LEVEL = "logLevel"
internal const val CONTEXT_KEY_BRAND = "brand"
internal const val CONTEXT_KEY_ENROLMENT = "Enrolment"
internal const val CONTEXT_KEY_ENVIRONMENT = "environment"

/**
 * A command of a component: the manager gives it its name, type, parameters and answer callback,
 * runs [execute], then sends the command's state (status, result, error) to the callback.
 * Subscribed commands stay with the subscription manager, which sets a new result and calls
 * [execute] without arguments to send it again.
 */
abstract class Command : Cloneable {

    @Expose @SerializedName(KEY_NAME)
    var name: CommandName? = null

    @Expose @SerializedName(KEY_TYPE)
    var type: CommandType? = null

    @Expose @SerializedName(KEY_TRANSACTION_ID)
    var transactionId: String = ""

    @Expose @SerializedName(KEY_CONTEXT)
    var context: Map<String, Any>? = null

    @Expose @SerializedName(KEY_STATUS)
    var status: CommandStatus = CommandStatus.WAITING

    @Expose @SerializedName(KEY_PARAMETERS)
    var parameters: Map<String, Any>? = null

    @Expose @SerializedName(KEY_RESULT)
    var result: Map<String, Any?>? = null

    @Expose @SerializedName(KEY_ERROR)
    var error: Map<String, Any?>? = null

    @Expose @SerializedName(KEY_SDK_VERSION)
    var sdkVersion: String = ""

    /**
     * The component that runs this command; not part of the JSON form.
     */
    @Exclude
    var componentReference: WeakReference<GenericComponentInterface>? = null

    @Exclude
    var callback: ((PIMSDictionary) -> Unit)? = null

    /**
     * Does the command's work, sets its outcome with [success] or [failure], then calls [callback].
     */
    abstract suspend fun execute(callback: () -> Unit)

    /**
     * Sends the command's current state to the caller's callback.
     */
    fun execute() {
        callback?.invoke(asDictionary())
    }

    fun success(result: Map<String, Any?>? = null) {
        this.status = CommandStatus.SUCCEEDED
        this.result = result
        this.error = null
    }

    fun failure(payload: Map<String, Any?>?) {
        this.status = CommandStatus.FAILED
        this.result = null
        this.error = payload
    }

    /**
     * The command's JSON form as a map (name, type, transactionId, context, status, parameters,
     * result, error, sdkVersion).
     */
    fun asDictionary(): PIMSDictionary =
        Gson().fromJson<Map<String, Any>>(asJson(), object : TypeToken<Map<String, Any>>() {}.type)

    /**
     * A new command of the same kind for one execution, so that each caller keeps its own state.
     */
    public override fun clone(): Command = super.clone() as Command

    override fun toString(): String = asJson()
}
