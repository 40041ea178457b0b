/*
 * Mutable holder of device and application details that are filled in field by field.
 */
package com.base.domain.entities

class TechnicalDevice {
    /**
     * Reading any of these lateinit strings before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sitecode: String
    lateinit var OS: String
    lateinit var applicationVersion: String
    lateinit var applicatioName: String
    lateinit var applicationLanguage: String
    lateinit var applicationCountry: String
    lateinit var applicationCulture: String
    lateinit var boUrl: String
    lateinit var brandIdUrl: String
    lateinit var deviceModel: String
    lateinit var deviceLanguage: String
    lateinit var bluetoothState: String
    /**
     * Unlike the strings, these start as 0 and false.
     */
    var batteryLevel: Int = 0
    var privacyIsEnabled: Boolean = false
}
