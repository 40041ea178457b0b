/*
 * Name of the preferences file that configureWithVIN opens as the user store.
 */
package com.obreno.mmx.bigdataconnector

const val APPLICATION_V2_PREF_NAME = "APPLICATION_PIMS_FOUNDATION_PREF"
