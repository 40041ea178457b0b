/*
 * Routes host requests for get, set, subscribe and unsubscribe through one facade that validates
 * each request, builds a Command and hands it to the command manager on a background coroutine
 * scope. Configuration comes from initialize and is held in an observable property, so each
 * assignment reruns updateConfig, which reconfigures logging and rebuilds or refreshes the
 * manager. Before initialize has stored a config and built a manager, requests are not dispatched
 * and come back through the callback as failed commands. Each request returns the command id,
 * logged as the transaction id.
 */
package com.obreno.pims.core.managers

import android.content.Context
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.pims.PIMSInterface
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.error
import com.obreno.pims.core.tools.extensions.execute
import com.obreno.pims.core.tools.extensions.subscribe
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import java.util.Locale
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * The string overloads parse their parameters with asMap and then defer to the map overloads, so
 * the map versions hold all the logic.
 */
class PIMSCore(internal val context: Context) : PIMSCoreInterface, PIMSInterface {

    internal val loggerProvider: LoggerProvider by lazy { LoggerProvider(context) }

    /**
     * A supervisor job keeps one failing command coroutine from cancelling its siblings or the
     * scope. Because release cancels only the children, the scope can be used again afterwards.
     */
    private val job = SupervisorJob()

    /**
     * Logs exceptions left uncaught in coroutines launched on scope, labelled with the method name
     * of the top stack frame, or "unknown method" when the trace is empty.
     */
    private val loggingExceptionHandler = CoroutineExceptionHandler { coroutineContext, exception ->
        error(method = exception.stackTrace.firstOrNull()?.methodName ?: "unknown method", error = exception)
    }

