package com.lantera.amimobilemodule.tool_widgetcomponents.view.routes.internal

object RouteInternalConstants {

    //region Internal urls
    const val ROUTE_SYS_APP_SETTINGS = "internal://sys_app_settings"
    const val ROUTE_SYS_OPEN_FROM_BG = "internal://sys_open_from_bg"

    //endregion
}
