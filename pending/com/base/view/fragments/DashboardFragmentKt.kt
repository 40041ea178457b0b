@file:JvmName("DashboardFragmentKt")

package com.base.view.fragments

import com.peldeto.mym.dialog.InfoAndActionDialogFragment
import java.util.Date

private const val PROGRESS_DELAY: Int = 4000

private const val NOT_UPDATING_DELAY: Int = 2000

private const val PROGRESS_BAR_SPACE: Int = 6

private const val PROGRESS_BAR_PARTS: Int = 4

private const val LEVEL_WARNING: Double = 12.5

/**
 * used to persist a dialog even when the fragment is recreated
 */
private var dialogCannotCharge: InfoAndActionDialogFragment? = null

/**
 * used to persist the date when the user dismiss the dialog even when the fragment is recreated
 */
private var dateDismissCannotCharge: Date? = null

/**
 * Top-level state lasts for the whole process. It outlives fragment recreation, and all fragments
 * of this file share it.
 */
private var startCannotCharge = false

private const val ARG_PARAM1: String = "param_dashboard_type"
