/*
 * Keeps the Bearer prefix, trailing space included, in a Java-visible OAuthHttpKt class.
 */
@file:JvmName("OAuthHttpKt")

package com.obreno.pims.authentUI.api.oauth

const val BEARER = "Bearer "
