/*
 * Registers the authentication domain's use cases and repositories in a Koin Module without the
 * module DSL. Each block builds a BeanDefinition by hand, wraps it in an instance factory and
 * saves that factory under an index key made from the type, the qualifier and the scope. Every
 * definition targets the root scope and lists no secondary types. Each one gets its instances from
 * a separate creation object that receives the resolving Scope and ParametersHolder.
 * LogoutUserUseCase is the only singleton, and every other entry is a factory. Named qualifiers
 * separate alternative bindings of one type, such as the CVS and PIMS refresh variants, three
 * token headers and two token storages.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.AccountRepository
import com.base.authentication.domain.repository.RefreshTokenRepository
import com.base.authentication.domain.repository.TokenStorageRepository
import com.base.authentication.domain.usecases.AuthenticateUserUseCase
import com.base.authentication.domain.usecases.ClearTokensUseCase
import com.base.authentication.domain.usecases.CreateUserAccountUseCase
import com.base.authentication.domain.usecases.GetCatTokenUseCase
import com.base.authentication.domain.usecases.GetMyMTokenUseCase
import com.base.authentication.domain.usecases.GetTokenHeaderUseCase
import com.base.authentication.domain.usecases.GetTokensUseCase
import com.base.authentication.domain.usecases.GetUserDataUseCase
import com.base.authentication.domain.usecases.LogoutUserUseCase
import com.base.authentication.domain.usecases.RefreshTokensUseCase
import com.base.authentication.domain.usecases.StoreTokensUseCase
import com.base.authentication.domain.usecases.UpdateLoginUseCase
import com.base.authentication.domain.usecases.UpdatePasswordUseCase
import com.base.domain.usecases.CheckDSCarWarningUseCase
import kotlin.reflect.KClass
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

/**
 * As a Function1<Module, Unit>, the object can be supplied wherever a function over Module is
 * expected. It holds no state of its own, so every call performs the same registrations on the
 * module it receives.
 */
