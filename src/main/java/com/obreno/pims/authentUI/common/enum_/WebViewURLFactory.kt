/*
 * Builds the web view addresses for the account pages: creation, password change, change-mail and
 * disconnect. Each function maps the brand to a domain and picks the preprod or prod host from the
 * environment. It then appends the page path, with the caller's return URI and the device language
 * tag as query parameters. Nothing is cached, and the locale is read on every call.
 */
package com.obreno.pims.authentUI.common.enum_

import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv
import java.util.Locale

object WebViewURLFactory {

    fun createAccountURL(brand: AuthentBrand, env: AuthentEnv, webviewsRedirectURI: String): String {
        // Reads the default locale's BCP 47 tag, such as fr-FR, so a locale change shows up on the
        // next call.
        val culture = Locale.getDefault().toLanguageTag()

        // DS gets a fixed domain, Vauxhall gets its lowercased value plus .uk.example, and every
        // other brand gets its lowercased value plus .example.
        val brandURL = when (brand) {
            AuthentBrand.DS -> "brand-d.example"
            AuthentBrand.VAUXHALL -> brand.value.lowercase(Locale.getDefault()) + ".uk.example"
            else -> brand.value.lowercase(Locale.getDefault()) + ".example"
        }

        val url = when (env) {
            AuthentEnv.PREPROD ->
                "https://id-dcr-pre.$brandURL/account/create-account?return_to=$webviewsRedirectURI&culture=$culture&context=webview"

            AuthentEnv.PROD ->
                "https://id-dcr.$brandURL/account/create-account?return_to=$webviewsRedirectURI&culture=$culture&context=webview"
        }
        return url
    }

    fun updatePasswordURL(brand: AuthentBrand, env: AuthentEnv, webviewsRedirectURI: String): String {
        var url = ""
        val culture = Locale.getDefault().toLanguageTag()

        val brandURL = when (brand) {
            AuthentBrand.DS -> "brand-d.example"
            AuthentBrand.VAUXHALL -> brand.value.lowercase(Locale.getDefault()) + ".uk.example"
            else -> brand.value.lowercase(Locale.getDefault()) + ".example"
        }

        when (env) {
            // This targets the change-password page; the host and query rules are the same as in
            // createAccountURL.
            AuthentEnv.PREPROD -> {
                url =
                    "https://id-dcr-pre.$brandURL/account/change-password?return_to=$webviewsRedirectURI&culture=$culture&context=webview"
            }

            AuthentEnv.PROD -> {
                url =
                    "https://id-dcr.$brandURL/account/change-password?return_to=$webviewsRedirectURI&culture=$culture&context=webview"
            }
        }
        return url
    }

    fun updateLoginURL(brand: AuthentBrand, env: AuthentEnv, webviewsRedirectURI: String): String {
        val culture = Locale.getDefault().toLanguageTag()

        val brandURL = when (brand) {
            AuthentBrand.DS -> "brand-d.example"
            AuthentBrand.VAUXHALL -> brand.value.lowercase(Locale.getDefault()) + ".uk.example"
            else -> brand.value.lowercase(Locale.getDefault()) + ".example"
        }

        // This targets the change-mail page, using the same host and query rules as
        // createAccountURL.
        val url = when (env) {
            AuthentEnv.PREPROD ->
                "https://id-dcr-pre.$brandURL/account/change-mail?return_to=$webviewsRedirectURI&culture=$culture&context=webview"

            AuthentEnv.PROD ->
                "https://id-dcr.$brandURL/account/change-mail?return_to=$webviewsRedirectURI&culture=$culture&context=webview"
        }
        return url
    }

    fun logoutURL(brand: AuthentBrand, env: AuthentEnv, webviewsRedirectURI: String): String {
        val culture = Locale.getDefault().toLanguageTag()

        val brandURL = when (brand) {
            AuthentBrand.DS -> "brand-d.example"
            AuthentBrand.VAUXHALL -> brand.value.lowercase(Locale.getDefault()) + ".uk.example"
            else -> brand.value.lowercase(Locale.getDefault()) + ".example"
        }

        // The disconnect page gets return_to and culture but, unlike the other three pages, no
        // context=webview parameter.
        val url = when (env) {
            AuthentEnv.PREPROD ->
                "https://id-dcr-pre.$brandURL/account/disconnect?return_to=$webviewsRedirectURI&culture=$culture"

            AuthentEnv.PROD ->
                "https://id-dcr.$brandURL/account/disconnect?return_to=$webviewsRedirectURI&culture=$culture"
        }
        return url
    }
}
