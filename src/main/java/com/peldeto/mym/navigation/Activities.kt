/*
 * Holds the fully qualified class names of screens in several feature packages, each as a
 * singleton implementing AddressableActivity, so callers can open them by string instead of by
 * class reference. The intent helpers read className and build an explicit intent from it. Some
 * entries also hold request codes, result codes or extra keys that the caller and the opened
 * screen must both use.
 */
package com.peldeto.mym.navigation

object Activities {

    /**
     * Besides its class name, this entry holds the result and request codes that the caller and
     * the add-car screen must agree on.
     */
    object AddCarActivity : AddressableActivity {
        override val className = "com.peldeto.mym.vehicle.view.activities.AddCarActivity"
        /**
         * The three result codes have distinct values, so a result handler can tell which add flow
         * finished.
         */
        const val RESULT_ADD_CAR = 10
        const val RESULT_ADD_CAR_CLUB = 20
        const val RESULT_ADD_FIRST_CAR= 30
        /**
         * Request codes must stay unique among the requests one caller starts, or its result
         * callback cannot tell the replies apart.
         */
        const val REQUEST_CODE_ACTION_ADD_CAR = 1015
        const val CONTRACT_VALIDATION_INTENT = 4985
    }

    object SubmissionActivity : AddressableActivity {
        /**
         * Each className must match a real activity class exactly, or the intent built from it
         * will fail to resolve when started.
         */
        override val className = "com.peldeto.mym.assistance.view.activities.SubmissionActivity"
    }

    object KeepTrackActivity : AddressableActivity{
        override val className = "com.peldeto.mym.assistance.view.activities.KeepTrackActivity"
    }

    object TripCategoriesEditActivity: AddressableActivity{
        override val className = "com.peldeto.mym.smartapps.view.activities.TripCategoriesEditActivity"
    }

    object TripsDetailsActivity: AddressableActivity{
        const val EXTRA_TRIP_BO = "EXTRA_TRIP_ID"
        override val className = "com.peldeto.mym.smartapps.view.activities.TripsDetailsActivity"
    }

    object TripsTutoActivity: AddressableActivity{
        override val className = "com.peldeto.mym.smartapps.view.activities.TripsTutoActivity"
    }

    object BluetoothTutoActivity: AddressableActivity{
        override val className = "com.peldeto.mym.smartapps.view.activities.BluetoothTutoActivity"
    }

    object ChargingActivity: AddressableActivity {
        override val className: String = "com.peldeto.mym.remote.view.activities.ChargingActivity"
    }

    object PreconditionActivity : AddressableActivity{
        override val className = "com.peldeto.mym.remote.view.activities.PreconditionActivity"
    }

    object FaqChargingTipsActivity: AddressableActivity{
        override val className = "com.peldeto.mym.remote.view.activities.ChargingActivity"
    }

    object DealerLocatorActivity: AddressableActivity {
        override val className = "com.peldeto.mym.dealer.view.activities.DealerLocatorActivity"
    }

    object ListDevisActivity: AddressableActivity {
        override val className = "com.peldeto.mym.dealer.view.activities.ListDevisActivity"
    }

    object DealerAppointmentActivity: AddressableActivity {
        override val className = "com.peldeto.mym.dealer.view.activities.DealerAppointmentActivity"
    }

    object DealerAppointmentDetailsActivity: AddressableActivity {
        override val className = "com.peldeto.mym.dealer.view.activities.DealerAppointmentDetailsActivity"
    }

    object DealerDetailsActivity : AddressableActivity {
        override val className = "com.peldeto.mym.dealer.view.activities.DealerDetailsActivity"
        /**
         * Extra keys for this screen; the strings must match, spelling included, what the opened
         * screen reads back.
         */
        const val DEALER_BO = "dealerBO"
        const val MMX = "mmx"
        const val FROM_DEALER_LOCATOR = "fromDealearLocator"
        const val QUERY = "query"
    }

    object AlertDetailActivity : AddressableActivity {
        override val className = "com.peldeto.mym.tmts.view.activities.AlertDetailActivity"
    }

    object SkipAlertActivity : AddressableActivity {
        override val className = "com.peldeto.mym.tmts.view.activities.SkipAlertActivity"
    }

    object AlertListActivity : AddressableActivity {
        override val className = "com.peldeto.mym.tmts.view.activities.AlertListActivity"
    }
}
