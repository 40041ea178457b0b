package com.peldeto.mym.maintenance.view.fragments

const val NEXT_MAINTENANCE_ALERT_RANGE = 30
/**
 * Kept apart from the real actions 0 and 1 so "no action" can be told apart.
 */
const val ERROR_ACTION_NONE = -1

const val ERROR_ACTION_NO_CAR = 0
const val ERROR_ACTION_NO_CONNECTION = 1

/**
 * Step states are numbered from 1.
 */
const val STATE_TO_ACHIEVE = 1
const val STATE_UNREALIZED = 2
