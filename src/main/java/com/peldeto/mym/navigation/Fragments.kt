/*
 * Maps screens to the fully qualified class names of their fragments, so navigation code can refer
 * to a target through a singleton object instead of a class reference. Every nested object
 * implements AddressableFragment and supplies className as a plain string literal, so nothing here
 * checks at compile time that the named class exists or is still at that path. Most entries
 * compute className in a getter that returns the same literal on each read; two use a stored
 * initializer, which gives the same value. Two dealer entries also carry const string keys for use
 * alongside their names, and four targets live under com.base rather than com.peldeto.mym.
 */
package com.peldeto.mym.navigation

/**
 * List of navigation fragments, addressed by their class name.
 */
object Fragments {
  //<editor-fold desc="VEHICLE">
  /**
   * FIND MY CAR
   */
  object FindMyCarFragment : AddressableFragment {
    /**
     * The string must equal the target class's fully qualified name exactly; renaming or moving
     * that class will not update this literal, so both must change together.
     */
    override val className: String
      get() = "com.peldeto.mym.vehicle.view.fragments.FindMyCarFragment"
  }

  /**
   * Unlike its neighbours it has no doc comment, but it resolves the same way: the literal in its
   * className is the only link to its class.
   */
  object B9EFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.vehicle.view.fragments.B9EFragment"
  }

  /**
   * DASHBOARD NO CAR
   */
  object DashboardNoCarFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.vehicle.view.fragments.DashboardNoCarFragment"
  }

  /**
   * VEHICLE LIST
   */
  object VehicleListDialogFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.vehicle.view.fragments.VehicleListDialogFragment"
  }

  object LastMileGuidanceFragment : AddressableFragment {
    /**
     * Stored property rather than a getter: the literal is assigned once to a backing field, but
     * readers see the same value either way, so the two forms can be swapped freely.
     */
    override val className: String = "com.peldeto.mym.vehicle.view.fragments.LastMileGuidanceFragment"
  }
  //</editor-fold>

  //<editor-fold desc="REMOTE & LEV">
  /**
   * LEV CHARGING STATUS
   */
  object ChargingStatusFragment : AddressableFragment {
    /**
     * Although grouped under REMOTE & LEV, this target and AirConditionStatusFragment are in the
     * lev package, while LevFeaturesFragment is in remote; each string follows the class's real
     * package, not the section heading.
     */
    override val className: String
      get() = "com.peldeto.mym.lev.view.fragments.ChargingStatusFragment"
  }

  /**
   * REMOTE LEV
   */
  object LevFeaturesFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.remote.view.fragments.LevFeaturesFragment"
  }

  /**
   * AC STATUS
   */
  object AirConditionStatusFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.lev.view.fragments.AirConditionStatusFragment"
  }

  object RemoteCommandFragment : AddressableFragment {
    override val className: String = "com.peldeto.mym.remote.view.fragments.RemoteCommandFragment"
  }
  //</editor-fold>

  //<editor-fold desc="REMINDER">
  /**
   * REMINDER PAGE
   */
  object ReminderFragment : AddressableFragment {
    /**
     * The reminder target lives in the dealer package, and this literal must point there rather
     * than to a reminder package.
     */
    override val className: String
      get() = "com.peldeto.mym.dealer.view.fragments.ReminderFragment"
  }
  //</editor-fold>

  //<editor-fold desc="DEALER LOCATOR">
  /**
   * DEALER LOCATOR MAP
   */
  object DealerLocatorMapFragment : AddressableFragment {
    /**
     * const values are inlined into every caller at compile time, so changing one means rebuilding
     * whatever reads it. This MMX is upper case, while DealerDetailsFragment.MMX is lower case;
     * Kotlin string comparison is case sensitive, so the two are not interchangeable.
     */
    const val MMX = "MMX"
    /**
     * EXTRA_EMBEDDED here and in DealerDetailsFragment hold the same text, so code that writes
     * under one key and reads under the other will still match.
     */
    const val EXTRA_EMBEDDED = "EXTRA_EMBEDDED"
    const val EXTRA_CHECK_PRDV = "EXTRA_CHECK_PRDV"
    const val EXTRA_BO_MMX = "EXTRA_BO_MMX"
    const val EXTRA_DEALER_EXTRA_BO = "EXTRA_DEALER_EXTRA_BO"

    override val className: String
      get() = "com.peldeto.mym.dealer.view.fragments.DealerLocatorMapFragment"
  }

  object DealerAppointmentStep1Fragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep1Fragment"
  }

  object DealerAppointmentStep1SelectedFragment :
    AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep1SelectedFragment"
  }

  /**
   * DEALER DETAILS
   */
  object DealerDetailsFragment : AddressableFragment {
    const val MMX = "mmx"
    const val EXTRA_DEALER_MMX = "EXTRA_DEALER_MMX"
    const val EXTRA_FROM = "EXTRA_FROM"
    const val EXTRA_EMBEDDED = "EXTRA_EMBEDDED"

    override val className: String
      get() = "com.peldeto.mym.dealer.view.fragments.DealerDetailsFragment"
  }

  object DealerAppointmentStep4Fragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep4Fragment"
  }
  //</editor-fold>

  //<editor-fold desc="DASHBOARD">
  /**
   * DASHBOARD DATA
   */
  object DashboardDataFragment : AddressableFragment {
    /**
     * Dashboard data and trips targets are in the smartapps package, not a dashboard one, and
     * their strings must stay in step with that package.
     */
    override val className: String
      get() = "com.peldeto.mym.smartapps.view.fragments.DashboardDataFragment"
  }
  //</editor-fold>

  //<editor-fold desc="DASHBOARD TRIPS">
  /**
   * DASHBOARD TRIPS
   */
  object DashboardTripsFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.smartapps.view.fragments.DashboardTripsFragment"
  }
  //</editor-fold>

  //<editor-fold desc="MAINTENANCE">
  /**
   * MAINTENANCE HOME
   */
  object MaintenanceHomeFragment : AddressableFragment {
    /**
     * The maintenance entries here all point into maintenance.view.fragments, including
     * ContactSheetFragment.
     */
    override val className: String
      get() = "com.peldeto.mym.maintenance.view.fragments.MaintenanceHomeFragment"
  }

  object MaintenanceCalendarTimeLineFragment :
    AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.maintenance.view.fragments.MaintenanceCalendarTimeLineFragment"
  }

  object ContactSheetFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.maintenance.view.fragments.ContactSheetFragment"
  }

  //</editor-fold>

  //<editor-fold desc="ONLYYOU">
  /**
   * ONLYYOU PRESENTATION
   */
  object PresentationOnlyYouFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.onlyyou.view.fragments.PresentationOnlyYouFragment"
  }

  /**
   * ONLYYOU ELIGIBILITY
   */
  object EligibilityOnlyYouFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.onlyyou.view.fragments.EligibilityOnlyYouFragment"
  }

  object AccessoriesCardFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.onlyyou.view.fragments.AccessoriesCardFragment"
  }

  object AccessoriesFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.onlyyou.view.fragments.AccessoriesFragment"
  }

  object RentDetailFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.onlyyou.view.fragments.RentDetailFragment"
  }

  object RentCardFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.onlyyou.view.fragments.RentCardFragment"
  }

  object PrivilegeFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.onlyyou.view.fragments.PrivilegeFragment"
  }

  object OnlyYouPrivilegeCardFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.onlyyou.view.fragments.OnlyYouPrivilegeCardFragment"
  }

  object ValetFragment : AddressableFragment {
    override val className: String get() = "com.peldeto.mym.onlyyou.view.fragments.ValetFragment"
  }

  //</editor-fold>

  //<editor-fold desc="O2X">
  /**
   * MYAMI PLAY BUTTON
   */
  object MyAMIPlayButtonFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.o2x.view.fragments.MyAMIPlayButtonFragment"
  }

  object ContactO2XFragment : AddressableFragment {
    override val className: String get() = "com.peldeto.mym.o2x.view.fragments.ContactO2XFragment"
  }

  /**
   * PRESENTATION PLAY
   */
  object PresentationPlayFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.o2x.view.fragments.PresentationPlayFragment"
  }
  //</editor-fold>

  //<editor-fold desc="ASSISTANCE">
  /**
   * ASSISTANCE FRAGMENT FOR RDV KEEP TRACK
   */

  object KeepTrackButtonFragment : AddressableFragment {
    override val className: String
      get() = "com.peldeto.mym.assistance.view.fragments.KeepTrackButtonFragment"
  }
  //</editor-fold>

  //<editor-fold desc="BASE">
  /**
   * BLUETOOTH TUTORIAL
   */
  object BluetoothTutorialFragment : AddressableFragment {
    /**
     * This target lives under com.base, outside com.peldeto.mym, so a package move of the com.peldeto.mym
     * modules does not cover it.
     */
    override val className: String
      get() = "com.base.view.fragments.BluetoothTutorialFragment"
  }
  //</editor-fold>

  //<editor-fold desc="PRIVACY">
  object HandlePrivacyNACFragment : AddressableFragment {
    /**
     * Same com.base root as BluetoothTutorialFragment, so it is kept apart from any com.peldeto.mym
     * package change.
     */
    override val className: String
      get() = "com.base.view.fragments.HandlePrivacyNACFragment"
  }

  /**
   * Like the two preceding entries, this and CarPrivacyIVIToastFragment point into
   * com.base.view.fragments, so they too fall outside any com.peldeto.mym package change.
   */
  object HandlePrivacyIVIFragment : AddressableFragment {
    override val className: String
      get() = "com.base.view.fragments.HandlePrivacyIVIFragment"
  }

  object CarPrivacyIVIToastFragment : AddressableFragment {
    override val className: String
      get() = "com.base.view.fragments.CarPrivacyIVIToastFragment"
  }
  //</editor-fold>
}
