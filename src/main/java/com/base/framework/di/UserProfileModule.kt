/*
 * Declares Koin dependency definitions for the user profile screen: one module builds the screen's
 * view model from seventeen use cases, another builds four of those use cases, and a property
 * collects the latter module into a list. Every dependency is resolved lazily, when Koin creates
 * the object that needs it, so each requested type must have a definition in some loaded module or
 * creation fails at runtime.
 */
package com.base.framework.di

import com.base.authentication.domain.usecases.UpdateLoginUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.GetIDTokenUseCase
import com.base.domain.usecases.GetLoyaltyIdUseCase
import com.base.domain.usecases.GetSamsPaymentMethodUrlUseCase
import com.base.domain.usecases.IsOnlyYouEnabledUseCase
import com.base.domain.usecases.IsOnlyYouMemberUseCase
import com.base.domain.usecases.IsSamsPaymentMethodEnableUseCase
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.UserProfileUseCase
import com.base.domain.usecases.biometric.BiometricCanAuthUseCase
import com.base.domain.usecases.biometric.BiometricDisableUseCase
import com.base.domain.usecases.biometric.BiometricSaveCredentialsUseCase
import com.base.domain.usecases.biometric.GetEncryptorUseCase
import com.base.domain.usecases.biometric.IsBiometricConfiguredUseCase
import com.base.domain.usecases.biometric.ValidatePinUseCase
import com.base.view.viewmodel.UserProfileFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val vmUserProfileModules = module {
    // The viewModel definition lets the Android ViewModel machinery keep one instance per owner
    // across configuration changes; the resolution below runs only when a new instance is created.
    viewModel {
        // Explicit type arguments are needed here because a local val gives get() no expected type
        // to infer from.
        val upuc = get<UserProfileUseCase>()
        val gasuc = get<GetActivationStepsUseCase>()
        val gidtuc = get<GetIDTokenUseCase>()
        val bduc = get<BiometricDisableUseCase>()
        val bscuc = get<BiometricSaveCredentialsUseCase>()
        val bcauc = get<BiometricCanAuthUseCase>()
        val ibcuc = get<IsBiometricConfiguredUseCase>()
        val geuc = get<GetEncryptorUseCase>()
        val vpuc = get<ValidatePinUseCase>()
        val ispmeuc = get<IsSamsPaymentMethodEnableUseCase>()
        val gspmuuc = get<GetSamsPaymentMethodUrlUseCase>()
        val peuc = get<PropagateErrorUseCase>()
        val iscauc = get<IsServiceContractActiveUseCase>()
        val ioyeuc = get<IsOnlyYouEnabledUseCase>()
        val gliuc = get<GetLoyaltyIdUseCase>()
        val ioymuc = get<IsOnlyYouMemberUseCase>()
        val uluc = get<UpdateLoginUseCase>()

        // Arguments are positional and do not follow the resolution order above, for example
        // ispmeuc is third and iscauc eleventh, so any edit must match the constructor's parameter
        // order exactly.
        UserProfileFragmentViewModel(
            upuc,
            gasuc,
            ispmeuc,
            gspmuuc,
            gidtuc,
            bduc,
            bscuc,
            bcauc,
            ibcuc,
            geuc,
            iscauc,
            vpuc,
            uluc,
            peuc,
            ioyeuc,
            gliuc,
            ioymuc
        )
    }
}

val domainUserProfileModules = module {
    // factory builds a new UserProfileUseCase on every request, and each of the nine untyped get()
    // calls takes its type from the matching constructor parameter.
    factory {
        UserProfileUseCase(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    factory { IsSamsPaymentMethodEnableUseCase(get()) }
    factory { GetSamsPaymentMethodUrlUseCase(get()) }
    factory { GetLoyaltyIdUseCase(get()) }
}

/**
 * The getter builds a new list on each access.
 */
val userProfileModules: List<Module>
    get() = listOf(
        domainUserProfileModules
    )
