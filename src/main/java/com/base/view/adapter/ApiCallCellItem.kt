/*
 * Rows for the API call log list: either a recorded call or a section header carrying a URL.
 */
package com.base.view.adapter

sealed class ApiCallCellItem {
    data class ApiResponse(val date: String, var url: String, var method: String, val status: String,
                           val duration: Long, val header: String, val response: String, val type: String) : ApiCallCellItem()

    data class Section(val url: String) : ApiCallCellItem()
}
