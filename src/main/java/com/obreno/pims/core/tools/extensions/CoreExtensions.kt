package com.obreno.pims.core.tools.extensions

import com.google.gson.Gson
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.model.errors.PIMSError
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.reflect.KProperty0
import kotlin.reflect.jvm.isAccessible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Runs a command in this scope and hands the resolved command to [callback] as a map; a
 * [PIMSError] thrown while resolving it fails the command instead.
 */
internal fun CoroutineScope.execute(
    command: Command,
    callback: (result: Map<String, Any?>) -> Unit,
    method: String,
    execute: suspend () -> Command
): Job = launch {
    val result = try {
        execute()
    } catch (error: PIMSError) {
        warning(method, "exception: ${error.localizedMessage}")
        command.asFailure(error)
    }
    debug(method, "result: ${result.serialize()}")
    callback(result.asMap())
}

/**
 * Hands every command the subscription emits to [callback] as a map; a [PIMSError] ending the
 * flow fails the subscription's command.
 */
internal fun Flow<Command>.subscribe(
    command: Command,
    method: String,
    callback: (result: Map<String, Any?>) -> Unit
): Flow<Command> = onEach {
    debug(method, "result: ${it.serialize()}")
    callback(it.asMap())
}.catch { error ->
    if (error !is PIMSError) throw error
    warning(method, "exception: ${error.localizedMessage}")
    callback(command.asFailure(error).asMap())
}

/**
 * "NOT_CONNECTED" or "NotConnected" -> "notConnected", "SENT" -> "sent": the form enum names take in results.
 */
internal fun String.snakeToCamelCase(): String {
    val words = if (contains('_') || none { it.isLowerCase() }) lowercase(Locale.US).split('_').filter { it.isNotEmpty() } else listOf(this)
    return words.mapIndexed { index, word ->
        if (index == 0) word.replaceFirstChar { it.lowercaseChar() } else word.replaceFirstChar { it.uppercaseChar() }
    }.joinToString("")
}

/**
 * ISO 8601 form of a date in results, in UTC ("2021-03-01T09:15:00Z"), as the app's PIMS data
 * sources parse it; null stays null.
 */
internal fun Date?.format(): String? = this?.let {
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(it)
}

/**
 * Whether a property declared `by lazy` has been built, without building it.
 */
internal val KProperty0<*>.isLazyInitialized: Boolean
    get() {
        isAccessible = true
        return (getDelegate() as? Lazy<*>)?.isInitialized() ?: true
    }

internal fun Any?.toJson(): String = Gson().toJson(this)

/**
 * The brand whose value matches this text, ignoring case; null when none does.
 */
internal fun String.asBrand(): PIMSBrand? = PIMSBrand.values().firstOrNull { it.value.equals(this, ignoreCase = true) }
