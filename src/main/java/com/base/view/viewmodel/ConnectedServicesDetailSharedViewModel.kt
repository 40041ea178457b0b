package com.base.view.viewmodel

import com.base.view.activities.BaseActivityViewModel

/**
 * View model of ConnectedServicesDetailActivity, shared with its fragments: the service type the
 * screen was opened for (0 vehicle data, 1 to 8 a contract detail).
 */
class ConnectedServicesDetailSharedViewModel : BaseActivityViewModel() {
    var serviceType: Int = 0
}
