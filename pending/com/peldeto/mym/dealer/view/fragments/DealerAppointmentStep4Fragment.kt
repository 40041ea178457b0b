package com.peldeto.mym.dealer.view.fragments

/**
 * Request codes; each value is distinct so results can be told apart.
 */
private const val REQUEST_PERMISSION_CALENDAR_LOCATION = 164
private const val CREATE_EVENT_ACTION = 1524
private const val REQUEST_PERMISSION_EVENT_ADDED = 204
