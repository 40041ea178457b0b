/*
 * Shows the details of one recorded tagging event. The event arrives as a Parcelable extra and is
 * handed to the view model, whose taggingData LiveData then calls setView to fill the text views.
 * Which rows are written depends on the event name: "oly_member" fills only the page row, while
 * any other event fills the category, action and label rows. The date and a multi-line summary of
 * the remaining non-empty fields are always written.
 */
package com.base.view.activities

import android.os.Parcelable
import com.base.domain.entities.TaggingData
import com.base.view.viewmodel.TaggingLogDetailViewModel
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

class TaggingLogDetailActivity :
    BaseActivity<TaggingLogDetailViewModel>(TaggingLogDetailViewModel::class) {

    companion object {
        /**
         * Key under which callers must put the TaggingData extra when starting this activity.
         */
        val EXTRA_TAGGING_DATA = "EXTRA_TAGGING_DATA"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tagging_log_detail
    }

    override fun initViews() {
        initToolbar(R.string.Tagging_Log_Detail)
        (intent.getParcelableExtra<Parcelable>(EXTRA_TAGGING_DATA) as? TaggingData)?.let {
            baseViewModel.setTaggingData(it)
        }
    }

    override fun initObservers() {
        // The observer is bound to this activity's lifecycle, so setView runs again for each new
        // value the view model emits.
        baseViewModel.taggingData.observe(this) {
            setView(it)
        }
    }

    private fun setView(data: TaggingData) {
        findViewById<CustomTextView>(R.id.txt_tagging_event_value).text =
            data.event
        // Only one branch writes its rows. For "oly_member" the category, action and label views
        // are never set, and otherwise the page view is never set, so the unwritten views keep the
        // text the layout gives them.
        if ("oly_member" == data.event) {
            findViewById<CustomTextView>(R.id.txt_tagging_page_value).text =
                data.screenName
        } else {
            findViewById<CustomTextView>(R.id.txt_tagging_event_category_value).text =
                data.screenClass
            findViewById<CustomTextView>(R.id.txt_tagging_event_action_value).text =
                data.virtualScreenName
            findViewById<CustomTextView>(R.id.txt_tagging_event_label_value).text =
                data.clickName
        }
        findViewById<CustomTextView>(R.id.txt_tagging_date_value).text =
            data.date
        findViewById<CustomTextView>(R.id.txt_tagging_vehicle_detail).text =
            getVehicleDetail(data)
    }

    /**
     * Builds a readable description of the non-empty fields of the tagging data, one per line
     */
    private fun getVehicleDetail(data: TaggingData): String {
        // Each non-empty field adds one "key: value\n" line in the fixed order below. For example,
        // uaID "A" and brand "B" with every other field empty gives "uaID: A\nbrand: B\n", with a
        // trailing newline, and all-empty data gives an empty string.
        val strBuilder = StringBuilder()
        if (data.uaID.isNotEmpty()) strBuilder.append("uaID: ${data.uaID}\n")
        if (data.brand.isNotEmpty()) strBuilder.append("brand: ${data.brand}\n")
        if (data.country.isNotEmpty()) strBuilder.append("country: ${data.country}\n")
        if (data.language.isNotEmpty()) strBuilder.append("language: ${data.language}\n")
        if (data.siteCategory.isNotEmpty()) strBuilder.append("site_category: ${data.siteCategory}\n")
        if (data.siteFamily.isNotEmpty()) strBuilder.append("siteFamily: ${data.siteFamily}\n")
        if (data.siteOwner.isNotEmpty()) strBuilder.append("site_owner: ${data.siteOwner}\n")
        if (data.siteTarget.isNotEmpty()) strBuilder.append("siteTarget: ${data.siteTarget}\n")
        if (data.callee.isNotEmpty()) strBuilder.append("callee: ${data.callee}\n")
        if (data.messageType.isNotEmpty()) strBuilder.append("message_type: ${data.messageType}\n")
        if (data.siteTypeLevel1.isNotEmpty()) strBuilder.append("siteTypeLevel1: ${data.siteTypeLevel1}\n")
        if (data.siteTypeLevel2.isNotEmpty()) strBuilder.append("siteTypeLevel2: ${data.siteTypeLevel2}\n")
        if (data.uiLogged.isNotEmpty()) strBuilder.append("uiLogged: ${data.uiLogged}\n")
        if (data.uiGender.isNotEmpty()) strBuilder.append("uiGender: ${data.uiGender}\n")
        if (data.uiUser.isNotEmpty()) strBuilder.append("uiUser: ${data.uiUser}\n")
        if (data.uiVehicleModelBodystyleLabel.isNotEmpty()) strBuilder.append("uiVehicleModelBodystyleLabel: ${data.uiVehicleModelBodystyleLabel}\n")
        if (data.uiVehicleEngineType.isNotEmpty()) strBuilder.append("uiVehicleEngineType: ${data.uiVehicleEngineType}\n")
        if (data.uiVehicleModelBodystyle.isNotEmpty()) strBuilder.append("uiVehicleModelBodystyle: ${data.uiVehicleModelBodystyle}\n")
        if (data.uiVehicleConnectionState.isNotEmpty()) strBuilder.append("uiVehicleConnectionState: ${data.uiVehicleConnectionState}\n")
        // The label printed here is "uiVehiclePrivacyState", while the property it reads is
        // uiVehiculePrivacyState.
        if (data.uiVehiculePrivacyState.isNotEmpty()) strBuilder.append("uiVehiclePrivacyState: ${data.uiVehiculePrivacyState}\n")
        if (data.uiEDealerSiteGeo.isNotEmpty()) strBuilder.append("uiEDealerSiteGeo: ${data.uiEDealerSiteGeo}\n")
        if (data.uiEDealerIDLocal.isNotEmpty()) strBuilder.append("uiEDealerIDLocal: ${data.uiEDealerIDLocal}\n")
        if (data.uiEDealerID.isNotEmpty()) strBuilder.append("uiEDealerID: ${data.uiEDealerID}\n")
        return strBuilder.toString()
    }
}
