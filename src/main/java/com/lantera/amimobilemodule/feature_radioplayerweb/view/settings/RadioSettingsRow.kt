/*
 * Supplies the settings screen's radio row, building a new RadioSettingsRowFragment each time its
 * UI is requested.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.settings

import androidx.fragment.app.Fragment
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISettingsRow

class RadioSettingsRow : ISettingsRow {
    override fun getRowUi(): Fragment = RadioSettingsRowFragment()
}
