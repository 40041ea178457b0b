/*
 * Asks RemoteCommandRepository to resend the last command, exposed through
 * IResendLastCommandUseCase so that callers depend only on that interface.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.usecases.IResendLastCommandUseCase
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class ResendLastCommandUseCase(private val remoteCommandRepository: RemoteCommandRepository) : IResendLastCommandUseCase {
    override suspend operator fun invoke() {
        remoteCommandRepository.resendLastCommand()
    }
}
