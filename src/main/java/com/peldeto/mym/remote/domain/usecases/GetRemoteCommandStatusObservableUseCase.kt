/*
 * Adapts the shared status-stream interface to this module's repository. It reads
 * remoteCommandStatusObservable on each call instead of caching it, so callers see whatever the
 * repository property currently returns.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.features.remote.model.RemoteCommandResult
import com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase
import com.base.framework.subscription.GenericObservable
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository

class GetRemoteCommandStatusObservableUseCase(private val remoteCommandRepository: RemoteCommandRepository) :
    IGetRemoteCommandStatusObservableUseCase {
    /**
     * Exposes the repository's command status stream.
     */
    override operator fun invoke(): GenericObservable<RemoteCommandResult> =
        remoteCommandRepository.remoteCommandStatusObservable
}
