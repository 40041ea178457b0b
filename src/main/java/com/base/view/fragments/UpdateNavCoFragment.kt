/*
 * Builds the vehicle update screen, with one expandable group each for MAPCARE maps, RCC, NAC
 * software, NAC maps and AIO. A group is hidden when the view model reports the car as not
 * eligible, and for all but MAPCARE also when the record's status is SERVICE_DISABLED. refreshData
 * rebuilds every group from the view model's CarUpdateInfoBO records. It runs from
 * onActivityCreated, after the contract data arrives, and on an OK result for request 131, so it
 * needs both the inflated view and dateFormat. Badge counts reach addContent, and
 * initCommonExpandableGroup clears a badge once its group is expanded. Download buttons compose an
 * email sent through a chooser, and help buttons open urlHelp.
 */
package com.base.view.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.base.view.viewmodel.UpdateNavCoViewModel
import com.peldeto.bouser.mym.bo.CarUpdateInfoBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import com.peldeto.mym.utilities.BTACodeSecureUtils
import com.peldeto.mym.view.ConnectivityServiceExpandableViewGroup
import com.peldeto.mym.view.CustomTextView
import java.text.DateFormat
import org.koin.core.module.Module
import com.base.framework.di.vmUpdateNavCoModules

/**
 * The view model type is handed to BaseFragment, which exposes the instance as
 * baseFragmentViewModel; every data decision below is delegated to it.
 */
class UpdateNavCoFragment : BaseFragment<UpdateNavCoViewModel>(UpdateNavCoViewModel::class) {

    /**
     * Holds the root view inflated in onCreateView; the builders below reach the layout through
     * requireView instead.
     */
    private var container: View? = null
    /**
     * Region code compared case-insensitively with CarUpdateInfoBO.region; a match labels the card
     * with the France value, and otherwise the Europe value is used only when the deduplicated
     * list has exactly two entries.
     */
    private val MAPCARE_REGION_FRANCE_KEY = "Fr"
    private val MAPCARE_REGION_FRANCE_VALUE = "France"
    private val MAPCARE_REGION_EUROPE_VALUE = "Europe"

    /**
     * Brand update settings are copied from the view model by initBrandUpdate on every refresh.
     * The download listeners read them at click time, so the email text always follows the last
     * refresh.
     */
    private var isBrandUpdateEnable = false
    private var brandUpdateWindowsURL: String? = null
    private var brandUpdateMacURL: String? = null
    /**
     * Locale short date format used by initCommonUpdateView; it is assigned in onActivityCreated,
     * and reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var dateFormat: DateFormat

    /**
     * Inflates without attaching (attachToRoot false) because the fragment framework adds the
     * returned view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.layout_connectivity_coonectnav_mapcare_refacto, container, false)
        this.container = v
        return v
    }
    /**
     * Supplies the DI module that provides UpdateNavCoViewModel for this fragment.
     */
    override fun getModulesList(): List<Module> {
        return listOf(vmUpdateNavCoModules)
    }

    /**
     * Only starts the contract fetch; the result arrives later through userContractBTASuccessData,
     * and the screen is rebuilt in that observer.
     */
    override fun initViews(view: View) {
        baseFragmentViewModel.callGetInfoForUserContractBTAData()

    }

    override fun initObservers() {
        // Bound to viewLifecycleOwner, so the callback stops when the view is destroyed. Each
        // successful contract result stores the secure-code success for that vin and then rebuilds
        // all groups.
        baseFragmentViewModel.userContractBTASuccessData.observe(viewLifecycleOwner, Observer {
            BTACodeSecureUtils.setCodeSecureSuccess(context, it.vin)
            refreshData()
        })

    }

    /**
     * Runs after the view exists, so requireView in the builders succeeds.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // dateFormat must be set before refreshData, because initCommonUpdateView formats
        // updateDate with it.
        dateFormat = android.text.format.DateFormat.getDateFormat(context)
        refreshData()
    }

    /**
     * Rebuilds every update group in a fixed order; each builder either hides its group or
     * inflates fresh content and passes it to addContent.
     */
    fun refreshData() {
        // Runs first so the brand update fields match the view model before any listener is
        // attached.
        initBrandUpdate()
        setMapCarView()
        setRccView()
        setNacSoftwareView()
        setNacMappingView()
        setAioView()
    }

