package com.lantera.amimobilemodule.tool_widgetcomponents.common.result

/**
 * An error met while producing a result, carrying its cause.
 */
data class ResultError(val throwable: Throwable)
