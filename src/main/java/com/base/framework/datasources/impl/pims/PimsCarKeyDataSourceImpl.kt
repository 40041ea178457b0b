/*
 * Reads the car key state from PIMS and delivers it to a CallBackListener as either a CarKeyStatus
 * or a Failure. getCarKeyStatus first checks Bluetooth permission. It then issues a set on the car
 * key API with no parameters and decodes the raw response map into a typed PimsResponse. The
 * security expiration is parsed and written out again in the UTC pattern DATE_FORMAT.
 */
package com.base.framework.datasources.impl.pims

import android.content.Context
import com.base.data.datasources.pims.PimsCarKeyDataSource
import com.base.framework.datasources.impl.pims.models.CarKeyStatus
import com.base.framework.datasources.impl.pims.models.PimsResponse
import com.base.utils.BluetoothPermissionHelper
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isPimsSuccess
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.logger.MyMLogger
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/*
* CAR KEY STATE IMPL
* */
class PimsCarKeyDataSourceImpl(
    private val context: Context,
    private val pims: PIMSInterface
) : PimsCarKeyDataSource {

    override fun getCarKeyStatus(callback: CallBackListener<CarKeyStatus>) {
        if (BluetoothPermissionHelper.hasBluetoothPermission(context, true)) {
            pims.set(API_PIMS_CAR_KEY_STATUS, null) { result ->
                val response = Gson().toJson(result)
                // The raw map is written back to JSON and read with a TypeToken, so Gson keeps the
                // CarKeyStatus type argument that erasure would otherwise lose.
                val responseType = object : TypeToken<PimsResponse<CarKeyStatus>>() {}.type
                @Suppress("UNCHECKED_CAST")
                val pimsResponse = Gson().fromJson<Any>(response, responseType) as PimsResponse<CarKeyStatus>
                if (pimsResponse.status.isPimsSuccess()) {
                    pimsResponse.result.let {
                        // An empty or unparseable expiration becomes null rather than failing the
                        // call. A parsed one is formatted again with the same pattern.
                        val dateFormatTmp = it.securityExpiration?.let { date ->
                            if (date.isNotEmpty()) {
                                try {
                                    utcDateFormat().parse(date)
                                } catch (e: Exception) {
                                    MyMLogger.e(e, e.message)
                                    null
                                }
                            } else {
                                null
                            }
                        }
                        // hasCarKey defaults to false when the response omits it. vin and
                        // securityCode pass through as received.
                        callback(
                            CarKeyStatus(
                            hasCarKey = it.hasCarKey ?: false,
                            vin = it.vin,
                            securityCode = it.securityCode,
                            securityExpiration= dateFormatTmp?.let { parsed -> utcDateFormat().format(parsed) }
                            )
                        )
                    }
                } else {
                    // A failed status reports the PIMS error code and label. It reports code 0
                    // with "Unknown error" when no error object is present.
                    pimsResponse.error?.let { error ->
                        callback.onError(Failure(error.code, error.label))
                    } ?: run {
                        callback.onError(Failure(0, "Unknown error"))
                    }
                }
            }
        }else {
            // Without permission, PIMS is never called and the listener gets this fixed failure
            // instead.
            callback.onError(Failure(2341, "Bluetooth Permission error"))
        }
    }

    /**
     * Creates a new formatter on each call, because SimpleDateFormat keeps mutable state and is
     * not safe to share between threads.
     */
    private fun utcDateFormat(): SimpleDateFormat =
        SimpleDateFormat(DATE_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
}

// Car Key State
private const val API_PIMS_CAR_KEY_STATUS = "pims.vehicle.carkey"
/**
 * The Z is quoted, so it matches a literal letter; the formatter's time zone must be set to UTC
 * explicitly.
 */
const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
