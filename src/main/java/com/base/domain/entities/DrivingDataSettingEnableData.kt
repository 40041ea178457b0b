package com.base.domain.entities

/**
 * Data class to manage the states of the driving data settings enables.
 * @param isExportExcelEnabled Export an excel in the Settings information.
 * @param isExportTripsEnabled Export Trips in the Settings information.
 * @param isImportTripsEnabled Import Trips in the Settings information.
 */
data class DrivingDataSettingEnableData
/**
 * Constructor of [DrivingDataSettingEnableData] with the necessary fields.
 * @param isExportExcelEnabled Export an excel in the Settings information.
 * @param isExportTripsEnabled Export Trips in the Settings information.
 * @param isImportTripsEnabled Import Trips in the Settings information.
 */
(var isExportExcelEnabled: Boolean = false,
 var isExportTripsEnabled: Boolean = false,
 var isImportTripsEnabled: Boolean = false)