    /**
     * init view common fields of an update view
     */
    fun initCommonUpdateView(carUpdateInfo: CarUpdateInfoBO?, emailClickListener: View.OnClickListener, helpClickListener: View.OnClickListener, message: String): ViewGroup {
        // Builds one update card. For an UpdateAvailable record it shows the version and date, the
        // message, the email listener and, only when urlHelp is non-empty, the help button. For
        // any other status, or for a null record, it hides the version and info section, shows the
        // no-update text and attaches no listener.
        val inflater = layoutInflater
        // The null parent means the card's root layout params from XML are not applied; the
        // caller's group decides placement.
        val viewGroup = inflater.inflate(R.layout.layout_rcc_update, null) as ViewGroup
        val versionDate = viewGroup.findViewById<TextView>(R.id.versionDate)
        val infoLayout: LinearLayout? = viewGroup.findViewById(R.id.infoLayout)
        val description = viewGroup.findViewById<TextView>(R.id.description)
        val sendEmailBtn = viewGroup.findViewById<TextView>(R.id.sendEmail)
        val helpBtn = viewGroup.findViewById<TextView>(R.id.help)
        // The status comparison ignores case, so "updateavailable" also counts; any other value,
        // including a null status, takes the no-update branch.
        if (carUpdateInfo != null && "UpdateAvailable".equals(carUpdateInfo.status, ignoreCase = true)) {
            if (versionDate != null) {
                // The text is the formatted version string, then, when updateDate is set, " - " and
                // updateDate in the locale's short date format from dateFormat.
                versionDate.text = getString(R.string.RCC_MAJ_Version, carUpdateInfo.updateVersion) + (carUpdateInfo.updateDate?.let { " - " + dateFormat.format(it.getTime()) } ?: "")
            }
            if (description != null) {
                description.text = message
            }
            if (sendEmailBtn != null) {
                sendEmailBtn.setOnClickListener(emailClickListener)
            }

            // TextUtils.isEmpty treats both null and "" as empty, so the help button is hidden for
            // either.
            if (!TextUtils.isEmpty(carUpdateInfo.urlHelp)) {
                if (helpBtn != null) {
                    helpBtn.setVisibility(View.VISIBLE)
                }
                if (helpBtn != null) {
                    helpBtn.setOnClickListener(helpClickListener)
                }
            } else {
                if (helpBtn != null) {
                    helpBtn.setVisibility(View.GONE)
                }
            }
        } else {
            // In this branch, versionDate and infoLayout are only hidden, and the listeners passed
            // in are never used.
            if (versionDate != null) {
                versionDate.setVisibility(View.GONE)
            }
            if (infoLayout != null) {
                infoLayout.setVisibility(View.GONE)
            }
            if (description != null) {
                description.text = getString(R.string.MapCare_Text_NoUpdateAvailable)
            }
        }
        return viewGroup
    }


