package com.obreno.pims.authentUI.network.exception

import java.io.IOException

/**
 * Thrown by RetrofitBuilder's connectivity check when the device has no network; an IOException,
 * so OkHttp hands it to the call as a network failure.
 */
class NoConnectivityException : IOException("No connectivity exception")
