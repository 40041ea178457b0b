/*
 * Provides a base component whose get, set, subscribe and unsubscribe calls are each logged and
 * forwarded to commandManager with the matching CommandType, returning whatever string
 * commandManager returns. The initialize method hands the parameters and this component to
 * commandManager.initialize, then reports the supported APIs through the callback. The monitoring,
 * communication, data and connectivity managers are built lazily from the constructor's context on
 * first access, so a subclass that never touches one never creates it. The data manager pairs
 * plain private preferences with encrypted ones and recreates the encrypted file if opening it
 * throws. The release method logs and clears PIMSNotificationReference.
 */
package com.obreno.mmx.foundation.genericComponent

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.obreno.mmx.foundation.commandManager.CommandManager
import com.obreno.mmx.foundation.commandManager.ICommandManager
import com.obreno.mmx.foundation.commandManager.SubscriptionManager
import com.obreno.mmx.foundation.commandManager.defaultCommands.ISubscriptionManager
import com.obreno.mmx.foundation.communication.CommunicationManager
import com.obreno.mmx.foundation.communication.ICommunicationManager
import com.obreno.mmx.foundation.communication.PIMSNotificationReference
import com.obreno.mmx.foundation.data.DAOManager
import com.obreno.mmx.foundation.data.DataManager
import com.obreno.mmx.foundation.data.IDataManager
import com.obreno.mmx.foundation.monitoring.IMonitoringManager
import com.obreno.mmx.foundation.monitoring.MonitoringManager
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.foundation.networkManager.ConnectivityManager
import com.obreno.mmx.foundation.networkManager.IConnectivityManager
import com.obreno.mmx.foundation.tools.CommandName
import com.obreno.mmx.foundation.tools.CommandType
import com.obreno.mmx.foundation.userSession.IUserSessionManager
import com.obreno.mmx.foundation.userSession.UserSessionManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Defines a standard component for a PIMS application based on a core PIMS framework. */
open class GenericCoreComponent(context: Context) : GenericComponentInterface {

    private var securityManager: Any? = null

    /**
     *  uuid property **/
    private var uuid: String? = null
    /**
     *  name property **/
    open var name: String = "GenericCoreComponent"
    /**
     *  version property **/
    open var version: String = ""
    /**
     *  service name property **/
    open var serviceName: String = ""

    /**
     * Created on first access and given this component.
     */
    val userSessionManager : IUserSessionManager by lazy {
        UserSessionManager(this)
    }

    /**
     *  Manage the commands between components. **/
    var commandManager : ICommandManager = CommandManager()

    /**
     *  Manage the subscription between components. **/
    var subscriptionManager: ISubscriptionManager = SubscriptionManager()

    /**
     *  Manage the monitoring events. **/
    val monitoringManager : IMonitoringManager by lazy {
        MonitoringManager(context)
    }

    /**
     *  Manage networking requests and API call between server. **/
    val communicationManager : ICommunicationManager by lazy {
        // Network work gets its own scope on Dispatchers.IO, separate from the Default scope
        // declared below.
        CommunicationManager(context, this, CoroutineScope(Dispatchers.IO))
    }

    /**
     * Data manager backed by default and encrypted shared preferences.
     */
    val dataManager : IDataManager by lazy {
        fun createEncryptedPreferences(masterKeyAlias: String, context: Context): SharedPreferences {
            return EncryptedSharedPreferences.create(
                "SECURE_PIMS_FOUNDATION_PREF",
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }

        val defaultPreferences = context.getSharedPreferences("APPLICATION_PIMS_FOUNDATION_PREF", Context.MODE_PRIVATE)

        // The key alias is obtained before either open attempt, so the retry after deletion uses
        // the same master key.
        val masterKeyAlias: String = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        // Recreate the encrypted preferences from scratch if they cannot be opened
        val secureDefaultPreferences: SharedPreferences = try {
            // A second failure after deletion propagates out of the lazy initializer, and a later
            // access runs the initializer again.
            createEncryptedPreferences(masterKeyAlias, context)
        } catch (e: Exception) {
            PIMSLogger.w(e, message = "Failed to create encrypted sharedpreferences")
            // Deleting the file discards every value previously stored in the encrypted
            // preferences.
            context.deleteSharedPreferences("SECURE_PIMS_FOUNDATION_PREF")
            createEncryptedPreferences(masterKeyAlias, context)
        }

        // The plain store is passed first and the encrypted store second.
        val daoManager = DAOManager(defaultPreferences, secureDefaultPreferences)

        DataManager(context, daoManager)
    }

    private val job = SupervisorJob()
    /**
     * Because of the SupervisorJob, a failing child coroutine does not cancel its siblings in this
     * scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + job)
    val connectivityManager: IConnectivityManager by lazy {
        // Receives this component's Default-dispatcher scope rather than the IO scope used for
        // communication.
        ConnectivityManager.getInstance(scope, context)
    }

    /**
     * Does nothing by default, but overrides may throw PIMSError as the annotation declares.
     */
    @Throws(PIMSError::class)
    override fun configure(parameters: PIMSDictionary) {}

    override fun initialize(
        context: Context,
        parameters: PIMSDictionary,
        callback: (PIMSDictionary) -> Unit
    ) {
        PIMSLogger.d("component: $name $version")
        PIMSLogger.d("context: ${context::class.simpleName}, parameters: $parameters")

        // configure command
        commandManager.initialize(parameters, this)
        // The callback receives a one-entry map whose key "apis" holds the result of
        // commandManager.supportedApis(), which is read only after commandManager.initialize has
        // run.
        callback(mapOf("apis" to commandManager.supportedApis()))
    }

    override fun release() {
        PIMSLogger.v("component: $name $version")
        // Only notification references are cleared; the lazily created managers and both coroutine
        // scopes are left as they are.
        PIMSNotificationReference.clear()
    }

    override fun get(api: String, parameters: PIMSDictionary?, callback: (PIMSDictionary) -> Unit): String {
        PIMSLogger.d("api: $api, parameters: $parameters")
        // The api string is wrapped in CommandName, and parameters may be null here because the
        // interface defaults them to null for GET.
        return commandManager.executeCommand(CommandName(api), CommandType.Get, parameters, callback)
    }

    override fun set(api: String, parameters: PIMSDictionary, callback: (PIMSDictionary) -> Unit): String {
        PIMSLogger.d("api: $api, parameters: $parameters")
        // Unlike get and subscribe, set requires a non-null parameters dictionary.
        return commandManager.executeCommand(CommandName(api), CommandType.Set, parameters, callback)
    }

    override fun subscribe(api: String, parameters: PIMSDictionary?, callback: (PIMSDictionary) -> Unit): String {
        PIMSLogger.d("api: $api, parameters: $parameters")
        return commandManager.executeCommand(CommandName(api), CommandType.Subscribe, parameters, callback)
    }

    override fun unsubscribe(api: String, callback: (PIMSDictionary) -> Unit): String {
        PIMSLogger.d("api: $api")
        // Always passes null parameters, since the interface method takes none.
        return commandManager.executeCommand(CommandName(api), CommandType.Unsubscribe, null, callback)
    }
}
