/*
 * Logs warnings and errors through Timber under the shared SDK tag, the one PropagationTree
 * forwards. Every overload logs at WARN or ERROR, so all of them pass that tree's priority filter.
 */
package com.lantera.amimobilemodule.basics_common.commons.utils.logs

import timber.log.Timber

object TimberShared {

    fun w(throwable: Throwable) = Timber.tag("sdk_share_log_tag").w(throwable)

    fun w(msg: String, vararg args: String?) = Timber.tag("sdk_share_log_tag").w(msg, *args)
    fun w(throwable: Throwable, msg: String, vararg args: String?) = Timber.tag("sdk_share_log_tag").w(throwable, msg, *args)

    fun e(throwable: Throwable) = Timber.tag("sdk_share_log_tag").e(throwable)

    fun e(msg: String, vararg args: String?) = Timber.tag("sdk_share_log_tag").e(msg, *args)
    fun e(throwable: Throwable, msg: String, vararg args: String?) = Timber.tag("sdk_share_log_tag").e(throwable, msg, *args)
}
