/*
 * Owns the managers the command providers need and sends each command to a provider chosen by the
 * kind of its name. The providers and most managers are created lazily on first use. The long
 * range remote and the O2C manager sit in nullable fields that the vehicle provider reads through
 * lambdas, so it can get them on demand and also check whether they exist yet. updateConfig pushes
 * a configuration into the authentication manager and the authentication UI, and for a user
 * already signed in it sets up strong authentication again. The four command entry points only
 * dispatch.
 */
package com.obreno.pims.core.managers

import android.content.Context
import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.callbacks.RCZTokenCallback
import com.obreno.mmx.hutokenmanager.manager.HUTokenFactory
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.mmx.o2c.manager.O2CManagerFactory
import com.obreno.pims.authentUI.manager.PimsAuthentUI
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.authentication.AuthenticationProvider
import com.obreno.pims.core.providers.base.IProvider
import com.obreno.pims.core.providers.sdk.SDKProvider
import com.obreno.pims.core.providers.subscriptions.SubscriptionProvider
import com.obreno.pims.core.providers.vehicle.CustomerIdProviderImp
import com.obreno.pims.core.providers.vehicle.O2CStreamProvider
import com.obreno.pims.core.providers.vehicle.VehicleProvider
import com.obreno.pims.core.tools.extensions.asFoundationBrand
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.flow.Flow
import com.obreno.mmx.longrangeremote.enums.Environment as LRREnvironment
import com.obreno.pims.authentUI.manager.model.AuthentEnv as AuthentUIEnv

/**
 * Resolves the commands of [PIMSCore]: each group of api names (vehicle, SDK, subscription,
 * authentication) goes to its provider. The managers the providers share are built for one
 * configuration; PIMSCore builds a new CommandManager when a connection field changes.
 */
