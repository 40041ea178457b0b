/*
 * Gives the identity-server origin for each brand and environment: scheme and host only, with no
 * path, port or trailing slash. These are the hosts used in AppAuthEndpoint.
 */
package com.obreno.pims.authentUI.common.enum_

/**
 * List of brand authentication for each Brand and each environment
 *
 */
enum class AuthentUIBrandUrl(val url: String) {
    /**
     * The constant names mirror AppAuthEndpoint's, so the same name can be looked up in either
     * enum with valueOf.
     */
    PREPROD_DS("https://idp-preprod.brand-d.example"),
    PROD_DS("https://idp.brand-d.example"),
    PREPROD_PEUGEOT("https://idp-preprod.brand-p.example"),
    PROD_PEUGEOT("https://idp.brand-p.example"),
    PREPROD_CITROEN("https://idp-preprod.brand-c.example"),
    PROD_CITROEN("https://idp.brand-c.example"),
    PREPROD_OPEL("https://idp-preprod.brand-o.example"),
    PROD_OPEL("https://idp.brand-o.example"),
    PREPROD_VAUXHALL("https://idp-preprod.brand-v.example"),
    PROD_VAUXHALL("https://idp.brand-v.example")
}
