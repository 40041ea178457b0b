/*
 * Holds one home button's display label, optional icon and action tag.
 */
package com.lantera.amimobilemodule.view.home.modelview

import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle

data class HomeButtonItemModelView(
    val label: String,
    val iconDrawable: ImageBundle?,
    val actionTag: String
)
