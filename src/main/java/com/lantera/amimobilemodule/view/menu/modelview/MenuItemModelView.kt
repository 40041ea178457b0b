/*
 * Data for one menu row; a null icon shows no image.
 */
package com.lantera.amimobilemodule.view.menu.modelview

data class MenuItemModelView(
    var icon: Int?,
    var title: String,
    var actionTag: String
)
