/*
 * Mutable banner state; by default it is hidden and typed BANNER_NONE, with every integer field 0
 * and both service and update types NONE.
 */
package com.base.domain.entities

data class BannerData(
    var isBannerVisible: Boolean = false,
    var bannerDisplayType: BannerDisplayType = BannerDisplayType.BANNER_NONE,
    var titleRes: Int = 0,
    var titleSub1Res: Int = 0,
    var titleSub2Res: Int = 0,
    var stepCount: Int = 0,
    var cancelButtonTitleRes: Int = 0,
    var actionButtonTitleRes: Int = 0,
    var serviceType: ServiceType = ServiceType.NONE,
    var updateType: UpdateType = UpdateType.NONE
)