internal object DomainAuthenticationModulesLambda : Function1<Module, Unit> {
	/**
	 * Each block repeats the same steps: choose the creation function, scope, kind and secondary
	 * types; build the BeanDefinition; wrap it in a factory; save it by key. Creation functions
	 * are not called here, so no block relies on an earlier one having been registered first.
	 */
	override operator fun invoke(module: Module) {
		// Koin calls this creation object with the requesting Scope and the caller's
		// ParametersHolder when it needs an instance. Because this entry uses a single factory,
		// the first result is cached and returned to later requests.
		val logoutUserCreate: Function2<Scope, ParametersHolder, LogoutUserUseCase> = LogoutUserUseCaseDefinition
		// The root scope qualifier appears both in the BeanDefinition and in the index key two
		// lines down, which keeps the saved key consistent with the definition's scope.
		val logoutUserRoot = ScopeRegistry.rootScopeQualifier
		val logoutUserKind = Kind.Singleton
		// An empty secondary type list binds the instance only to the primary type given in the
		// BeanDefinition, so lookups by any other type will not reach it.
		val logoutUserList = emptyList<KClass<*>>()
		// The instance factory class, not the Kind field, decides whether results are cached.
		// Kind.Singleton here is matched with SingleInstanceFactory, and a new block must keep its
		// kind and factory class in agreement.
		val instanceLogoutUserUseCase = Pair(module, SingleInstanceFactory<LogoutUserUseCase>(BeanDefinition(logoutUserRoot, LogoutUserUseCase::class, null, logoutUserCreate, logoutUserKind, logoutUserList)))
		// The null qualifier makes this the default, unnamed binding for LogoutUserUseCase in the
		// root scope.
		module.saveMapping(indexKey(instanceLogoutUserUseCase.second.beanDefinition.primaryType, null, logoutUserRoot), instanceLogoutUserUseCase.second)
		// Singletons are queued for eager creation when the module is created at start
		if (module.createdAtStart) module.eagerInstances.add(instanceLogoutUserUseCase.second)
		// From here to the end of the function, every definition pairs Kind.Factory with
		// FactoryInstanceFactory, so each resolution calls the creation function again and callers
		// never share an instance.
		val authenticateUserCreate: Function2<Scope, ParametersHolder, AuthenticateUserUseCase> = AuthenticateUserUseCaseDefinition
		val authenticateUserRoot = ScopeRegistry.rootScopeQualifier
		val authenticateUserKind = Kind.Factory
		val authenticateUserList = emptyList<KClass<*>>()
		val instanceAuthenticateUserUseCase = Pair(module, FactoryInstanceFactory<AuthenticateUserUseCase>(BeanDefinition(authenticateUserRoot, AuthenticateUserUseCase::class, null, authenticateUserCreate, authenticateUserKind, authenticateUserList)))
		// Factory definitions are never added to eagerInstances, even when module.createdAtStart
		// is true. The created-at-start flag therefore affects only the logout singleton in this
		// function.
		module.saveMapping(indexKey(instanceAuthenticateUserUseCase.second.beanDefinition.primaryType, null, authenticateUserRoot), instanceAuthenticateUserUseCase.second)
		val getUserDataCreate: Function2<Scope, ParametersHolder, GetUserDataUseCase> = GetUserDataUseCaseDefinition
		val getUserDataRoot = ScopeRegistry.rootScopeQualifier
		val getUserDataKind = Kind.Factory
		val getUserDataList = emptyList<KClass<*>>()
		val instanceGetUserDataUseCase = Pair(module, FactoryInstanceFactory<GetUserDataUseCase>(BeanDefinition(getUserDataRoot, GetUserDataUseCase::class, null, getUserDataCreate, getUserDataKind, getUserDataList)))
		module.saveMapping(indexKey(instanceGetUserDataUseCase.second.beanDefinition.primaryType, null, getUserDataRoot), instanceGetUserDataUseCase.second)
		// The same qualifier value, refreshTokenWithCVS, is reused later for
		// RefreshTokenRepository. The two entries do not collide because indexKey also includes
		// the primary type.
		val refreshTokensCVSQualifier = named("refreshTokenWithCVS")
		// RefreshTokensUseCase gets two qualified bindings and no unqualified one in this module.
		// A caller must name refreshTokenWithCVS or refreshTokenWithPIMS to resolve it from these
		// entries.
		val refreshTokensCVSCreate: Function2<Scope, ParametersHolder, RefreshTokensUseCase> = RefreshTokensCvsUseCaseDefinition
		val refreshTokensCVSRoot = ScopeRegistry.rootScopeQualifier
		val refreshTokensCVSKind = Kind.Factory
		val refreshTokensCVSList = emptyList<KClass<*>>()
		val instanceRefreshTokensCVS = Pair(module, FactoryInstanceFactory<RefreshTokensUseCase>(BeanDefinition(refreshTokensCVSRoot, RefreshTokensUseCase::class, refreshTokensCVSQualifier, refreshTokensCVSCreate, refreshTokensCVSKind, refreshTokensCVSList)))
		// The qualifier must go into both the BeanDefinition and indexKey. A mismatch would save
		// the factory under a key that differs from what the definition describes.
		module.saveMapping(indexKey(instanceRefreshTokensCVS.second.beanDefinition.primaryType, refreshTokensCVSQualifier, refreshTokensCVSRoot), instanceRefreshTokensCVS.second)
		// The PIMS entry is the counterpart of the CVS one above and differs only in its qualifier
		// and its creation object.
		val refreshTokensPIMSQualifier = named("refreshTokenWithPIMS")
		val refreshTokensPIMSCreate: Function2<Scope, ParametersHolder, RefreshTokensUseCase> = RefreshTokensPimsUseCaseDefinition
		val refreshTokensPIMSRoot = ScopeRegistry.rootScopeQualifier
		val refreshTokensPIMSKind = Kind.Factory
		val refreshTokensPIMSList = emptyList<KClass<*>>()
		val instanceRefreshTokensPIMS = Pair(module, FactoryInstanceFactory<RefreshTokensUseCase>(BeanDefinition(refreshTokensPIMSRoot, RefreshTokensUseCase::class, refreshTokensPIMSQualifier, refreshTokensPIMSCreate, refreshTokensPIMSKind, refreshTokensPIMSList)))
		module.saveMapping(indexKey(instanceRefreshTokensPIMS.second.beanDefinition.primaryType, refreshTokensPIMSQualifier, refreshTokensPIMSRoot), instanceRefreshTokensPIMS.second)
		// GetTokenHeaderUseCase has three qualified bindings here (CVS, MYM and CAT) and no
		// unqualified one, so each lookup has to choose one of these names.
		val headerForCVSQualifier = named("headerForCVSToken")
		val headerForCVSCreate: Function2<Scope, ParametersHolder, GetTokenHeaderUseCase> = GetCvsTokenHeaderUseCaseDefinition
		val headerForCVSRoot = ScopeRegistry.rootScopeQualifier
		val headerForCVSKind = Kind.Factory
		val headerForCVSList = emptyList<KClass<*>>()
		val instanceHeaderForCVS = Pair(module, FactoryInstanceFactory<GetTokenHeaderUseCase>(BeanDefinition(headerForCVSRoot, GetTokenHeaderUseCase::class, headerForCVSQualifier, headerForCVSCreate, headerForCVSKind, headerForCVSList)))
		module.saveMapping(indexKey(instanceHeaderForCVS.second.beanDefinition.primaryType, headerForCVSQualifier, headerForCVSRoot), instanceHeaderForCVS.second)
		val headerForMYMQualifier = named("headerForMYMToken")
		val headerForMYMCreate: Function2<Scope, ParametersHolder, GetTokenHeaderUseCase> = GetMyMTokenHeaderUseCaseDefinition
		val headerForMYMRoot = ScopeRegistry.rootScopeQualifier
		val headerForMYMKind = Kind.Factory
		val headerForMYMList = emptyList<KClass<*>>()
		val instanceHeaderForMYM = Pair(module, FactoryInstanceFactory<GetTokenHeaderUseCase>(BeanDefinition(headerForMYMRoot, GetTokenHeaderUseCase::class, headerForMYMQualifier, headerForMYMCreate, headerForMYMKind, headerForMYMList)))
		module.saveMapping(indexKey(instanceHeaderForMYM.second.beanDefinition.primaryType, headerForMYMQualifier, headerForMYMRoot), instanceHeaderForMYM.second)
		val headerForCATQualifier = named("headerForCATToken")
		// The CAT header uses GetTokenHeaderFactory instead of a ...Definition object. Any value
		// of type Function2<Scope, ParametersHolder, GetTokenHeaderUseCase> fits this slot.
		val headerForCATCreate: Function2<Scope, ParametersHolder, GetTokenHeaderUseCase> = GetTokenHeaderFactory
		val headerForCATRoot = ScopeRegistry.rootScopeQualifier
		val headerForCATKind = Kind.Factory
		val headerForCATList = emptyList<KClass<*>>()
		val instanceHeaderForCAT = Pair(module, FactoryInstanceFactory<GetTokenHeaderUseCase>(BeanDefinition(headerForCATRoot, GetTokenHeaderUseCase::class, headerForCATQualifier, headerForCATCreate, headerForCATKind, headerForCATList)))
		module.saveMapping(indexKey(instanceHeaderForCAT.second.beanDefinition.primaryType, headerForCATQualifier, headerForCATRoot), instanceHeaderForCAT.second)
		// GetCatTokenUseCase is the only binding of its type here and is unqualified, so a plain
		// lookup of the type resolves to this factory.
		val getCatTokenCreate: Function2<Scope, ParametersHolder, GetCatTokenUseCase> = GetCatTokenFactory
		val getCatTokenRoot = ScopeRegistry.rootScopeQualifier
		val getCatTokenKind = Kind.Factory
		val getCatTokenList = emptyList<KClass<*>>()
		val instanceGetCatTokenUseCase = Pair(module, FactoryInstanceFactory<GetCatTokenUseCase>(BeanDefinition(getCatTokenRoot, GetCatTokenUseCase::class, null, getCatTokenCreate, getCatTokenKind, getCatTokenList)))
		module.saveMapping(indexKey(instanceGetCatTokenUseCase.second.beanDefinition.primaryType, null, getCatTokenRoot), instanceGetCatTokenUseCase.second)
		// GetMyMTokenUseCase follows the same unqualified factory pattern as GetCatTokenUseCase,
		// with its own creation object.
		val getMyMTokenCreate: Function2<Scope, ParametersHolder, GetMyMTokenUseCase> = GetMyMTokenUseCaseDefinition
		val getMyMTokenRoot = ScopeRegistry.rootScopeQualifier
		val getMyMTokenKind = Kind.Factory
		val getMyMTokenList = emptyList<KClass<*>>()
		val instanceGetMyMTokenUseCase = Pair(module, FactoryInstanceFactory<GetMyMTokenUseCase>(BeanDefinition(getMyMTokenRoot, GetMyMTokenUseCase::class, null, getMyMTokenCreate, getMyMTokenKind, getMyMTokenList)))
		module.saveMapping(indexKey(instanceGetMyMTokenUseCase.second.beanDefinition.primaryType, null, getMyMTokenRoot), instanceGetMyMTokenUseCase.second)
		// GetTokensUseCase, StoreTokensUseCase and ClearTokensUseCase each receive exactly one
		// unqualified factory binding. Each lookup of one of them builds a new use case object
		// through its creation function.
		val getTokensCreate: Function2<Scope, ParametersHolder, GetTokensUseCase> = GetTokensUseCaseDefinition
		val getTokensRoot = ScopeRegistry.rootScopeQualifier
		val getTokensKind = Kind.Factory
		val getTokensList = emptyList<KClass<*>>()
		val instanceGetTokensUseCase = Pair(module, FactoryInstanceFactory<GetTokensUseCase>(BeanDefinition(getTokensRoot, GetTokensUseCase::class, null, getTokensCreate, getTokensKind, getTokensList)))
		module.saveMapping(indexKey(instanceGetTokensUseCase.second.beanDefinition.primaryType, null, getTokensRoot), instanceGetTokensUseCase.second)
		val storeTokensCreate: Function2<Scope, ParametersHolder, StoreTokensUseCase> = StoreTokensUseCaseDefinition
		val storeTokensRoot = ScopeRegistry.rootScopeQualifier
		val storeTokensKind = Kind.Factory
		val storeTokensList = emptyList<KClass<*>>()
		val instanceStoreTokensUseCase = Pair(module, FactoryInstanceFactory<StoreTokensUseCase>(BeanDefinition(storeTokensRoot, StoreTokensUseCase::class, null, storeTokensCreate, storeTokensKind, storeTokensList)))
		module.saveMapping(indexKey(instanceStoreTokensUseCase.second.beanDefinition.primaryType, null, storeTokensRoot), instanceStoreTokensUseCase.second)
		// Because ClearTokensUseCase is a factory, no cached instance outlives a single injection,
		// and any state it holds lasts only as long as its caller keeps it.
		val clearTokensCreate: Function2<Scope, ParametersHolder, ClearTokensUseCase> = ClearTokensUseCaseDefinition
		val clearTokensRoot = ScopeRegistry.rootScopeQualifier
		val clearTokensKind = Kind.Factory
		val clearTokensList = emptyList<KClass<*>>()
		val instanceClearTokensUseCase = Pair(module, FactoryInstanceFactory<ClearTokensUseCase>(BeanDefinition(clearTokensRoot, ClearTokensUseCase::class, null, clearTokensCreate, clearTokensKind, clearTokensList)))
		module.saveMapping(indexKey(instanceClearTokensUseCase.second.beanDefinition.primaryType, null, clearTokensRoot), instanceClearTokensUseCase.second)
		// CreateUserAccountUseCase, UpdatePasswordUseCase and UpdateLoginUseCase are registered
		// the same way: default qualifier, root scope, a new instance per request.
		val createUserAccountCreate: Function2<Scope, ParametersHolder, CreateUserAccountUseCase> = CreateUserAccountUseCaseDefinition
		val createUserAccountRoot = ScopeRegistry.rootScopeQualifier
		val createUserAccountKind = Kind.Factory
		val createUserAccountList = emptyList<KClass<*>>()
		val instanceCreateUserAccountUseCase = Pair(module, FactoryInstanceFactory<CreateUserAccountUseCase>(BeanDefinition(createUserAccountRoot, CreateUserAccountUseCase::class, null, createUserAccountCreate, createUserAccountKind, createUserAccountList)))
		module.saveMapping(indexKey(instanceCreateUserAccountUseCase.second.beanDefinition.primaryType, null, createUserAccountRoot), instanceCreateUserAccountUseCase.second)
		val updatePasswordCreate: Function2<Scope, ParametersHolder, UpdatePasswordUseCase> = UpdatePasswordUseCaseDefinition
		val updatePasswordRoot = ScopeRegistry.rootScopeQualifier
		val updatePasswordKind = Kind.Factory
		val updatePasswordList = emptyList<KClass<*>>()
		val instanceUpdatePasswordUseCase = Pair(module, FactoryInstanceFactory<UpdatePasswordUseCase>(BeanDefinition(updatePasswordRoot, UpdatePasswordUseCase::class, null, updatePasswordCreate, updatePasswordKind, updatePasswordList)))
		module.saveMapping(indexKey(instanceUpdatePasswordUseCase.second.beanDefinition.primaryType, null, updatePasswordRoot), instanceUpdatePasswordUseCase.second)
		val updateLoginCreate: Function2<Scope, ParametersHolder, UpdateLoginUseCase> = UpdateLoginUseCaseDefinition
		val updateLoginRoot = ScopeRegistry.rootScopeQualifier
		val updateLoginKind = Kind.Factory
		val updateLoginList = emptyList<KClass<*>>()
		val instanceUpdateLoginUseCase = Pair(module, FactoryInstanceFactory<UpdateLoginUseCase>(BeanDefinition(updateLoginRoot, UpdateLoginUseCase::class, null, updateLoginCreate, updateLoginKind, updateLoginList)))
		module.saveMapping(indexKey(instanceUpdateLoginUseCase.second.beanDefinition.primaryType, null, updateLoginRoot), instanceUpdateLoginUseCase.second)
		// CheckDSCarWarningUseCase comes from the com.base.domain.usecases package, yet it is
		// bound in this module. Its unqualified binding is available only when this module is
		// loaded.
		val checkDSCarWarningCreate: Function2<Scope, ParametersHolder, CheckDSCarWarningUseCase> = CheckDSCarWarningUseCaseDefinition
		val checkDSCarWarningRoot = ScopeRegistry.rootScopeQualifier
		val checkDSCarWarningKind = Kind.Factory
		val checkDSCarWarningList = emptyList<KClass<*>>()
		val instanceCheckDSCarWarningUseCase = Pair(module, FactoryInstanceFactory<CheckDSCarWarningUseCase>(BeanDefinition(checkDSCarWarningRoot, CheckDSCarWarningUseCase::class, null, checkDSCarWarningCreate, checkDSCarWarningKind, checkDSCarWarningList)))
		module.saveMapping(indexKey(instanceCheckDSCarWarningUseCase.second.beanDefinition.primaryType, null, checkDSCarWarningRoot), instanceCheckDSCarWarningUseCase.second)
		// AccountRepository is a factory too, so each use case that resolves it through its scope
		// receives a separate repository instance.
		val accountRepositoryCreate: Function2<Scope, ParametersHolder, AccountRepository> = AccountRepositoryDefinition
		val accountRepositoryRoot = ScopeRegistry.rootScopeQualifier
		val accountRepositoryKind = Kind.Factory
		val accountRepositoryList = emptyList<KClass<*>>()
		val instanceAccountRepository = Pair(module, FactoryInstanceFactory<AccountRepository>(BeanDefinition(accountRepositoryRoot, AccountRepository::class, null, accountRepositoryCreate, accountRepositoryKind, accountRepositoryList)))
		module.saveMapping(indexKey(instanceAccountRepository.second.beanDefinition.primaryType, null, accountRepositoryRoot), instanceAccountRepository.second)
		// The legacy storage is bound under the name legacyTokenStorageRepository, so it is
		// reached only by code that asks for that qualifier.
		val legacyTokenStorageQualifier = named("legacyTokenStorageRepository")
		val legacyTokenStorageCreate: Function2<Scope, ParametersHolder, TokenStorageRepository> = SharedPreferenceTokenStorageDefinition
		val legacyTokenStorageRoot = ScopeRegistry.rootScopeQualifier
		val legacyTokenStorageKind = Kind.Factory
		val legacyTokenStorageList = emptyList<KClass<*>>()
		val instanceLegacyTokenStorageRepository = Pair(module, FactoryInstanceFactory<TokenStorageRepository>(BeanDefinition(legacyTokenStorageRoot, TokenStorageRepository::class, legacyTokenStorageQualifier, legacyTokenStorageCreate, legacyTokenStorageKind, legacyTokenStorageList)))
		module.saveMapping(indexKey(instanceLegacyTokenStorageRepository.second.beanDefinition.primaryType, legacyTokenStorageQualifier, legacyTokenStorageRoot), instanceLegacyTokenStorageRepository.second)
		// This unqualified TokenStorageRepository entry sits beside the legacy one under the same
		// type. The two keys differ only in the qualifier, so a plain lookup of
		// TokenStorageRepository gets SecureSharedPreferenceTokenStorageDefinition's instance.
		val tokenStorageCreate: Function2<Scope, ParametersHolder, TokenStorageRepository> = SecureSharedPreferenceTokenStorageDefinition
		val tokenStorageRoot = ScopeRegistry.rootScopeQualifier
		val tokenStorageKind = Kind.Factory
		val tokenStorageList = emptyList<KClass<*>>()
		// Passing null here, unlike the legacy block, is what makes this the default storage
		// binding.
		val instanceTokenStorageRepository = Pair(module, FactoryInstanceFactory<TokenStorageRepository>(BeanDefinition(tokenStorageRoot, TokenStorageRepository::class, null, tokenStorageCreate, tokenStorageKind, tokenStorageList)))
		module.saveMapping(indexKey(instanceTokenStorageRepository.second.beanDefinition.primaryType, null, tokenStorageRoot), instanceTokenStorageRepository.second)
		// The qualifier strings match those of the refresh use cases, but RefreshTokenRepository
		// is a different primary type, so the saved keys stay distinct.
		val refreshTokenRepoCVSQualifier = named("refreshTokenWithCVS")
		val refreshTokenRepoCVSCreate: Function2<Scope, ParametersHolder, RefreshTokenRepository> = RefreshTokenRepositoryCvsDefinition
		val refreshTokenRepoCVSRoot = ScopeRegistry.rootScopeQualifier
		val refreshTokenRepoCVSKind = Kind.Factory
		val refreshTokenRepoCVSList = emptyList<KClass<*>>()
		val instanceRefreshTokenRepoCVS = Pair(module, FactoryInstanceFactory<RefreshTokenRepository>(BeanDefinition(refreshTokenRepoCVSRoot, RefreshTokenRepository::class, refreshTokenRepoCVSQualifier, refreshTokenRepoCVSCreate, refreshTokenRepoCVSKind, refreshTokenRepoCVSList)))
		module.saveMapping(indexKey(instanceRefreshTokenRepoCVS.second.beanDefinition.primaryType, refreshTokenRepoCVSQualifier, refreshTokenRepoCVSRoot), instanceRefreshTokenRepoCVS.second)
		// RefreshTokenRepository has only these two qualified bindings here. An unqualified lookup
		// of the type finds no mapping from this module.
		val refreshTokenRepoPIMSQualifier = named("refreshTokenWithPIMS")
		val refreshTokenRepoPIMSCreate: Function2<Scope, ParametersHolder, RefreshTokenRepository> = RefreshTokenRepositoryPimsDefinition
		val refreshTokenRepoPIMSRoot = ScopeRegistry.rootScopeQualifier
		val refreshTokenRepoPIMSKind = Kind.Factory
		val refreshTokenRepoPIMSList = emptyList<KClass<*>>()
		val instanceRefreshTokenRepoPIMS = Pair(module, FactoryInstanceFactory<RefreshTokenRepository>(BeanDefinition(refreshTokenRepoPIMSRoot, RefreshTokenRepository::class, refreshTokenRepoPIMSQualifier, refreshTokenRepoPIMSCreate, refreshTokenRepoPIMSKind, refreshTokenRepoPIMSList)))
		// After the final saveMapping the function returns nothing. All effects are the mappings
		// written into the module, plus at most the one eager singleton queued earlier.
		module.saveMapping(indexKey(instanceRefreshTokenRepoPIMS.second.beanDefinition.primaryType, refreshTokenRepoPIMSQualifier, refreshTokenRepoPIMSRoot), instanceRefreshTokenRepoPIMS.second)
	}
}
