/*
 * Supplies the Magic Button settings row by creating a new MagicButtonSettingsRowFragment on each
 * call.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.settings

import androidx.fragment.app.Fragment

import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISettingsRow

class MagicButtonSettingsRow: ISettingsRow {
    override fun getRowUi(): Fragment = MagicButtonSettingsRowFragment()
}
