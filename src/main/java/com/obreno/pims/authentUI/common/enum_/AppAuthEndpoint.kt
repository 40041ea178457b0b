/*
 * Pairs each brand, in preprod and prod, with its OAuth token endpoint and its authorization
 * endpoint. Every URI sits on the matching AuthentUIBrandUrl host under /am/oauth2, and the token
 * path is the one that OAuthService's refresh call posts to.
 */
package com.obreno.pims.authentUI.common.enum_

/**
 * Token and authorization endpoints for each brand depending on the environment
 */
enum class AppAuthEndpoint(val tokenEndpointUri: String, val authorizationEndpointUri: String) {

    /**
     * Port 443 is the default HTTPS port, so URIs that name it reach the same server as URIs that
     * leave it out, although the strings differ.
     */
    PREPROD_DS(
        "https://idp-preprod.brand-d.example:443/am/oauth2/access_token",
        "https://idp-preprod.brand-d.example/am/oauth2/authorize"
    ),
    /**
     * Prod hosts drop the -preprod part and never name a port.
     */
    PROD_DS(
        "https://idp.brand-d.example/am/oauth2/access_token",
        "https://idp.brand-d.example/am/oauth2/authorize"
    ),
    PREPROD_PEUGEOT(
        "https://idp-preprod.brand-p.example:443/am/oauth2/access_token",
        "https://idp-preprod.brand-p.example:443/am/oauth2/authorize"
    ),
    PROD_PEUGEOT(
        "https://idp.brand-p.example/am/oauth2/access_token",
        "https://idp.brand-p.example/am/oauth2/authorize"
    ),
    PREPROD_CITROEN(
        "https://idp-preprod.brand-c.example:443/am/oauth2/access_token",
        "https://idp-preprod.brand-c.example/am/oauth2/authorize"
    ),
    PROD_CITROEN(
        "https://idp.brand-c.example/am/oauth2/access_token",
        "https://idp.brand-c.example/am/oauth2/authorize"
    ),
    PREPROD_OPEL(
        "https://idp-preprod.brand-o.example:443/am/oauth2/access_token",
        "https://idp-preprod.brand-o.example/am/oauth2/authorize"
    ),
    PROD_OPEL(
        "https://idp.brand-o.example/am/oauth2/access_token",
        "https://idp.brand-o.example/am/oauth2/authorize"
    ),
    /**
     * Preprod Vauxhall names no port on either URI and preprod Peugeot names it on both, while the
     * other preprod entries name it only on the token URI.
     */
    PREPROD_VAUXHALL(
        "https://idp-preprod.brand-v.example/am/oauth2/access_token",
        "https://idp-preprod.brand-v.example/am/oauth2/authorize"
    ),
    PROD_VAUXHALL(
        "https://idp.brand-v.example/am/oauth2/access_token",
        "https://idp.brand-v.example/am/oauth2/authorize"
    )
}
