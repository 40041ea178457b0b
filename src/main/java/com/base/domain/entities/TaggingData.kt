package com.base.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One analytics hit (screen view or click). Every field is a plain string, empty when unset; the
 * screen or use case fills the ones its hit needs, PushAnalyticsTagUseCase adds the site, user,
 * vehicle and dealer context, and the tagging log lists the non-empty ones. The log hands a hit
 * to its detail screen as a Parcelable extra.
 */
@Parcelize
data class TaggingData(
    var event: String = "",
    var screenName: String = "",
    var screenClass: String = "",
    var eventCategory: String = "",
    var eventAction: String = "",
    var eventLabel: String = "",
    var clickName: String = "",
    var date: String = "",
    var uaID: String = "",
    var brand: String = "",
    var country: String = "",
    var language: String = "",
    var siteCategory: String = "",
    var siteFamily: String = "",
    var siteOwner: String = "",
    var siteTarget: String = "",
    var callee: String = "",
    var messageType: String = "",
    var siteTypeLevel1: String = "",
    var siteTypeLevel2: String = "",
    var uiLogged: String = "",
    var uiGender: String = "",
    var uiUser: String = "",
    var uiVehicleModelBodystyleLabel: String = "",
    var uiVehicleEngineType: String = "",
    var uiVehicleModelBodystyle: String = "",
    var uiVehicleConnectionState: String = "",
    var uiVehiculePrivacyState: String = "",
    var uiEDealerSiteGeo: String = "",
    var uiEDealerIDLocal: String = "",
    var uiEDealerID: String = "",
    var virtualScreenName: String = "",
    var tag: String = "",
    var tagType: String = "",
    var template: String = "",
    var onglet: String = "",
    var niveau2: String = "",
    var niveau3original: String = "",
    var mycitroenSection: String = "",
    var cta: String = "",
    var name: String = "",
    var entryPoint: String = "",
    var click: String = "",
    var hit: String = "",
    var lvl_2_Category: String = "",
    var lvl_2_SinglePage: String = "",
    var clickType: String = "",
    var actionName: String = "",
    var pageDescription: String = "",
    var buttonClick: String = "",
    var pageName: String = "",
    var eventClickContent: String = "",
    var eventDeviconName: String = "",
    var eventLabels: String = "",
    var linkPageName: String = "",
    var linkPageType: String = ""
) : Parcelable
