/*
 * Builds the TokenAuthenticator bound under KOIN_TOKEN_AUTHENTICATOR_FOR_CVS_TOKEN, the one that
 * RefreshTokenWithCvsRestTokenFactory installs in the CVS refresh client. Its dependencies match
 * the CAT and MYM factories. It differs in refreshing through the PIMS use case and in using the
 * CVS header qualifier and log label.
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

internal object CvsTokenAuthenticatorFactory : (Scope, ParametersHolder) -> TokenAuthenticator {
    override fun invoke(scope: Scope, holder: ParametersHolder): TokenAuthenticator {
        return TokenAuthenticator(
            refreshTokensUseCase = scope.get<RefreshTokensUseCase>(named(KOIN_REFRESH_TOKEN_WITH_PIMS)),
            getTokensUseCase = scope.get<GetTokensUseCase>(),
            getTokenHeadersUseCase = scope.get<GetTokenHeaderUseCase>(named(KOIN_GET_HEADER_FOR_CVS_TOKEN)),
            culture = scope.get<CultureConfigurationService>(),
            apiLogCallRepository = scope.get<ApiLogCallRepository>(),
            eventBus = scope.get<EventBus>(),
            boParameters = scope.get<BoNetworkParameters>(),
            logTokenType = "CVS"
        )
    }
}