internal class CommandManager(
    private val context: Context,
    private val config: PIMSConfig,
    updateConfig: (PIMSConfig) -> Unit
) : ICommandManager {

    /**
     * The AuthentManager singleton, resolved on first access. The vehicle and authentication
     * providers and the head-unit token lookups all use this one instance.
     */
    private val authenticationManager: IAuthentManager by lazy { AuthentManager.getInstance() }

    /**
     * Read when the vehicle provider is built, so a null from the factory makes that build throw
     * FacadeNotInitialized. A lazy initializer that throws is run again on the next access, so a
     * later vehicle command asks the factory again.
     */
    private val huTokenManager: IHUTokenManager by lazy {
        HUTokenFactory.createInstance(context, authenticationManager)
            ?: throw PIMSError.FacadeNotInitialized
    }

    /**
     * The factory builds the head-unit token manager only once a user is signed in, so the
     * authentication commands (the login among them) get one that asks the factory at each call;
     * a call before sign-in fails as not initialized.
     */
    private val huTokenManagerOnCall: IHUTokenManager = object : IHUTokenManager {
        // The factory is asked anew at every call, so a manager created after sign-in is picked up
        // without rebuilding CommandManager.
        private fun current(): IHUTokenManager =
            HUTokenFactory.createInstance(context, authenticationManager) ?: throw PIMSError.FacadeNotInitialized

        // The suppression covers only the deprecated overload that is being forwarded.
        @Suppress("DEPRECATION")
        override fun getRCZToken(vin: String?, callback: RCZTokenCallback?) = current().getRCZToken(vin, callback)
        override fun getRCZToken(forceRefresh: Boolean, callback: RCZTokenCallback?) = current().getRCZToken(forceRefresh, callback)
        override fun removeRCZToken() = current().removeRCZToken()
        override fun getCEAToken(uin: String?, vehicleData: String?, version: Int, callback: CEATokenCallback?) =
            current().getCEAToken(uin, vehicleData, version, callback)
        override fun removeAllTokensForCurrentUser() = current().removeAllTokensForCurrentUser()
        override fun removeCEAToken() = current().removeCEAToken()
        @Suppress("DEPRECATION")
        override fun removeTokens(vin: String?) = current().removeTokens(vin)
        override fun removeTokens() = current().removeTokens()
    }

    /**
     * Null until longRangeRemote() first succeeds. The vehicle provider's IsInitialized lambdas
     * read this field directly, so checking never creates a remote.
     */
    private var longRangeRemote: LongRangeRemote? = null

    /**
     * Filled the first time o2cManager() is called, then kept for the life of this CommandManager.
     */
    private var o2cManager: O2CManager? = null

    /**
     * updateConfig here is the constructor parameter, the owner's callback, not the updateConfig
     * method below.
     */
    private val sdkProvider: IProvider by lazy { SDKProvider(updateConfig) }

    private val vehicleProvider: IProvider by lazy {
        VehicleProvider(
            context,
            config,
            authenticationManager,
            CustomerIdProviderImp(authenticationManager),
            huTokenManager,
            longRangeRemote = { longRangeRemote() },
            longRangeRemoteIsInitialized = { longRangeRemote != null },
            o2cManager = { o2cManager() },
            o2cManagerIsInitialized = { o2cManager != null }
        )
    }

    /**
     * This provider gets only the environment, not the whole configuration.
     */
    private val subscriptionProvider: IProvider by lazy { SubscriptionProvider(context, config.environment) }

    private val authenticationProvider: IProvider by lazy {
        // The trailing lambda gives this provider the same on-demand long range remote as the
        // vehicle provider, so both share one instance.
        AuthenticationProvider(context, config, authenticationManager, PimsAuthentUI.getInstance(), huTokenManagerOnCall) { longRangeRemote() }
    }

    /**
     * Built on first use for the configured environment; getInstance gives null when the remote
     * cannot be created, which the vehicle commands report as not initialized.
     */
    private fun longRangeRemote(): LongRangeRemote =
        longRangeRemote ?: LongRangeRemote.getInstance()?.also {
            // configure runs only when a new instance is obtained, so a remote already held keeps
            // its environment. Any environment other than Prod maps to PREPROD.
            it.configure(context, if (config.environment == Environment.Prod) LRREnvironment.PROD else LRREnvironment.PREPROD)
            longRangeRemote = it
        } ?: throw PIMSError.FacadeNotInitialized

    /**
     * The O2C events go to the subscriptions of the O2C stream.
     */
    private fun o2cManager(): O2CManager =
        o2cManager ?: O2CManagerFactory.create(context, O2CStreamProvider.callback).also { o2cManager = it }

    /**
     * Passes the configuration on to the authentication managers it sets up.
     */
    fun updateConfig(old: PIMSConfig?, new: PIMSConfig) {
        verbose("updateConfig", "old: $old, new: $new")
        // Only Prod counts as production; every other environment selects the preprod settings of
        // both authentication libraries.
        val prod = new.environment == Environment.Prod
        // The brand is converted by enum name, so valueOf throws IllegalArgumentException if the
        // foundation brand has a name that Brand lacks.
        authenticationManager.configureAuthentManager(
            context,
            if (prod) AuthentEnv.PROD else AuthentEnv.PREPROD,
            new.baseUrl,
            Brand.valueOf(new.brand.asFoundationBrand().name),
            new.clientId,
            new.clientSecret,
            new.loginRedirectURI,
            new.webviewsRedirectURI
        )
        // first throws NoSuchElementException when no AuthentBrand value matches the brand value,
        // compared ignoring case. The initialization result is only logged, so a failure there
        // does not stop updateConfig.
        PimsAuthentUI.getInstance().initialize(
            mapOf(
                "environment" to if (prod) AuthentUIEnv.PROD else AuthentUIEnv.PREPROD,
                "brand" to AuthentBrand.values().first { it.value.equals(new.brand.value, true) },
                "configuration" to mapOf(
                    "clientId" to new.clientId,
                    "clientSecret" to new.clientSecret,
                    "loginRedirectURI" to new.loginRedirectURI,
                    "webviewsRedirectURI" to new.webviewsRedirectURI
                ),
                "context" to context
            )
        ) { result -> verbose("updateConfig", "authentUI: $result") }
        // A session kept from an earlier start gets its strong authentication back, as a login
        // sets it up (UserProvider); without it every PIN and enrolment call is refused.
        val userLogin = authenticationManager.userLogin
        // All three must be present: a signed-in user, plus the URL and id that strong
        // authentication needs. Otherwise the step is skipped without any log.
        if (!userLogin.isNullOrBlank() && new.inWebOUrl.isNotBlank() && new.macID.isNotBlank()) {
            // The outcome reaches only the log; updateConfig does not report it to its caller.
            authenticationManager.configureStrongAuthWith(new.inWebOUrl, new.macID, object : ConfigureStrongAuthCallback {
                override fun onSuccess() = debug("updateConfig", "strong auth configured")
                override fun onFailure(exception: AMError) = warning("updateConfig", "strong auth: $exception")
            })
        }
    }

    /**
     * A name of any other kind throws ApiNotSupported with that name, before any provider is
     * built.
     */
    private fun provider(command: Command): IProvider = when (command.name) {
        is CommandName.Vehicle -> vehicleProvider
        is CommandName.SDK -> sdkProvider
        is CommandName.Subscription -> subscriptionProvider
        is CommandName.Authentication -> authenticationProvider
        else -> throw PIMSError.ApiNotSupported(command.name.name)
    }

    /**
     * Each entry point builds the matching provider on its first command, then hands the command
     * to it unchanged.
     */
    override suspend fun get(command: Command): Command = provider(command).get(command)

    override suspend fun set(command: Command): Command = provider(command).set(command)

    override suspend fun subscribe(command: Command): Flow<Command> = provider(command).subscribe(command)

    override suspend fun unsubscribe(command: Command): Command = provider(command).unsubscribe(command)
}
