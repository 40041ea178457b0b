/*
 * Gives the API origin per environment, AuthentUiEnvUrl without its path.
 */
package com.obreno.pims.authentUI.common.enum_

enum class BaseURL(val url: String) {
    PREPROD("https://api-preprod.maker.example"),
    PROD("https://api.maker.example")
}
