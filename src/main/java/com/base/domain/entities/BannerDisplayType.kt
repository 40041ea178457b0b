/*
 * Lists the banner display kinds that BannerData can hold, with BANNER_NONE as BannerData's
 * default.
 */
package com.base.domain.entities

enum class BannerDisplayType {
    BANNER_NONE,
    BANNER_STATUS_PENDING_SUBSCRIPTION,
    BANNER_STATUS_PENDING_ACTIVATION,
    BANNER_STEP_NEED_ENROLLMENT,
    BANNER_STEP_SMART_ACCESS_1_STEP,
    BANNER_STEP_SMART_ACCESS,
    BANNER_STATUS_ACTIVE_WITH_ERROR,
    BANNER_SEND_TO_NAV
}
