/*
 * Flattens a PIMSError into a map with "code", "label" (the message, or "" when it is null) and,
 * only when a subError exists, a nested "subCode" map holding its status and body. A null error
 * gives an empty map.
 */
package com.obreno.mmx.foundation.extensions

import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger

/**
 * Return a map from a PIMSError
 *
 */
fun PIMSError?.asMap() : Map<String, Any?>{
    PIMSLogger.v(this.toString())
    val errorMap =  if(this == null) null else {
        val hashMap = HashMap<String, Any?>()
        hashMap["code"] = this.code

        hashMap["label"] = this.message ?: ""

        if(this.subError != null) {
            hashMap["subCode"] =  HashMap<String, Any?>().apply {
                this["code"] = this@asMap.subError!!.status
                this["label"] =  this@asMap.subError!!.body
            }
        }

        hashMap
    }

    val result = errorMap ?: emptyMap()
    PIMSLogger.d("<-- result: $result")
    return result
}
