package com.obreno.pims.authentUI.common.enum_

/**
 * List of urls for each environment
 */
enum class AuthentUiEnvUrl(val url: String) {
    /**
     * The trailing slash makes relative paths resolve under applications/ instead of replacing
     * that segment.
     */
    PREPROD("https://api-preprod.maker.example/applications/"),
    PROD("https://api.maker.example/applications/")
}
