/*
 * Returns AppLifecycleListener's background flag as it stands at each call.
 */
package com.base.domain.usecases

import com.peldeto.mym.AppLifecycleListener

class IsAppInBackgroundUseCase() {
    operator fun invoke(): Boolean {
        return AppLifecycleListener.appInBackground
    }
}
