/*
 * Builds the TokenAuthenticator bound under KOIN_TOKEN_AUTHENTICATOR_FOR_CAT_TOKEN. It matches the
 * CVS and MYM factories except for the refresh and header qualifiers and the log label. Each call
 * resolves a fresh set of dependencies, since the binding is a factory.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.usecases.GetTokenHeaderUseCase
import com.base.authentication.domain.usecases.GetTokensUseCase
import com.base.authentication.domain.usecases.RefreshTokensUseCase
import com.base.authentication.framework.network.TokenAuthenticator
import com.base.domain.repository.ApiLogCallRepository
import com.base.framework.network.BoNetworkParameters
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import de.greenrobot.event.EventBus
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object CatTokenAuthenticatorFactory : (Scope, ParametersHolder) -> TokenAuthenticator {
    override fun invoke(scope: Scope, holder: ParametersHolder): TokenAuthenticator = TokenAuthenticator(
        refreshTokensUseCase = scope.get<RefreshTokensUseCase>(named(KOIN_REFRESH_TOKEN_WITH_CVS)),
        getTokensUseCase = scope.get<GetTokensUseCase>(),
        getTokenHeadersUseCase = scope.get<GetTokenHeaderUseCase>(named(KOIN_GET_HEADER_FOR_CAT_TOKEN)),
        culture = scope.get<CultureConfigurationService>(),
        apiLogCallRepository = scope.get<ApiLogCallRepository>(),
        eventBus = scope.get<EventBus>(),
        boParameters = scope.get<BoNetworkParameters>(),
        logTokenType = "CAT"
    )
}