    /**
     * init expandable view for MapCare
     */
    private fun setMapCarView() {
        // Hides the MAPCARE group and stops when the car is not eligible. This cast is
        // non-nullable, so a missing group view throws here, unlike the nullable casts in the
        // other builders.
        if (!baseFragmentViewModel.isEligibleForMapCareUpdate()) {

            val mapCareGroup = requireView().findViewById<View>(R.id.group_mapCare) as ConnectivityServiceExpandableViewGroup
            mapCareGroup.setVisibility(View.GONE)
            return
        }
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.setLayoutParams(layoutParams)

        // This text view is added only when the view model returns a null list; an empty list adds
        // no rows at all.
        val textView = layoutInflater.inflate(R.layout.textview_mapcare_description, null) as TextView

        var subscriptionExpired = false


        val mapCares: List<CarUpdateInfoBO?>? = baseFragmentViewModel.getMapCareUpdateInfoBOList("MAPCARE")
        // toSet drops items that are equal under CarUpdateInfoBO's equals while keeping first-seen
        // order; for example, [A, B, A] becomes [A, B], and the size check for the Europe label
        // sees 2.
        val mapCareList = mapCares?.toSet()?.toList()


        var newVersionCount = 0
        if (mapCareList != null) {
            for (mapCareItem in mapCareList) {
                val mapCare = layoutInflater.inflate(R.layout.layout_mapcare_refacto, null) as ViewGroup

                // A null entry yields a card that shows only the no-update text, with the region,
                // version and info hidden.
                if (mapCareItem == null) {
                    // No update
                    mapCare.findViewById<CustomTextView>(R.id.region).visibility = View.GONE
                    mapCare.findViewById<CustomTextView>(R.id.versionDate).visibility = View.GONE
                    mapCare.findViewById<ConstraintLayout>(R.id.infoLayout).visibility = View.GONE
                    mapCare.findViewById<CustomTextView>(R.id.description_new).setText(getString(R.string.MapCare_Text_NoUpdateAvailable))
                } else if (mapCareItem.status.equals("SubscriptionExpired")) {
                    mapCare.findViewById<CustomTextView>(R.id.versionDate).visibility = View.GONE
                    mapCare.findViewById<ConstraintLayout>(R.id.infoLayout).visibility = View.GONE
                    mapCare.findViewById<CustomTextView>(R.id.description_new).setText(getString(R.string.MapCare_Text_Subscription_EXPIRED))
                    if (MAPCARE_REGION_FRANCE_KEY.equals(mapCareItem.region, ignoreCase = true)) {
                        mapCare.findViewById<CustomTextView>(R.id.region).text = MAPCARE_REGION_FRANCE_VALUE
                    } else if (mapCareList.size == 2) {
                        mapCare.findViewById<CustomTextView>(R.id.region).text = MAPCARE_REGION_EUROPE_VALUE
                    }
                } else if ((mapCareItem.drm.isNullOrEmpty() || mapCareItem.updateDate == null) || mapCareItem.urlDownload.isNullOrEmpty())
                {

                    // Reached when drm or urlDownload is null or empty, or updateDate is null;
                    // without all three, no download can be offered, so the card shows the
                    // no-update text.
                    mapCare.findViewById<CustomTextView>(R.id.versionDate).visibility = View.GONE
                    mapCare.findViewById<ConstraintLayout>(R.id.infoLayout).visibility = View.GONE
                    mapCare.findViewById<CustomTextView>(R.id.description_new).setText(getString(R.string.MapCare_Text_NoUpdateAvailable))

                }
                else {
                    // Example: for the items [region "fr", region "EU"], the cards read France and
                    // Europe; a single non-France item keeps the layout's default region text.
                    if (MAPCARE_REGION_FRANCE_KEY.equals(mapCareItem.region, ignoreCase = true)) {
                        mapCare.findViewById<CustomTextView>(R.id.region).setText(MAPCARE_REGION_FRANCE_VALUE)
                    } else if (mapCareList.size == 2) {
                        mapCare.findViewById<CustomTextView>(R.id.region).setText(MAPCARE_REGION_EUROPE_VALUE)
                    }
                    // updateDate is non-null here because the previous branch caught null, so the
                    // 0L fallback is not reached; the date is formatted with its year.
                    mapCare.findViewById<CustomTextView>(R.id.versionDate).text = getString(R.string.MapCare_MAJ_Version, DateUtils.formatDateTime(context, mapCareItem.updateDate?.getTime()
                            ?: 0L, DateUtils.FORMAT_SHOW_YEAR))
                    // The expiration section is hidden when dateEnd is null or equals the epoch
                    // (time 0).
                    if (mapCareItem.dateEnd != null) {
                        if (mapCareItem.dateEnd?.time == 0L) {
                            mapCare.findViewById<LinearLayout>(R.id.l_sect_expiration_date).visibility = View.GONE
                        }
                    } else {
                        mapCare.findViewById<LinearLayout>(R.id.l_sect_expiration_date).visibility = View.GONE
                    }

                    // The text is still set when the section is hidden; a null dateEnd formats as
                    // the epoch date.
                    mapCare.findViewById<CustomTextView>(R.id.endDownloadDate).text = DateUtils.formatDateTime(context, mapCareItem.dateEnd?.time ?: 0L, DateUtils.FORMAT_SHOW_YEAR)
                    mapCare.findViewById<CustomTextView>(R.id.codeDRM).text = mapCareItem.drm
                    mapCare.findViewById<CustomTextView>(R.id.description_new).setText(getString(R.string.MapCare_Text_Update_Download))
                    // The click logs an analytics event first and then opens the email chooser
                    // with this item's download link and drm.
                    mapCare.findViewById<CustomTextView>(R.id.sendEmail).setOnClickListener {
                        baseFragmentViewModel.pushClickEvent("MAPCARE", "CLICK_DOWNLOAD", "MAPCARE_UPDATE_DOWNLOAD", "")
                        setEmailContent(mapCareItem)
                    }
                    if (TextUtils.isEmpty(mapCareItem.urlHelp)) {
                        mapCare.findViewById<CustomTextView>(R.id.help).visibility = View.GONE
                    } else {
                        mapCare.findViewById<CustomTextView>(R.id.help).visibility = View.VISIBLE
                        mapCare.findViewById<CustomTextView>(R.id.help).setOnClickListener {
                            baseFragmentViewModel.pushClickEvent("MAPCARE", "CLICK_HELP_BUTTON", "MAPCARE_UPDATE_HELP", "")
                            openLink(mapCareItem.urlHelp)
                        }
                    }
                }
                // The flag is set while any item is processed if the view model reports no NAC, no
                // NAC device, and no NAC software or RCC eligibility; it does not depend on the
                // item itself. It is passed to addContent as its fourth argument.
                if ((!baseFragmentViewModel.hasNac() && !baseFragmentViewModel.isNacDevice() && !baseFragmentViewModel.isEligibleForNacSoftwareUpdate() && !baseFragmentViewModel.isEligibleForRccSoftwareUpdate())) {
                    subscriptionExpired = true
                }
                // Counts items that the view model flags as new, and a null item is also passed to
                // the check; for example, two new items out of three give a badge of 2.
                if (baseFragmentViewModel.hasMapCareNewUpdate(mapCareItem)) {
                    newVersionCount++
                }
                layout.addView(mapCare)
            }
        } else {
            // This path is taken only for a null list.
            layout.addView(textView)
            textView.text = getString(R.string.MapCare_Text_NoUpdateAvailable)
        }
        // The nullable cast and safe call skip addContent if the group view is missing.
        val mapCareGroup = requireView().findViewById<View>(R.id.group_mapCare) as ConnectivityServiceExpandableViewGroup?
        mapCareGroup?.addContent(getString(R.string.MapCare_Title), R.drawable.ic_maj_carto, layout, subscriptionExpired, newVersionCount)
    }


