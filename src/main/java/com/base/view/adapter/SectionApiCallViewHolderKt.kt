@file:JvmName("SectionApiCallViewHolderKt")

package com.base.view.adapter

/**
 * Constant to make replace on Obfuscated VIN
 *  */
const val OBFUSCATED_VIN = "<vin>"

/**Constant corresponding to the query string separator*/
const val INTERROGATION_POINT = "?"

/**Constant corresponding to the api path segment with slashes*/
const val SLASH_API_SLASH = "/api/"

/**Constant corresponding to the word microservices*/
const val MC = "microservices"

/**Constant corresponding to the domain suffix*/
const val COM = ".com"

/**
 * Method to obtain text presentation of url api call
 *
 * @param url
 */
fun getUrlDisplayText(url: String): String {
    return when {
        url.contains(MC) && url.contains(COM) && url.indexOf(COM) != -1 -> {
            val beginApiString = url.substringAfter(COM).substringBefore(INTERROGATION_POINT)
            return getApiCallUrlWithoutVin(beginApiString.drop(1))
        }
        url.contains(SLASH_API_SLASH) -> {
            val beginApiString = url.substringAfter(SLASH_API_SLASH).substringBefore(INTERROGATION_POINT)
            return getApiCallUrlWithoutVin(beginApiString)
        }
        else -> getApiCallUrlWithoutVin(url.substringBefore(INTERROGATION_POINT))
    }
}

/**
 * get api call url without vin identifying each path element to api call
 *
 * @param url
 */
fun getApiCallUrlWithoutVin(url: String): String {
    val urlSplit = url.split("/")
    if (urlSplit.isEmpty()) {
        return url
    }
    var cleanedUrl = StringBuilder()
    urlSplit.forEachIndexed { index: Int, element: String ->
        try {
            // The length check guarantees index 15 exists; matching segments are shown as <vin>.
            if ((element.length == 16 || element.length == 17) && (element[0] == 'V' || element[0] == 'W') && element[15].isDigit()) {
                cleanedUrl.append(OBFUSCATED_VIN)
            } else {
                cleanedUrl.append(element)
            }
        } catch (e: Exception) {
            cleanedUrl.append(element)
        }
        // Slashes go only between segments, so empty segments and leading or trailing slashes are
        // kept, e.g. "a/" stays "a/".
        if (index < urlSplit.size - 1) {
            cleanedUrl.append("/")
        }
    }
    return cleanedUrl.toString()
}
