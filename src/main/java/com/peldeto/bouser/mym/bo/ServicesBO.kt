/*
 * Holds four boolean flags that Gson fills from dotted JSON keys, such as sams.enable into
 * samsEnabled.
 */
package com.peldeto.bouser.mym.bo

import com.google.gson.annotations.SerializedName

data class ServicesBO(
        @SerializedName("sams.enable") var samsEnabled: Boolean,
        @SerializedName("sams.navco.in_webview") var samsNavcoInWebview: Boolean,
        @SerializedName("sams.tmts.in_webview") var samsTmtsInWebview: Boolean,
        @SerializedName("sams.remotelev.in_webview") var samsRemotelevInWebview: Boolean)