    /**
     * Builds the NAC maps group. Unlike MAPCARE, it calls addContent once per deduplicated item,
     * each time with a shared-style card, and then wires the badge-clearing listener for that
     * item.
     */
    private fun setNacMappingView() {

        if (!baseFragmentViewModel.isEligibleForNacCartoUpdate()) {
            val nacMaps = requireView().findViewById<View>(R.id.group_nac_maps) as ConnectivityServiceExpandableViewGroup?
            nacMaps?.setVisibility(View.GONE)
            return
        }
        val mapcareInfoBO: List<CarUpdateInfoBO>? = baseFragmentViewModel.getMapCareUpdateInfoBOList("NAC_MAPS")
        // Deduplication keeps first-seen order under CarUpdateInfoBO's equals.
        val mapcareInfoSet = mapcareInfoBO?.toSet()?.toList()
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val templayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.setLayoutParams(templayoutParams)
        // The black description text view is added to the layout up front, but the layout itself
        // is shown only in the empty-list branch.
        val textView = layoutInflater.inflate(R.layout.textview_mapcare_description, null) as TextView
        textView.setTextColor(Color.parseColor("#000000"))
        layout.addView(textView)
        var serviceDisabled = false

        // Both a null list and an empty list take the no-update branch below.
        if (!mapcareInfoSet.isNullOrEmpty()) {
            for (mapCareItem in mapcareInfoSet) {
                // On the first SERVICE_DISABLED item, the loop stops and the whole group is hidden
                // afterwards. For example, with [available, SERVICE_DISABLED], the first card is
                // added and then hidden with the group.
                if (mapCareItem != null && mapCareItem.status.equals("SERVICE_DISABLED", ignoreCase = true)) {
                    serviceDisabled = true
                    break

                }
                // The email body is composed at click time from the brand update fields. When all
                // three brand fields are set, it uses the brand template; otherwise it uses the
                // plain template with the download link. The help link and the app name are
                // appended in both cases.
                val commonUpdateView = initCommonUpdateView(mapCareItem, View.OnClickListener {
                    if (isBrandUpdateEnable && brandUpdateWindowsURL != null && brandUpdateMacURL != null) {
                        var text = getString(R.string.NAC_Carto_MAJ_EmailText_BrandUpdate, getString(R.string.brand_name), brandUpdateWindowsURL, brandUpdateMacURL)

                        // The download link is added to the brand update email only when both
                        // brand checks on the view model are false.
                        if (!baseFragmentViewModel.isDS()&& !baseFragmentViewModel.isPeugeot()) {
                            text += "\n\n " + getString(R.string.MapCare_Downdload_Link) + "\u00A0:\u00A0" + mapCareItem.urlDownload
                        }
                        if (!TextUtils.isEmpty(mapCareItem.urlHelp)) {
                            text += "\n\n  " + getString(R.string.MapCare_User_Help) + " : " + mapCareItem.urlHelp
                        }
                        text += "\n\n " + getString(R.string.app_name)
                        val subject = getString(R.string.NAC_Carto_MAJ_mail_object)
                        sendUrlEmail(subject, text)
                    } else {
                        var text = (getString(R.string.NAC_Carto_MAJ_EmailText)
                                + " \n\n  " + getString(R.string.MapCare_Downdload_Link) + " : " + mapCareItem.urlDownload)
                        if (!TextUtils.isEmpty(mapCareItem.urlHelp)) {
                            text += "\n\n  " + getString(R.string.MapCare_User_Help) + " : " + mapCareItem.urlHelp
                        }
                        text += "\n\n " + getString(R.string.app_name)
                        val subject = getString(R.string.NAC_Carto_MAJ_mail_object)
                        sendUrlEmail(subject, text)
                    }
                }, View.OnClickListener {
                    openLink(mapCareItem.urlHelp)
                    baseFragmentViewModel.pushClickEvent("NAC_MAPPING", "CLICK_HELP_BUTTON", "NACMAP_UPDATE_HELP", "")
                }, messageCommonUpdateView())
                // The badge count is 1 when the view model says this item is new, and 0 otherwise;
                // a missing group view skips the call.
                val mapsGroup = requireView().findViewById<View>(R.id.group_nac_maps) as ConnectivityServiceExpandableViewGroup?
                if (baseFragmentViewModel.hasNacMappingNewUpdate(mapCareItem)) {
                    if (mapsGroup != null) {
                        mapsGroup.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, commonUpdateView, false, 1)
                    }
                } else {
                    if (mapsGroup != null) {
                        mapsGroup.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, commonUpdateView, false, 0)
                    }
                }
                // The badge key is prefixed per product; Kotlin appends a null vin as the text
                // "null".
                initCommonExpandableGroup(mapsGroup, mapCareItem, baseFragmentViewModel.getSelectedCar()?.vin, "PREF_LAST_SEEN_NAC_MAPS_VERSION_")
            }
        } else {
            // No records: the group shows the prepared layout with only the no-update text.
            textView.text = getString(R.string.MapCare_Text_NoUpdateAvailable)
            val mapsGroup = requireView().findViewById<View>(R.id.group_nac_maps) as ConnectivityServiceExpandableViewGroup?
            if (mapsGroup != null) {
                mapsGroup.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, layout, false, 0)
            }
        }
        // This runs after the loop, so any cards added before the disabled item are hidden
        // together with the group.
        if (serviceDisabled) {
            val nacMaps = requireView().findViewById<View>(R.id.group_nac_maps) as ConnectivityServiceExpandableViewGroup?

            nacMaps?.setVisibility(View.GONE)

        }
    }


    /**
     * init expandable view for Nac Software
     */
    private fun setNacSoftwareView() {
        // Builds the NAC software group from a single NAC_SOFT record. It is hidden when the car
        // is not eligible or the record is SERVICE_DISABLED; a null record still produces a
        // no-update card.
        if (!baseFragmentViewModel.isEligibleForNacSoftwareUpdate()) {

            val nacSoftware = requireView().findViewById<View>(R.id.group_nac_software) as ConnectivityServiceExpandableViewGroup?
            nacSoftware?.setVisibility(View.GONE)
            return
        }

        val nacSoftwareUpdateInfoBO: CarUpdateInfoBO? = baseFragmentViewModel.getCarUpdateInfo("NAC_SOFT")
        // Status comparison ignores case; a null record skips this check and continues.
        if (nacSoftwareUpdateInfoBO != null && nacSoftwareUpdateInfoBO.status.equals("SERVICE_DISABLED", ignoreCase = true)) {

            val nacSoftware = requireView().findViewById<View>(R.id.group_nac_software) as ConnectivityServiceExpandableViewGroup?
            nacSoftware?.setVisibility(View.GONE)

            return
        }
        // Both listeners re-check the record for null, so a card built from a null record does
        // nothing when clicked.
        val nacSoftwareViewGroup = initCommonUpdateView(nacSoftwareUpdateInfoBO, View.OnClickListener {
            if (nacSoftwareUpdateInfoBO != null) {
                baseFragmentViewModel.pushClickEvent("NAC_SOFTWARE", "CLICK_DOWNLOAD", "NACSOFT_UPDATE_DOWNLOAD", "")
                var text = ""
                // The brand template is used only when it is enabled and both download URLs exist.
                // It adds the download link only when both brand checks are false, and always adds
                // the license link.
                if (isBrandUpdateEnable && brandUpdateWindowsURL != null && brandUpdateMacURL != null) {
                    text = getString(R.string.RCC_EmailText_BrandUpdate, getString(R.string.brand_name), brandUpdateWindowsURL, brandUpdateMacURL)
                    if (!baseFragmentViewModel.isDS()&& !baseFragmentViewModel.isPeugeot()) {
                        text += "\n\n " + getString(R.string.MapCare_Downdload_Link) + " : " + nacSoftwareUpdateInfoBO.urlDownload
                    }
                    text += "\n\n " + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + nacSoftwareUpdateInfoBO.urlLicense
                } else {
                    // The plain template always includes both the download link and the license
                    // link.
                    text = (getString(R.string.RCC_EmailText)
                            + " \n\n " + getString(R.string.MapCare_Downdload_Link) + " \n\n : " + nacSoftwareUpdateInfoBO.urlDownload + " \n\n "
                            + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + nacSoftwareUpdateInfoBO.urlLicense)
                }
                if (!TextUtils.isEmpty(nacSoftwareUpdateInfoBO.urlHelp)) {
                    text += "\n\n " + getString(R.string.MapCare_User_Help) + " : " + nacSoftwareUpdateInfoBO.urlHelp
                }
                text += "\n\n " + getString(R.string.app_name)
                val subject = getString(R.string.RCC_MailObject)
                sendUrlEmail(subject, text)
            }
        }, View.OnClickListener {
            if (nacSoftwareUpdateInfoBO != null) {
                openLink(nacSoftwareUpdateInfoBO.urlHelp)
                baseFragmentViewModel.pushClickEvent("NAC_SOFTWARE", "CLICK_HELP_BUTTON", "NACSOFT_UPDATE_HELP", "")
            }
        }, messageCommonUpdateView())

        // The badge count is 1 or 0 from hasNacSoftwareNewUpdate, which also receives a null
        // record.
        val nacSoftware = requireView().findViewById<View>(R.id.group_nac_software) as ConnectivityServiceExpandableViewGroup?
        if (baseFragmentViewModel.hasNacSoftwareNewUpdate(nacSoftwareUpdateInfoBO)) {
            if (nacSoftware != null) {
                nacSoftware.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, nacSoftwareViewGroup, false, 1)
            }
        } else {
            if (nacSoftware != null) {
                nacSoftware.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, nacSoftwareViewGroup, false, 0)
            }
        }
        // Clears this group's badge under the NAC software prefix once the group is expanded.
        initCommonExpandableGroup(nacSoftware, nacSoftwareUpdateInfoBO, baseFragmentViewModel.getSelectedCar()?.vin, "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_")
    }

    /**
     * init expandable view for AIO Software
     */
    private fun setAioView() {
        // Builds the AIO group the same way as the NAC software group, using the AIO record, its
        // own analytics labels and its own mail subject.
        if (!baseFragmentViewModel.isEligibleForAIOUpdate()) {

            val nacAio = requireView().findViewById<View>(R.id.group_aio) as ConnectivityServiceExpandableViewGroup?
            nacAio?.setVisibility(View.GONE)

            return
        }

        val aioUpdateInfoBO: CarUpdateInfoBO? = baseFragmentViewModel.getCarUpdateInfo("AIO")
        if (aioUpdateInfoBO != null && aioUpdateInfoBO.status.equals("SERVICE_DISABLED", ignoreCase = true)) {

            val nacAio = requireView().findViewById<View>(R.id.group_aio) as ConnectivityServiceExpandableViewGroup?
            nacAio?.setVisibility(View.GONE)
            return
        }
        // A null record gives a no-update card whose listeners, if ever attached, do nothing.
        val rccViewGroup = initCommonUpdateView(aioUpdateInfoBO, View.OnClickListener {

            if (aioUpdateInfoBO != null) {
                baseFragmentViewModel.pushClickEvent("AIO_SOFTWARE", "CLICK_DOWNLOAD", "AIOSOFT_UPDATE_DOWNLOAD", "")
                var text = ""
                if (isBrandUpdateEnable && brandUpdateWindowsURL != null && brandUpdateMacURL != null) {
                    text = getString(R.string.RCC_EmailText_BrandUpdate, getString(R.string.brand_name), brandUpdateWindowsURL, brandUpdateMacURL)
                    if (!baseFragmentViewModel.isDS()&& !baseFragmentViewModel.isPeugeot()) {
                        text += "\n\n " + getString(R.string.MapCare_Downdload_Link) + " : " + aioUpdateInfoBO.urlDownload
                    }
                    text += "\n\n " + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + aioUpdateInfoBO.urlLicense
                } else {
                    text = (getString(R.string.RCC_EmailText)
                            + " \n\n " + getString(R.string.MapCare_Downdload_Link) + " \n\n : " + aioUpdateInfoBO.urlDownload + " \n\n "
                            + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + aioUpdateInfoBO.urlLicense)
                }
                if (!TextUtils.isEmpty(aioUpdateInfoBO.urlHelp)) {
                    text += "\n\n " + getString(R.string.MapCare_User_Help) + " : " + aioUpdateInfoBO.urlHelp
                }
                text += "\n\n " + getString(R.string.app_name)
                // The AIO group uses its own subject, while the body templates are the ones used
                // by the RCC and NAC software groups.
                val subject = getString(R.string.AIO_MailObject)
                sendUrlEmail(subject, text)
            }
        }, View.OnClickListener {
            if (aioUpdateInfoBO != null) {
                openLink(aioUpdateInfoBO.urlHelp)
                baseFragmentViewModel.pushClickEvent("AIO_SOFTWARE", "CLICK_HELP_BUTTON", "AIOSOFT_UPDATE_HELP", "")
            }
        }, messageCommonUpdateView())

        // The badge count is 1 or 0 from hasAioNewUpdate.
        val aio = requireView().findViewById<View>(R.id.group_aio) as ConnectivityServiceExpandableViewGroup?
        if (baseFragmentViewModel.hasAioNewUpdate(aioUpdateInfoBO)) {
            if (aio != null) {
                aio.addContent(getString(R.string.AIO_Title), R.drawable.ic_maj_aio, rccViewGroup, false, 1)
            }
        } else {
            if (aio != null) {
                aio.addContent(getString(R.string.AIO_Title), R.drawable.ic_maj_aio, rccViewGroup, false, 0)
            }
        }
        initCommonExpandableGroup(aio, aioUpdateInfoBO, baseFragmentViewModel.getSelectedCar()?.vin, "PREF_LAST_SEEN_AIO_VERSION_")
    }

    /**
     * init Common Expandable Group
     */
    private fun initCommonExpandableGroup(expandableView: ConnectivityServiceExpandableViewGroup?, carUpdateInfo: CarUpdateInfoBO?, vin: String?, prefKey: String) {
        // If the group is already expanded at build time, the badge is cleared immediately,
        // because onExpanded would not fire for it. The version is stored under prefKey + vin, and
        // records without updateVersion are skipped.
        if (expandableView?.isExpanded() == true && carUpdateInfo != null && carUpdateInfo.updateVersion != null) {
            baseFragmentViewModel.removeBadgeCount(prefKey + vin, carUpdateInfo.updateVersion)
        }
        if (expandableView != null) {
            // The listener is replaced on each refresh, so it always refers to the latest record.
            expandableView.setListener(object : ConnectivityServiceExpandableViewGroup.ConnectivityServiceExpandableViewGroupListener {
                override fun onExpanded() {
                    if (carUpdateInfo != null && carUpdateInfo.updateVersion != null) {
                        baseFragmentViewModel.removeBadgeCount(prefKey + vin, carUpdateInfo.updateVersion)
                    }
                }

                override fun onCollapsed() {

                }
            })
        }
    }

    /**
     * init expandable view for RCC
     */
    private fun setRccView() {
        // Builds the RCC group from a single RCC record. It follows the same rules as the NAC
        // software group, except that addContent receives true as its fourth argument.
        if (!baseFragmentViewModel.isEligibleForRccSoftwareUpdate()) {
            val rccGroup = requireView().findViewById<View>(R.id.group_rcc) as ConnectivityServiceExpandableViewGroup?
            rccGroup?.setVisibility(View.GONE)
            return
        }
        val rccUpdateInfoBO: CarUpdateInfoBO? = baseFragmentViewModel.getCarUpdateInfo("RCC")
        if (rccUpdateInfoBO != null && rccUpdateInfoBO.status.equals("SERVICE_DISABLED", ignoreCase = true)) {

            val rccGroup = requireView().findViewById<View>(R.id.group_rcc) as ConnectivityServiceExpandableViewGroup?
            rccGroup?.setVisibility(View.GONE)
            return
        }
        val rccViewGroup = initCommonUpdateView(rccUpdateInfoBO, View.OnClickListener {

            if (rccUpdateInfoBO != null) {
                baseFragmentViewModel.pushClickEvent("RCC", "CLICK_DOWNLOAD", "RCC_UPDATE_DOWNLOAD", "")
                var text = ""
                // The condition checks the same three brand values as the other groups, only in a
                // different order.
                if (isBrandUpdateEnable && brandUpdateMacURL != null && brandUpdateWindowsURL != null) {
                    text = getString(R.string.RCC_EmailText_BrandUpdate, getString(R.string.brand_name), brandUpdateWindowsURL, brandUpdateMacURL)
                    if (!baseFragmentViewModel.isDS() && !baseFragmentViewModel.isPeugeot()) {
                        text += "\n\n " + getString(R.string.MapCare_Downdload_Link) + " : " + rccUpdateInfoBO.urlDownload
                    }
                    text += "\n\n " + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + rccUpdateInfoBO.urlLicense
                } else {
                    text = (getString(R.string.RCC_EmailText)
                            + " \n\n " + getString(R.string.MapCare_Downdload_Link) + " : " + rccUpdateInfoBO.urlDownload + " \n\n "
                            + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + rccUpdateInfoBO.urlLicense)
                }
                if (!TextUtils.isEmpty(rccUpdateInfoBO.urlHelp)) {
                    text += "\n\n " + getString(R.string.MapCare_User_Help) + " : " + rccUpdateInfoBO.urlHelp
                }
                text += "\n\n " + getString(R.string.app_name)
                val subject = getString(R.string.RCC_MailObject)
                sendUrlEmail(subject, text)
            }
        }, View.OnClickListener {
            if (rccUpdateInfoBO != null) {
                baseFragmentViewModel.pushClickEvent("RCC", "CLICK_HELP_BUTTON", "RCC_UPDATE_HELP", "")
                openLink(rccUpdateInfoBO.urlHelp)
            }
        }, messageCommonUpdateView())

        val rcc = requireView().findViewById<View>(R.id.group_rcc) as ConnectivityServiceExpandableViewGroup?
        if (baseFragmentViewModel.hasRCCNewUpdate(rccUpdateInfoBO)) {
            if (rcc != null) {
                // The fourth argument is true here and false in the NAC and AIO groups; the badge
                // count is again 1 or 0.
                rcc.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, rccViewGroup, true, 1)
            }
        } else {
            if (rcc != null) {
                rcc.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, rccViewGroup, true, 0)
            }
        }
        initCommonExpandableGroup(rcc, rccUpdateInfoBO, baseFragmentViewModel.getSelectedCar()?.vin, "PREF_LAST_SEEN_RCC_VERSION_")
    }

    /**
     * init BrandUpdate params
     */
    private fun initBrandUpdate() {
        // Copies the three brand update values; a null URL disables the brand templates even when
        // the feature is enabled.
        isBrandUpdateEnable = baseFragmentViewModel.isBrandUpdateEnable()
        brandUpdateWindowsURL = baseFragmentViewModel.getBrandUpdateWindowsURL()
        brandUpdateMacURL = baseFragmentViewModel.getBrandUpdateMacURL()
    }


    /**
     * send the MapCare download info by email
     */
    private fun setEmailContent(mapCareInfoBO: CarUpdateInfoBO) {
        // Builds the MAPCARE download email: the template, then the download link and drm, then
        // the help link if urlHelp is non-empty, then the app name.
        var text = (getString(R.string.MapCare_EmailText)
                + "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + mapCareInfoBO.urlDownload + "\n\n"
                + getString(R.string.MapCare_Info_DRM) + " : " + mapCareInfoBO.drm)
        if (!TextUtils.isEmpty(mapCareInfoBO.urlHelp)) {
            text += "\n\n " + getString(R.string.MapCare_User_Help) + " : " + mapCareInfoBO.urlHelp
        }
        text += "\n\n " + getString(R.string.app_name)
        val subject = getString(R.string.MapCare_mail_object)
        sendUrlEmail(subject, text)
    }

    /**
     * Sends through a chooser titled "Send Email". The later setType call replaces the earlier
     * one, so the intent carries message/rfc822.
     */
    private fun sendUrlEmail(subject: String, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/html")
        intent.setType("message/rfc822")
        // The only recipient is the user's own email address from the view model.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(baseFragmentViewModel.getUserEmail()))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        startActivity(Intent.createChooser(intent, "Send Email"))
    }



    /**
     * Only ActivityNotFoundException is caught and logged, so a link that no app can open leaves
     * the screen unchanged.
     */
    private fun openLink(link: String?) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            startActivity(browserIntent)
        } catch (e: ActivityNotFoundException) {
            MyMLogger.e(e, e.message)
        }
    }
    /**
     * Uses the same brand condition as the email listeners, but reads it from the view model
     * directly rather than from the copied fields.
     */
    private fun messageCommonUpdateView(): String {
        val messageText: String
        messageText = if (baseFragmentViewModel.isBrandUpdateEnable() && baseFragmentViewModel.getBrandUpdateMacURL() != null && baseFragmentViewModel.getBrandUpdateWindowsURL() != null) {
            getString(R.string.RCC_Text_BrandUpdate, getString(R.string.brand_name))
        } else {
            getString(R.string.RCC_Text)
        }
        return  messageText
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 131 with RESULT_OK triggers a full rebuild; other results are ignored.
        if (131 == requestCode && resultCode == Activity.RESULT_OK) {
            refreshData()
        }
    }


}
