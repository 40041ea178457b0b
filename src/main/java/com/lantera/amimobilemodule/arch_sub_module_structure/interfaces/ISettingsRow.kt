/*
 * Contract for a settings row that may supply its UI as a Fragment, or null.
 */
package com.lantera.amimobilemodule.arch_sub_module_structure.interfaces

import androidx.fragment.app.Fragment

interface ISettingsRow {
    fun getRowUi(): Fragment?
}
