package com.peldeto.mym.smartapps.view.fragments

/**
 * Bundle key for the enum data type argument, private to this file.
 */
private const val ARG_PARAM_ENUM_DATA_TYPE = "arg_param_enum_data_type"
