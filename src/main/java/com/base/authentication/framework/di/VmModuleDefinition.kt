/*
 * Registers four view models in a Koin module when invoked on it. The first three are built by
 * hand, and each gets its own set of steps. A BeanDefinition of kind Factory is made in the root
 * scope and turned into an index key. A FactoryInstanceFactory is then saved under that key. The
 * fourth uses the module.factory shortcut.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.usecases.AuthenticateUserUseCase
import com.base.authentication.domain.usecases.CreateUserAccountUseCase
import com.base.authentication.domain.usecases.UpdatePasswordUseCase
import com.base.authentication.view.viewmodel.ConnectionViewModel
import com.base.authentication.view.viewmodel.CreateAccountViewModel
import com.base.authentication.view.viewmodel.UpdatePasswordViewModel
import com.base.authentication.domain.usecases.RefreshTokensUseCase
import com.base.view.viewmodel.TokenV2ViewModel
import org.koin.core.qualifier.named
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.indexKey
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.registry.ScopeRegistry

// Registers the authentication view models as factories in the root scope.
@OptIn(KoinInternalApi::class)
internal object VmModuleDefinition : Function1<Module, Unit> {
    /**
     * Nothing is resolved here; each lambda calls get on the requesting scope only when its view
     * model is asked for.
     */
    override fun invoke(module: Module) {

        val connectionScopeQualifier = ScopeRegistry.rootScopeQualifier
        // Arguments in order: scope qualifier, primary type, no qualifier, creation lambda,
        // Kind.Factory, no secondary types.
        val connectionDefinition = BeanDefinition<ConnectionViewModel>(
            connectionScopeQualifier,
            ConnectionViewModel::class,
            null,
            { ConnectionViewModel(get<AuthenticateUserUseCase>()) },
            Kind.Factory,
            emptyList()
        )
        // The null qualifier and scope qualifier here must match the definition's, so the model is
        // found by type alone in the root scope.
        val connectionMapping = indexKey(connectionDefinition.primaryType, null, connectionScopeQualifier)
        // FactoryInstanceFactory runs the lambda on every request instead of caching an instance.
        module.saveMapping(connectionMapping, FactoryInstanceFactory(connectionDefinition))

        val createAccountScopeQualifier = ScopeRegistry.rootScopeQualifier
        val createAccountDefinition = BeanDefinition<CreateAccountViewModel>(
            createAccountScopeQualifier,
            CreateAccountViewModel::class,
            null,
            { CreateAccountViewModel(get<CreateUserAccountUseCase>()) },
            Kind.Factory,
            emptyList()
        )
        val createAccountMapping = indexKey(createAccountDefinition.primaryType, null, createAccountScopeQualifier)
        module.saveMapping(createAccountMapping, FactoryInstanceFactory(createAccountDefinition))

        val updatePasswordScopeQualifier = ScopeRegistry.rootScopeQualifier
        val updatePasswordDefinition = BeanDefinition<UpdatePasswordViewModel>(
            updatePasswordScopeQualifier,
            UpdatePasswordViewModel::class,
            null,
            { UpdatePasswordViewModel(get<UpdatePasswordUseCase>()) },
            Kind.Factory,
            emptyList()
        )
        val updatePasswordMapping = indexKey(updatePasswordDefinition.primaryType, null, updatePasswordScopeQualifier)
        // Each of the four types gets a distinct key, so their registration order does not matter.
        module.saveMapping(updatePasswordMapping, FactoryInstanceFactory(updatePasswordDefinition))

        // The login screen fetches the v2 tokens through this one after authenticating.
        module.factory { TokenV2ViewModel(get<RefreshTokensUseCase>(named(KOIN_REFRESH_TOKEN_WITH_CVS))) }
    }
}
