/*
 * Registers the authentication Koin definitions as three modules, one each for view models, domain
 * and data sources, and exposes them together through authenticationModules. The data source
 * declaration binds several values of the same type, such as three TokenAuthenticator factories
 * and two RefreshTokenDataSource factories, so each is told apart by one of the string qualifiers
 * below. Each lambda hands its Scope and ParametersHolder to a factory object that resolves its
 * own dependencies. Every entry is a factory, built anew on each request, except the CVS refresh
 * Retrofit API, which is a single shared by everything that resolves it.
 */
package com.base.authentication.framework.di

import com.base.authentication.data.datasources.PimsAuthentManagerDataSource
import com.base.authentication.data.datasources.RefreshTokenDataSource
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.ModuleDeclaration
import org.koin.dsl.module

// Declared before the modules so it is initialized when they are built
private val DataSourceModuleDefinition: ModuleDeclaration = {
    factory<PimsAuthentManagerDataSource> { PimsAuthentManagerDataSourceFactory(this, it) }
    factory(named(KOIN_TOKEN_AUTHENTICATOR_FOR_CVS_TOKEN)) { CvsTokenAuthenticatorFactory(this, it) }
    factory(named(KOIN_TOKEN_AUTHENTICATOR_FOR_MYM_TOKEN)) { MymTokenAuthenticatorFactory(this, it) }
    factory(named(KOIN_TOKEN_AUTHENTICATOR_FOR_CAT_TOKEN)) { CatTokenAuthenticatorFactory(this, it) }
    single { RefreshTokenWithCvsRestTokenFactory(this, it) }
    factory<RefreshTokenDataSource>(named(KOIN_REFRESH_TOKEN_WITH_PIMS)) { RefreshTokenDataSourceFactory(this, it) }
    factory<RefreshTokenDataSource>(named(KOIN_REFRESH_TOKEN_WITH_CVS)) { BoRefreshTokenDataSourceFactory(this, it) }
}

// The view model and domain definitions are written out in VmModuleDefinition and
// DomainAuthenticationModulesLambda, which fill the module they are applied to.
private val VmAuthenticationModuleDefinition: ModuleDeclaration = VmModuleDefinition
private val DomainAuthenticationModuleDefinition: ModuleDeclaration = DomainAuthenticationModulesLambda

/**
 * With createdAtStart set to false, singles in these modules are built on first request rather
 * than when Koin starts.
 */
val vmAuthenticationModules = module(createdAtStart = false, moduleDeclaration = VmAuthenticationModuleDefinition)
val domainAuthenticationModules =
    module(createdAtStart = false, moduleDeclaration = DomainAuthenticationModuleDefinition)
val dataSourceModules = module(createdAtStart = false, moduleDeclaration = DataSourceModuleDefinition)
/**
 * A getter, so each read builds a new list, but the list always holds the same three module
 * instances.
 */
val authenticationModules: List<Module>
    get() = listOf(vmAuthenticationModules, domainAuthenticationModules, dataSourceModules)

/**
 * Qualifier names are plain strings, so two constants with the same text would collide within one
 * bound type.
 */
const val KOIN_TOKEN_AUTHENTICATOR_FOR_MYM_TOKEN = "tokenAuthenticatorForMYMToken"
const val KOIN_TOKEN_AUTHENTICATOR_FOR_CAT_TOKEN = "tokenAuthenticatorForCATToken"
const val KOIN_GET_HEADAR_FOR_MYM_TOKEN = "headerForMYMToken"
const val KOIN_GET_HEADER_FOR_CAT_TOKEN = "headerForCATToken"

const val KOIN_TOKEN_AUTHENTICATOR_FOR_CVS_TOKEN = "tokenAuthenticatorForCVSToken"
const val KOIN_GET_HEADER_FOR_CVS_TOKEN = "headerForCVSToken"

const val KOIN_LEGACY_TOKEN_STORAGE_REPOSITORY = "legacyTokenStorageRepository"

/**
 * The two refresh qualifiers name RefreshTokenDataSource bindings here and RefreshTokensUseCase
 * bindings in the authenticator factories.
 */
const val KOIN_REFRESH_TOKEN_WITH_CVS = "refreshTokenWithCVS"
const val KOIN_REFRESH_TOKEN_WITH_PIMS = "refreshTokenWithPIMS"
