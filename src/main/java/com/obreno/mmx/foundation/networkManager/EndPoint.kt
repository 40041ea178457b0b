package com.obreno.mmx.foundation.networkManager

import android.net.Uri

/**
 * Use this to describe a endPoint, as path or url.
 */
sealed class EndPoint {
    /**
     * Represents the url directly as the endPoint.
     *
     * @param value relates to url full endPoint
     */
    data class Url(val value: Uri): EndPoint()

    /**
     * Represents the path of the url to build the endPoint.
     *
     * @param value relates to only path
     */
    data class Path(val value: String): EndPoint()
}
