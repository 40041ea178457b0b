/*
 * Mutable view settings that pair an icon, title, message and two action labels, each with its own
 * visibility flag; by default everything is hidden and empty.
 */
package com.base.domain.entities

data class BaseRouteViewParams(
    var iconRes: Int = 0,
    var iconVisible: Boolean = false,
    var titleStr: String = "",
    var titleVisible: Boolean = false,
    var messageStr: String = "",
    var messageVisible: Boolean = false,
    var action1LabelStr: String = "",
    var action1Visible: Boolean = false,
    var action2LabelStr: String = "",
    var action2Visible: Boolean = false
)
