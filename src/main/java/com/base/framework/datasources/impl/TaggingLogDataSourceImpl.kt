/*
 * Keeps an in-memory log of TaggingData entries and writes a given list of them to a TXT or CSV
 * file in the app's private storage. The history lives only in this instance's list, so a new
 * instance starts empty. exportToFile picks the format, makes sure the Tag folder exists under
 * filesDir, and hands the list to one of two builders. The CSV builder writes a fixed header and
 * then one comma-separated row per entry through getVehicleDetailCsv. The TXT builder writes one
 * "label: value," line per entry through getVehicleDetailTxt and leaves out empty fields. The
 * export works on the list passed in, not on the stored history.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.TaggingLogDataSource
import com.base.domain.entities.TaggingData
import java.io.File

class TaggingLogDataSourceImpl(private val context: Context) : TaggingLogDataSource {

    /**
     * Insertion-ordered, and duplicates are kept because addToHistory appends without checking.
     */
    private val tagHistory = mutableListOf<TaggingData>()

    /**
     * Returns the backing list itself under a read-only type, so a caller holding it sees later
     * adds and clears.
     */
    override fun getHistory(): List<TaggingData> {
        return tagHistory
    }

    override fun addToHistory(taggingData: TaggingData) {
        tagHistory.add(taggingData)
    }

    /**
     * Always reports true, including when the history was already empty.
     */
    override fun clearHistory(): Boolean {
        tagHistory.clear()
        return true
    }

    /**
     * Each format has a fixed file name, so an export overwrites any earlier export of the same
     * format. Only the file name is returned, which callers resolve against filesDir/Tag. type
     * must equal "TXT" exactly, case included, to get text; any other value, such as "txt" or
     * "CSV", produces CSV.
     */
    override suspend fun exportToFile(list: List<TaggingData>, type: String): String {
        val folderPath: File = context.filesDir
        val outputDir = File(folderPath, "Tag")
        // mkdirs also creates any missing parent folders; this step is skipped when the folder
        // already exists.
        if (!outputDir.exists()) {
            outputDir.mkdirs()
        }

        val logsFileName = if (type == "TXT") {
            val outputFile = File(outputDir, "gtmTags.txt")
            val textFileContent = getTextFileContentTxt(list)
            // writeText replaces any existing content and uses UTF-8 by default.
            outputFile.writeText(textFileContent)
            "gtmTags.txt"
        } else {
            val outputFile = File(outputDir, "gtmTags.csv")
            val textFileContent = getTextFileContentCsv(list)
            outputFile.writeText(textFileContent)
            "gtmTags.csv"
        }
        return logsFileName
    }

    /**
     * The header names 28 columns in the same order that getVehicleDetailCsv writes its values, so
     * a change to one must be mirrored in the other. A null or empty list gives a file that holds
     * only the header line.
     */
    private fun getTextFileContentCsv(tagList: List<TaggingData>?): String {
        val sb = StringBuilder()

        // Add headers
        sb.append("event").append(",")
        sb.append("screen_name").append(",")
        sb.append("screen_class").append(",")
        sb.append("click_name").append(",")
        sb.append("date").append(",")
        sb.append("uaID").append(",")
        sb.append("brand").append(",")
        sb.append("country").append(",")
        sb.append("language").append(",")
        sb.append("site_category").append(",")
        sb.append("siteFamily").append(",")
        sb.append("site_owner").append(",")
        sb.append("siteTarget").append(",")
        sb.append("callee").append(",")
        sb.append("message_type").append(",")
        sb.append("siteTypeLevel1").append(",")
        sb.append("siteTypeLevel2").append(",")
        sb.append("uiLogged").append(",")
        sb.append("uiGender").append(",")
        sb.append("uiUser").append(",")
        sb.append("uiVehicleModelBodystyleLabel").append(",")
        sb.append("uiVehicleEngineType").append(",")
        sb.append("uiVehicleModelBodystyle").append(",")
        sb.append("uiVehicleConnectionState").append(",")
        sb.append("uiVehiclePrivacyState").append(",")
        sb.append("uiEDealerSiteGeo").append(",")
        sb.append("uiEDealerIDLocal").append(",")
        sb.append("uiEDealerID").append(",")
        // Every header name, the last included, is followed by a comma, matching the trailing
        // comma after the last value on each data row.
        sb.append("\n")

        // Add data elements
        if (!tagList.isNullOrEmpty()) {
            for (tag in tagList) {
                val vehicleDetail = getVehicleDetailCsv(tag)
                sb.append(vehicleDetail)
                sb.append("\n")
            }
        }

        return sb.toString()
    }

    /**
     * Writes every field whether empty or not, so an empty value leaves an empty cell (",,") and
     * the columns stay aligned with the header. Values are appended as they are, with no quoting.
     * eventCategory is not part of this row, unlike the TXT form.
     */
    private fun getVehicleDetailCsv(tag: TaggingData):String {
        val sb = StringBuilder()

        sb.append(tag.event).append(",")
        sb.append(tag.screenName).append(",")
        sb.append(tag.screenClass).append(",")
        sb.append(tag.clickName).append(",")
        sb.append(tag.date).append(",")
        sb.append(tag.uaID).append(",")
        sb.append(tag.brand).append(",")
        sb.append(tag.country).append(",")
        sb.append(tag.language).append(",")
        sb.append(tag.siteCategory).append(",")
        sb.append(tag.siteFamily).append(",")
        sb.append(tag.siteOwner).append(",")
        sb.append(tag.siteTarget).append(",")
        sb.append(tag.callee).append(",")
        sb.append(tag.messageType).append(",")
        sb.append(tag.siteTypeLevel1).append(",")
        sb.append(tag.siteTypeLevel2).append(",")
        sb.append(tag.uiLogged).append(",")
        sb.append(tag.uiGender).append(",")
        sb.append(tag.uiUser).append(",")
        sb.append(tag.uiVehicleModelBodystyleLabel).append(",")
        sb.append(tag.uiVehicleEngineType).append(",")
        sb.append(tag.uiVehicleModelBodystyle).append(",")
        sb.append(tag.uiVehicleConnectionState).append(",")
        sb.append(tag.uiVehiculePrivacyState).append(",")
        sb.append(tag.uiEDealerSiteGeo).append(",")
        sb.append(tag.uiEDealerIDLocal).append(",")
        sb.append(tag.uiEDealerID).append(",")

        return sb.toString()
    }

    // Builds the content of the TXT file
    private fun getTextFileContentTxt(tagList: List<TaggingData>?): String {
        // A null or empty list yields an empty string, so the exported file is written empty.
        val sb = StringBuilder()

        // Add data elements and line separator
        if (!tagList.isNullOrEmpty()) {
            for (tag in tagList) {
                val vehicleDetail = getVehicleDetailTxt(tag)
                sb.append(vehicleDetail)
                sb.append("\n")
            }
        }

        return sb.toString()
    }

    /**
     * Emits only non-empty fields, each as "label: value,", in a fixed order, so lines differ in
     * which fields they hold. For example, an entry whose event is "tap" and whose date is "d1",
     * with every other field empty, gives "event: tap,date: d1,". An entry with all fields empty
     * gives an empty line. This form includes event_category, which the CSV row lacks.
     */
    private fun getVehicleDetailTxt(tag: TaggingData): String {
        val sb = StringBuilder()

        if(tag.event.isNotEmpty()) sb.append("event: ").append(tag.event).append(",")
        if(tag.screenName.isNotEmpty()) sb.append("screen_name: ").append(tag.screenName).append(",")
        if(tag.screenClass.isNotEmpty()) sb.append("screen_class: ").append(tag.screenClass).append(",")
        if(tag.eventCategory.isNotEmpty())sb.append("event_category: ").append(tag.eventCategory).append(",")
        if(tag.clickName.isNotEmpty())sb.append("click_name: ").append(tag.clickName).append(",")
        if(tag.date.isNotEmpty())sb.append("date: ").append(tag.date).append(",")
        if(tag.uaID.isNotEmpty())sb.append("uaID: ").append(tag.uaID).append(",")
        if(tag.brand.isNotEmpty())sb.append("brand: ").append(tag.brand).append(",")
        if(tag.country.isNotEmpty())sb.append("country: ").append(tag.country).append(",")
        if(tag.language.isNotEmpty())sb.append("language: ").append(tag.language).append(",")
        if(tag.siteCategory.isNotEmpty())sb.append("site_category: ").append(tag.siteCategory).append(",")
        if(tag.siteFamily.isNotEmpty())sb.append("siteFamily: ").append(tag.siteFamily).append(",")
        if(tag.siteOwner.isNotEmpty())sb.append("site_owner: ").append(tag.siteOwner).append(",")
        if(tag.siteTarget.isNotEmpty())sb.append("siteTarget: ").append(tag.siteTarget).append(",")
        if(tag.callee.isNotEmpty())sb.append("callee: ").append(tag.callee).append(",")
        if(tag.messageType.isNotEmpty())sb.append("message_type: ").append(tag.messageType).append(",")
        if(tag.siteTypeLevel1.isNotEmpty())sb.append("siteTypeLevel1: ").append(tag.siteTypeLevel1).append(",")
        if(tag.siteTypeLevel2.isNotEmpty())sb.append("siteTypeLevel2: ").append(tag.siteTypeLevel2).append(",")
        if(tag.uiLogged.isNotEmpty())sb.append("uiLogged: ").append(tag.uiLogged).append(",")
        if(tag.uiGender.isNotEmpty())sb.append("uiGender: ").append(tag.uiGender).append(",")
        if(tag.uiUser.isNotEmpty())sb.append("uiUser: ").append(tag.uiUser).append(",")
        if(tag.uiVehicleModelBodystyleLabel.isNotEmpty())sb.append("uiVehicleModelBodystyleLabel: ").append(tag.uiVehicleModelBodystyleLabel).append(",")
        if(tag.uiVehicleEngineType.isNotEmpty())sb.append("uiVehicleEngineType: ").append(tag.uiVehicleEngineType).append(",")
        if(tag.uiVehicleModelBodystyle.isNotEmpty())sb.append("uiVehicleModelBodystyle: ").append(tag.uiVehicleModelBodystyle).append(",")
        if(tag.uiVehicleConnectionState.isNotEmpty())sb.append("uiVehicleConnectionState: ").append(tag.uiVehicleConnectionState).append(",")
        if(tag.uiVehiculePrivacyState.isNotEmpty())sb.append("uiVehiclePrivacyState: ").append(tag.uiVehiculePrivacyState).append(",")
        if(tag.uiEDealerSiteGeo.isNotEmpty())sb.append("uiEDealerSiteGeo: ").append(tag.uiEDealerSiteGeo).append(",")
        if(tag.uiEDealerIDLocal.isNotEmpty())sb.append("uiEDealerIDLocal: ").append(tag.uiEDealerIDLocal).append(",")
        if(tag.uiEDealerID.isNotEmpty())sb.append("uiEDealerID: ").append(tag.uiEDealerID).append(",")

        return sb.toString()
    }
}
