/*
 * Builds a LogoutUserUseCase for Koin by resolving eight collaborators by type alone:
 * repositories, activation-step and biometric use cases, and MymGTMHelper.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.AccountRepository
import com.base.authentication.domain.usecases.LogoutUserUseCase
import com.base.domain.repository.AlertsRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.ClearActivationStepsUseCase
import com.base.domain.usecases.biometric.BiometricDisableUseCase
import com.peldeto.mym.utilities.MymGTMHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LogoutUserUseCaseDefinition :
    Function2<Scope, ParametersHolder, LogoutUserUseCase> {
  /**
   * Every dependency is looked up again on each invocation. If any one has no unqualified binding
   * in reach of the scope, the whole construction throws and no use case is produced.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): LogoutUserUseCase =
      LogoutUserUseCase(clearActivationStepsUseCase = scope.get<ClearActivationStepsUseCase>(),
          userRepository = scope.get<UserRepository>(), carRepository = scope.get<CarRepository>(),
          alertsRepository = scope.get<AlertsRepository>(), sharedPreferenceRepository =
          scope.get<SharedPreferenceRepository>(), mymGTMHelper = scope.get<MymGTMHelper>(),
          accountRepository = scope.get<AccountRepository>(), biometricDisableUseCase =
          scope.get<BiometricDisableUseCase>())
}
