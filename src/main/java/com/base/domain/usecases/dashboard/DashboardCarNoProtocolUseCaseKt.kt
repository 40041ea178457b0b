package com.base.domain.usecases.dashboard

/**
 * One day in milliseconds (86,400,000), used to turn a millisecond gap into whole days.
 */
internal const val MILLISECONDS_IN_DAY: Long = 1000L * 60 * 60 * 24
