/*
 * Routes authentication commands to a matching component provider. One provider exists per
 * supported command, and each is built lazily from the constructor's authentication manager, UI,
 * token manager and config. getProvider maps a CommandName to that provider and throws
 * ApiNotSupported for any other name. Each provider is built on its first request and then reused.
 */
package com.obreno.pims.core.providers.authentication

import android.content.Context
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.uvs.UserVehicleStepsFactory
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.mmx.uvs.enums.UVSEnvironment
import com.obreno.mmx.uvs.model.UVSConfiguration
import com.obreno.pims.authentUI.manager.IPimsAuthentUI
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.config.Environment
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.verbose

/**
 * Uses Kotlin's default synchronized lazy, so concurrent first requests for one command still
 * build a single provider instance.
 */
internal class AuthenticationProvider(
    context: Context,
    pimsConfig: PIMSConfig,
    authenticationManager: IAuthentManager,
    authentUI : IPimsAuthentUI,
    huTokenManager: IHUTokenManager,
    longRangeRemote: () -> LongRangeRemote
) : BaseProvider() {

    /**
     * Built only when userProvider is first created. Prod selects UVSEnvironment.PROD, and every
     * other Environment value falls back to PREPROD.
     */
    private val uvsManager: UserVehicleStepsManager by lazy {
        UserVehicleStepsFactory.create(
            context,
            configuration = when (pimsConfig.environment) {
                Environment.Prod -> UVSConfiguration(
                    environment = UVSEnvironment.PROD,
                    xTransactionId = ""
                )
                else -> UVSConfiguration(
                    environment = UVSEnvironment.PREPROD,
                    xTransactionId = ""
                )
            }
        )
    }

    /**
     * This is the only provider that needs the UVS manager. Reading uvsManager here triggers its
     * lazy creation. longRangeRemote is passed on as a function and is not called here.
     */
    private val userProvider: IComponentProvider
        by lazy { 
            UserProvider(
                context,
                pimsConfig,
                authentUI,
                authenticationManager,
                huTokenManager,
                longRangeRemote,
                uvsManager
            )
        }

    /**
     * Each provider below receives only the dependencies it uses. Most need only the
     * authentication manager.
     */
    private val accountProvider: IComponentProvider
        by lazy { AccountProvider(authenticationManager, authentUI) }

    private val trustedPhoneNumberProvider: IComponentProvider
        by lazy { TrustedPhoneNumberProvider(authenticationManager) }

    private val tokenProvider: IComponentProvider
        by lazy { TokenProvider(pimsConfig, authentUI) }

    private val smsCodeProvider: IComponentProvider
        by lazy { SMSCodeProvider(authenticationManager) }

    private val otpProvider: IComponentProvider
        by lazy { OTPProvider(authenticationManager) }

    private val enrollmentProvider: IComponentProvider
        by lazy { EnrollmentProvider(authenticationManager) }

    private val pinCodeProvider: IComponentProvider
        by lazy { PinCodeProvider(authenticationManager) }

    private val subscribeProvider: IComponentProvider
        by lazy { SubscribeProvider(authenticationManager) }

    /**
     * Returns the same cached instance on every call with a given name, so any state in a provider
     * persists between commands.
     */
    @Throws(PIMSError.ApiNotSupported::class)
    internal override fun getProvider(name: CommandName): IComponentProvider {
        verbose("getProvider", "name: ${ name.name }")
        // Only the nine Authentication command names are matched. Any other CommandName reaches
        // the else branch and throws ApiNotSupported without building any provider.
        return when (name) {
            CommandName.Authentication.Token -> tokenProvider
            CommandName.Authentication.Account -> accountProvider
            CommandName.Authentication.TrustedPhoneNumber -> trustedPhoneNumberProvider
            CommandName.Authentication.SmsCode -> smsCodeProvider
            CommandName.Authentication.Otp -> otpProvider
            CommandName.Authentication.User -> userProvider
            CommandName.Authentication.Enrollment -> enrollmentProvider
            CommandName.Authentication.PinCode -> pinCodeProvider
            CommandName.Authentication.Subscribe -> subscribeProvider
            else -> throw PIMSError.ApiNotSupported("api")
        }
    }
}