    internal val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job + loggingExceptionHandler)

    /**
     * Assigned only inside updateConfig. checkCommandInput tests isInitialized, so a command sent
     * before the first config fails as not initialized instead of throwing on access.
     */
    internal lateinit var commandManager: ICommandManager

    /**
     * Every assignment, even of an equal value or of null, calls updateConfig with the previous
     * and new values. CommandManager is given this property's setter, so its writes take the same
     * path.
     */
    internal var pimsConfig: PIMSConfig? by Delegates.observable<PIMSConfig?>(initialValue = null) { _, old, new -> updateConfig(old, new) }

    internal fun updateConfig(old: PIMSConfig?, config: PIMSConfig?) {
        val method = "updateConfig"
        verbose(method = method, "old: ${old}, new: ${config}")

        // A null config from a failed initialize or from release changes nothing here. The
        // existing manager is kept, and commands are rejected because checkCommandInput finds no
        // config.
        config?.also {
            if (it.logLevel != old?.logLevel) {
                loggerProvider.configure(it.logLevel)
            }

            // Only these connection and identity fields force a new manager. A change in logLevel
            // alone, or in any field not listed, keeps the current manager and is only passed on
            // through its updateConfig below.
            val updateConfig = (it.environment != old?.environment || it.brand != old?.brand || it.mode != old?.mode ||
                    it.clientId != old?.clientId || it.clientSecret != old?.clientSecret || it.inWebOUrl != old?.inWebOUrl || it.macID != old?.macID ||
                    it.loginRedirectURI != old?.loginRedirectURI || it.webviewsRedirectURI != old?.webviewsRedirectURI).also { updateConfig ->
                debug(method, "updateConfig: $updateConfig")
            }

            // On the first config the manager is uninitialized, so one is built whatever the
            // comparisons give. A later config that differs only in logLevel reuses the existing
            // manager.
            if (updateConfig || !this::commandManager.isInitialized) {
                // The manager can replace the config through this setter. That reassignment reruns
                // this method, and if a listed field changed, the manager that made the write is
                // replaced.
                commandManager = CommandManager(context, it, ::pimsConfig::set)
            }

            (commandManager as? CommandManager)?.updateConfig(old, it)
        }
    }

    // Initialization
    override fun initialize(parameters: String, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit) {
        val method = "initialize[String]"
        verbose(method, "parameters: $parameters")
        initialize(parameters = parameters.asMap(), callback = callback)
    }

    override fun initialize(parameters: Map<String, @JvmSuppressWildcards Any?>, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit) {
        val method = "initialize[map]"
        verbose(method = method, "parameters: ${parameters.asJson()}")
        // The input parameters are echoed in the result, whether initialize succeeds or fails.
        val result = mutableMapOf<String, Any>().also {
            it["parameters"] = parameters
        }
        try {
            // The assignment runs updateConfig synchronously, so the manager exists before the
            // success callback. A PIMSError thrown by create or during that update lands in the
            // failure branch.
            pimsConfig = PIMSConfig.create(parameters)
            result["status"] = CommandStatus.Succeeded.name
            result["result"] = mapOf<String, Any>()
            callback(result)
            debug(method = "initialize", "result: $result")
        } catch (error: PIMSError) {
            warning(method = "initialize", "exception: ${error.localizedMessage}")
            // Clearing the config makes later commands fail as not initialized, though the
            // previous manager object stays assigned.
            pimsConfig = null
            result["status"] = CommandStatus.Failure.name
            result["error"] = error.asMap()
            callback(result)
        }
    }

    override fun release() {
        val method = "release"
        verbose(method, "")

        // Cancels running commands and active subscription collectors but not the job itself, so
        // the facade can be initialized again.
        job.cancelChildren()
        // Goes through updateConfig with null, which leaves the manager in place. Commands are
        // refused until the next initialize.
        pimsConfig = null
    }

    // Commands
    // Get
    override fun get(api: String, parameters: String?, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit): String {
        val method = "get[String]"
        verbose(method, "api: $api, parameters: $parameters")
        return get(api, parameters.asMap(), callback).also {
            debug(method, "api: $api, transactionId: $it")
        }
    }

    override fun get(api: String, parameters: Map<String, @JvmSuppressWildcards Any?>?, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit): String {
        val method = "get[Map]"
        // pinCode is removed only from the logged copy. The command still receives it.
        verbose(method, "api: $api, parameters: ${parameters?.minus("pinCode").asJson()}")
        // A null parameter map becomes empty. If the built command is not Waiting, the callback
        // receives it at once and the manager is never called. Otherwise execute runs
        // commandManager.get on scope.
        return generateCommand(api, CommandType.Get, parameters ?: emptyMap()).checkCommandStatus(callback) {
            scope.execute(
                command = it,
                callback = callback,
                method = method,
                execute = { commandManager.get(it) }
            )
        }.also {
            debug(method, "api: $api, transactionId: $it")
        }
    }

    // Set
    override fun set(api: String, parameters: String?, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit): String {
        val method = "set[String]"
        verbose(method, "api: $api, parameters: $parameters")
        return set(api, parameters.asMap(), callback).also {
            debug(method, "api: $api, transactionId: $it")
        }
    }

    override fun set(api: String, parameters: Map<String, @JvmSuppressWildcards Any?>?, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit): String {
        val method = "set[Map]"
        verbose(method, "api: $api, parameters: ${parameters.asJson()}")
        return generateCommand(api, CommandType.Set, parameters ?: emptyMap()).checkCommandStatus(callback) {
            scope.execute(
                command = it,
                callback = callback,
                method = method,
                execute = { commandManager.set(it) }
            )
        }.also {
            debug(method, "api: $api, transactionId: $it")
        }
    }

    // Subscribe
    override fun subscribe(api: String, parameters: String?, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit): String {
        val method = "subscribe[String]"
        verbose(method, "api: $api, parameters: $parameters")
        return subscribe(api, parameters.asMap(), callback).also {
            debug(method, "api: $api, transactionId: $it}")
        }
    }

    override fun subscribe(api: String, parameters: Map<String, @JvmSuppressWildcards Any?>?, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit): String {
        val method = "subscribe[Map]"
        verbose(method, "api: $api, parameters: ${parameters.asJson()}")
        return generateCommand(
            api,
            CommandType.Subscribe,
            parameters ?: emptyMap()
        ).checkCommandStatus(callback) {
            // Unlike the other commands, this launches a coroutine that collects the manager's
            // flow, wrapped by the subscribe extension with the callback. Collection lasts until
            // the flow completes or release cancels the scope's children.
            scope.launch {
                commandManager.subscribe(it).subscribe(command = it, method = method, callback = callback).collect()
            }
        }.also {
            debug(method, "api: $api, transactionId: $it}")
        }
    }

    // Un Subscribe
    override fun unSubscribe(api: String, parameters: String?, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit): String {
        val method = "unsubscribe[String]"
        verbose(method, "api: $api, parameters: $parameters")
        return unSubscribe(api, parameters.asMap(), callback).also {
            debug(method, "api: $api, transactionId: $it}")
        }
    }

    override fun unSubscribe(api: String, parameters: Map<String, @JvmSuppressWildcards Any?>?, callback: (result: Map<String, @JvmSuppressWildcards Any?>) -> Unit): String {
        val method = "unsubscribe[Map]"
        verbose(method, "api: $api, parameters: ${parameters.asJson()}")
        return generateCommand(api, CommandType.Unsubscribe, parameters ?: emptyMap()).checkCommandStatus(callback) {
            scope.execute(
                command = it,
                callback = callback,
                method = method,
                execute = { commandManager.unsubscribe(it) }
            )
        }.also {
            debug(method, "api: $api, transactionId: $it}")
        }
    }

    // Internal
    internal fun generateCommand(api: String, type: CommandType, parameters: Map<String, Any?>): Command {
        val method = "generateCommand"
        verbose(method, "api: $api, type: ${type.name}, parameters: ${(parameters - "pinCode").asJson()}")
        // The two caught errors are turned into a failed Command instead of propagating, so the
        // caller still gets an id and a callback.
        return try {
            checkCommandInput(api).let {
                Command(name = it.first, type = type, parameters = parameters, environmentSummary = it.second)
            }.also {
                debug(method = "generateCommand", "command: $it")
            }
        } catch (error: PIMSError.FacadeNotInitialized) {
            // No config or manager yet. The api's CommandName is kept when it parses, otherwise
            // Unknown is used, and the environment summary is empty because there is no config to
            // report.
            generateCommandHandleError(type, error, Command(name = CommandName.valueOf(api) ?: CommandName.Unknown, type = type, parameters = parameters, environmentSummary = emptyMap()))
        } catch (error: PIMSError.InvalidParams) {
            // For invalid input the name is recorded as Unknown, and the current raw config is
            // attached when one exists.
            generateCommandHandleError(type, error, Command(name = CommandName.Unknown, type = type, parameters = parameters, environmentSummary = pimsConfig?.raw ?: emptyMap()))
        }
    }

    private fun generateCommandHandleError(type: CommandType, error: PIMSError, command: Command): Command {
        // The log label is the lowercased type name, so Subscribe gives "subscribe". Locale.US
        // keeps it independent of the device locale.
        val method = type.name.lowercase(Locale.US)
        warning(method, "exception: ${error.localizedMessage}")
        return command.asFailure(error)
    }

    @Throws(PIMSError.InvalidParams::class, PIMSError.MissingParams::class)
    internal fun checkCommandInput(api: String): Pair<CommandName, Map<String, Any?>> {
        val method = "checkCommandInput"
        verbose(method, "api: $api")
        // The checks run in order: config, then manager, then api name. The first two both raise
        // FacadeNotInitialized.
        val config = pimsConfig ?: throw PIMSError.FacadeNotInitialized
        if (!this::commandManager.isInitialized) {
            throw PIMSError.FacadeNotInitialized
        }
        // A recognised name is paired with the raw config as its environment summary. An
        // unrecognised api raises ApiNotSupported.
        return CommandName.valueOf(api)?.let { name ->
            Pair(name, config.raw)
        } ?: throw PIMSError.ApiNotSupported(api)
    }

    internal fun Command.checkCommandStatus(callback: (result: Map<String, Any?>) -> Unit, closure: (command: Command) -> Unit): String {
        // Only a Waiting command is dispatched. Any other status, such as a failure built in
        // generateCommand, goes straight to the callback as a map. The id is returned either way.
        if (status == CommandStatus.Waiting) closure(this) else callback(this.asMap())
        return id
    }

}
