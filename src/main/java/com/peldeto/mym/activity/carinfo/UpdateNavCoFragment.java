/*
 * Builds the update screen for the selected car from four expandable groups: map-care
 * subscriptions, RCC software, NAC software and NAC mapping. onCreateView inflates the root
 * layout, and onActivityCreated sets the date format and then calls refreshData. refreshData loads
 * the brand-update preferences and then fills each group from data fetched through BOUserService.
 * A group is hidden when the car's eligibility list lacks its protocol, and the RCC and NAC groups
 * are also hidden when the backend reports SERVICE_DISABLED. Download buttons email links to the
 * user's own address, help buttons open a URL, and expanding a group stores the last seen version.
 * An activity result with code 131 and RESULT_OK, or a UserContractBTASuccessEvent, rebuilds the
 * groups.
 */
package com.peldeto.mym.activity.carinfo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.CarUpdateInfoBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.implementation.event.UserContractBTASuccessEvent;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.BTACodeSecureUtils;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.ConnectivityServiceExpandableViewGroup;

import java.text.DateFormat;
import java.util.List;

public class UpdateNavCoFragment extends BaseFragment {

    /**
     * Compared case-insensitively against getRegion(), so "fr" and "FR" both select the France
     * label.
     */
    private static final String MAPCARE_REGION_FRANCE_KEY = "Fr";
    private static final String MAPCARE_REGION_FRANCE_VALUE = "France";
    /**
     * Used only when an entry is not French and the map-care list holds exactly two entries; any
     * other non-French entry gets an empty region label.
     */
    private static final String MAPCARE_REGION_EUROPE_VALUE = "Europe";


    /**
     * Root view inflated in onCreateView; every group lookup in the set*View methods goes through
     * it, so refreshData must not run before onCreateView.
     */
    private ViewGroup container;

    /**
     * These three fields are reloaded by initBrandUpdate at the start of each refresh.
     * Brand-update texts are used only when the flag is true and both URLs are non-null; otherwise
     * the generic texts are used.
     */
    private boolean isBrandUpdateEnable;
    private String brandUpdateWindowsURL;
    private String brandUpdateMacURL;

    /**
     * Set in onActivityCreated and read by initCommonUpdateView to format the RCC and NAC update
     * dates.
     */
    private DateFormat dateFormat;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        this.container = (ViewGroup) inflater.inflate(R.layout.layout_connectivity_coonectnav_mapcare, container, false);
        return this.container;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Locale-dependent short date format; it must be assigned before refreshData, because
        // initCommonUpdateView calls format on it for each card that has an update date.
        dateFormat = android.text.format.DateFormat.getDateFormat(getContext());

        UserCarBO userCarBO = getSelectedCar();
        refreshData(userCarBO);
    }


    /* --- Private Methodes --- */

    private void refreshData(UserCarBO car) {
        // Runs first because messageCommonUpdateView reads these fields while the cards are built
        // below.
        initBrandUpdate();

        //Map Care
        setMapCarView(car);
        //RCC
        setRccView(car);
        //Logiciel NAC
        setNacSoftwareView(car);
        //Carto NAC
        setNacMappingView(car);
    }

    /**
     * Builds one update card. A null info, or any status other than UpdateAvailable, shows the
     * no-update text, hides the version and info block, and leaves the email button without a
     * listener. Otherwise it shows the version and date, the given description, and the email
     * listener, and shows help only when a help URL exists. The card is inflated against container
     * for layout params but is not attached; the caller hands it to addContent.
     */
    private ViewGroup initCommonUpdateView(CarUpdateInfoBO carUpdateInfo, View.OnClickListener emailListener, View.OnClickListener helpListener, String description) {

        ViewGroup view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_rcc_update, container, false);

        ViewGroup updateInfoLayout = (ViewGroup) view.findViewById(R.id.infoLayout);
        TextView rccMajVersion = (TextView) view.findViewById(R.id.versionDate);
        TextView rccHelp = (TextView) view.findViewById(R.id.help);
        TextView rccText = (TextView) view.findViewById(R.id.description);


        // The constant is the receiver of equalsIgnoreCase, so a null status also falls into the
        // no-update branch.
        if (carUpdateInfo == null || !"UpdateAvailable".equalsIgnoreCase(carUpdateInfo.getStatus())) {
            //On n'affiche pas les autres informations
            rccMajVersion.setVisibility(View.GONE);
            //Masquer les informations de la mise à jour
            updateInfoLayout.setVisibility(View.GONE);

            rccText.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));

        } else {
            // The update date follows the version only when the update carries one.
            rccMajVersion.setText(getString(R.string.RCC_MAJ_Version, carUpdateInfo.getUpdateVersion()) + (carUpdateInfo.getUpdateDate() != null ? " - " + dateFormat.format(carUpdateInfo.getUpdateDate().getTime()) : ""));
            // The description comes from messageCommonUpdateView, chosen by the brand-update
            // settings.
            rccText.setText(description);

            //Send EMail
            TextView rccSendEmail = (TextView) view.findViewById(R.id.sendEmail);
            // The email listener is attached only in this branch, so a listener receives a
            // non-null info whenever it runs.
            rccSendEmail.setOnClickListener(emailListener);

            //Show Help
            if (!TextUtils.isEmpty(carUpdateInfo.getUrlHelp())) {
                rccHelp.setVisibility(View.VISIBLE);
                // The help view is visible only when the URL is non-empty, so OpenLink never
                // receives an empty help URL from this card.
                rccHelp.setOnClickListener(helpListener);
            } else {
                rccHelp.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Fills the RCC group: eligibility check, fetch of the "RCC" update info, SERVICE_DISABLED
     * check, card build, badge flag, then version tracking on expand.
     */
    private void setRccView(UserCarBO car) {
        // Without the update_software_rcc protocol the whole group is hidden and nothing is
        // fetched.
        if (!car.getProtocolsEligibility().contains("update_software_rcc")) {
            container.findViewById(R.id.group_rcc).setVisibility(View.GONE);
            return;
        }

        final String vin = car.getVin();
        // A null result is not hidden; it becomes a no-update card through initCommonUpdateView.
        final CarUpdateInfoBO carUpdateInfo = BOUserService.getInstance(getActivity()).getCarUpdateInfo(getUserEmail(), vin, "RCC");

        // Only SERVICE_DISABLED hides the group; any other non-available status still shows a card
        // with the no-update text.
        if(carUpdateInfo!=null && "SERVICE_DISABLED".equalsIgnoreCase(carUpdateInfo.getStatus())){
            container.findViewById(R.id.group_rcc).setVisibility(View.GONE);
            return;
        }

        final ViewGroup viewRCC = initCommonUpdateView(carUpdateInfo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (carUpdateInfo != null) {
                    taggingRepository.pushClickEvent("RCC", "CLICK_DOWNLOAD", "RCC_UPDATE_DOWNLOAD");
                    String mailBody;
                    if (isBrandUpdateEnable && brandUpdateWindowsURL != null && brandUpdateMacURL != null) {

                            // Brand branch example: for a DS or Peugeot car the body is the brand
                            // text with the brand name and both installer URLs, then the
                            // activation key link, an optional help link and the app name. Other
                            // brands also get the download link before the key link.
                            mailBody = UpdateNavCoFragment.this.getString(R.string.RCC_EmailText_BrandUpdate,getString(R.string.brand_name),brandUpdateWindowsURL, brandUpdateMacURL);
                        if(!isDS() && !isPeugeot()) {
                            mailBody += "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload();
                        }
                        mailBody += "\n\n" + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.getUrlLicense();
                    } else {
                        // Generic branch: the fixed RCC text followed by both the download link
                        // and the activation key link.
                        mailBody = getString(R.string.RCC_EmailText) + "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload() + "\n\n" + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : "+carUpdateInfo.getUrlLicense();
                    }

                    if (!TextUtils.isEmpty(carUpdateInfo.getUrlHelp())) {
                        mailBody = mailBody + "\n\n" + getString(R.string.MapCare_User_Help) + " : " +
                                carUpdateInfo.getUrlHelp();
                    }
                    // Every branch ends the body with the app name, after the optional help link.
                    mailBody += "\n\n" + getString(R.string.app_name);

                    // The subject comes from a fixed resource string, and sendUrlEmail addresses
                    // the mail to the signed-in user's email.
                    sendUrlEmail(getString(R.string.RCC_MailObject), mailBody);
                }
            }


        },new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (carUpdateInfo != null) {
                    taggingRepository.pushClickEvent("RCC", "CLICK_HELP_BUTTON", "RCC_UPDATE_HELP");
                    OpenLink(carUpdateInfo.getUrlHelp());
                }
            }
        }, messageCommonUpdateView());

        final ConnectivityServiceExpandableViewGroup viewGroupRCC = (ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_rcc);
        // MMXCarHelper decides the new-update badge; only the last argument of addContent changes,
        // 1 when there is a new update and 0 otherwise. The RCC group passes true as its fourth
        // argument, while both NAC groups pass false.
        if(MMXCarHelper.hasRCCNewUpdate(getSelectedCar().getVin(), carUpdateInfo)){
            viewGroupRCC.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, viewRCC,true,1);
        }
        else {
            viewGroupRCC.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, viewRCC,true,0);
        }

        // The preference key is the prefix followed by the VIN, so each car keeps its own last
        // seen RCC version.
        initCommonExpandableGroup(viewGroupRCC, carUpdateInfo, vin, "PREF_LAST_SEEN_RCC_VERSION_");

    }

    /**
     * Stores the shown version in the user preferences as soon as the group is already expanded
     * when built; otherwise it stores it later from onExpanded. A null info stores nothing, and
     * collapsing does nothing. All three non-map-care groups use this method despite the parameter
     * name.
     */
    private void initCommonExpandableGroup(final ConnectivityServiceExpandableViewGroup viewGroupRCC, final CarUpdateInfoBO carUpdateInfo, final String vin, final String prefKey) {
        if(viewGroupRCC.isExpanded() && carUpdateInfo!=null) {
            UserProfileService.getInstance().updateUserPreference(getUserEmail(), prefKey + vin, carUpdateInfo.getUpdateVersion());
        }

        viewGroupRCC.setListener(new ConnectivityServiceExpandableViewGroup.ConnectivityServiceExpandableViewGroupListener() {

            @Override
            public void onExpanded() {
                if(carUpdateInfo!=null){
                    UserProfileService.getInstance().updateUserPreference(getUserEmail(), prefKey + vin, carUpdateInfo.getUpdateVersion());
                }
            }

            @Override
            public void onCollapsed() {
            }
        });

    }

    /**
     * Same flow as setRccView but for the update_software_nac protocol and the "NAC_SOFT" info,
     * with its own tagging labels and preference prefix; the title and email strings are the RCC
     * ones.
     */
    private void setNacSoftwareView(UserCarBO car) {
        if (!car.getProtocolsEligibility().contains("update_software_nac")) {
            container.findViewById(R.id.group_nac_software).setVisibility(View.GONE);
            return;
        }

        final String vin = car.getVin();
        final CarUpdateInfoBO carUpdateInfo = BOUserService.getInstance(getActivity()).getCarUpdateInfo(getUserEmail(), vin, "NAC_SOFT");

        if(carUpdateInfo!=null && "SERVICE_DISABLED".equalsIgnoreCase(carUpdateInfo.getStatus())){
            container.findViewById(R.id.group_nac_software).setVisibility(View.GONE);
            return;
        }

        final ViewGroup carUpdateView = initCommonUpdateView(carUpdateInfo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (carUpdateInfo != null) {
                    taggingRepository.pushClickEvent("NAC_SOFTWARE", "CLICK_DOWNLOAD", "NACSOFT_UPDATE_DOWNLOAD");

                    String mailBody;
                    if (isBrandUpdateEnable && brandUpdateWindowsURL != null && brandUpdateMacURL != null) {
                        // Same body layout as the RCC email: brand or generic text, a download
                        // link for brands other than DS and Peugeot, the activation key link,
                        // optional help, then the app name.
                        mailBody = UpdateNavCoFragment.this.getString(R.string.RCC_EmailText_BrandUpdate, getString(R.string.brand_name), brandUpdateWindowsURL, brandUpdateMacURL);
                        if (!isDS() && !isPeugeot()) {
                            mailBody += "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload();
                        }
                        mailBody += "\n\n" + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : " + carUpdateInfo.getUrlLicense();
                    } else {
                        mailBody = getString(R.string.RCC_EmailText) + "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + carUpdateInfo.getUrlDownload() + "\n\n" + getString(R.string.RCC_Downdload_ActivationKey_Link) + " : "+carUpdateInfo.getUrlLicense();
                    }


                    if (!TextUtils.isEmpty(carUpdateInfo.getUrlHelp())) {
                        mailBody = mailBody + "\n\n" + getString(R.string.MapCare_User_Help) + " : " +
                                carUpdateInfo.getUrlHelp();
                    }
                    mailBody += "\n\n" + getString(R.string.app_name);

                    sendUrlEmail(getString(R.string.RCC_MailObject), mailBody);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (carUpdateInfo != null) {
                    taggingRepository.pushClickEvent("NAC_SOFTWARE", "CLICK_HELP_BUTTON", "NACSOFT_UPDATE_HELP");
                    OpenLink(carUpdateInfo.getUrlHelp());
                }
            }
        }, messageCommonUpdateView());

        final ConnectivityServiceExpandableViewGroup viewGroupNACSoft = (ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_nac_software);
        // Badge flag for NAC software: 1 when MMXCarHelper reports a new update, else 0.
        if(MMXCarHelper.hasNacSoftwareNewUpdate(getSelectedCar().getVin(), carUpdateInfo)){
            viewGroupNACSoft.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, carUpdateView,false, 1);
        }
        else {
            viewGroupNACSoft.addContent(getString(R.string.RCC_Title), R.drawable.ic_maj_ecran_tactile, carUpdateView,false, 0);
        }

        initCommonExpandableGroup(viewGroupNACSoft, carUpdateInfo, vin, "PREF_LAST_SEEN_NAC_SOFTWARE_VERSION_");

    }


    /**
     * Fills the NAC mapping group from a list of infos, adding one card per entry to the group
     * through its own addContent call. If any entry is SERVICE_DISABLED the group is hidden and
     * the method returns, even when earlier entries were already added.
     */
    private void setNacMappingView(UserCarBO car) {
        if (!car.getProtocolsEligibility().contains("update_carto_nac")) {
            container.findViewById(R.id.group_nac_maps).setVisibility(View.GONE);
            return;
        }

        final String vin = car.getVin();
        final List<CarUpdateInfoBO> carUpdateInfoNACMAP = BOUserService.getInstance(getActivity()).getCarUpdateInfoForMapcare(getUserEmail(), vin, "NAC_MAPS");

        // This layout and its description text reach the group only in the null-or-empty branch
        // below.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView descriptionText = (TextView) getLayoutInflater().inflate(R.layout.textview_mapcare_description, null);
        layout.addView(descriptionText);

        // A null or empty list shows a single no-update text instead of any cards.
        if (carUpdateInfoNACMAP != null && carUpdateInfoNACMAP.size() > 0) {

            for (CarUpdateInfoBO mapCareUpdateInfoBO : carUpdateInfoNACMAP) {

                if(mapCareUpdateInfoBO!=null && "SERVICE_DISABLED".equalsIgnoreCase(mapCareUpdateInfoBO.getStatus())){
                    container.findViewById(R.id.group_nac_maps).setVisibility(View.GONE);
                    return;
                }

                // Final copy so the anonymous listeners below can capture this loop entry.
                final CarUpdateInfoBO nacMapUpdateInfo = mapCareUpdateInfoBO;
                ViewGroup viewNacMaps = initCommonUpdateView(nacMapUpdateInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (nacMapUpdateInfo != null) {


                            String mailBody;
                            if (isBrandUpdateEnable && brandUpdateWindowsURL != null && brandUpdateMacURL != null) {
                                // Unlike the software emails, the mapping email never includes an
                                // activation key link.
                                mailBody = UpdateNavCoFragment.this.getString(R.string.NAC_Carto_MAJ_EmailText_BrandUpdate,getString(R.string.brand_name),brandUpdateWindowsURL, brandUpdateMacURL);
                                if(!isDS() && !isPeugeot()) {
                                    mailBody += "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + nacMapUpdateInfo.getUrlDownload();
                                }
                            } else {
                                mailBody = getString(R.string.NAC_Carto_MAJ_EmailText) + "\n\n" + getString(R.string.MapCare_Downdload_Link) + " : " + nacMapUpdateInfo.getUrlDownload();
                            }

                            if (!TextUtils.isEmpty(nacMapUpdateInfo.getUrlHelp())) {
                                mailBody = mailBody + "\n\n" + getString(R.string.MapCare_User_Help) + " : " +
                                        nacMapUpdateInfo.getUrlHelp();
                            }
                            mailBody += "\n\n" + getString(R.string.app_name);

                            // The mapping subject reuses the same string that titles the group.
                            sendUrlEmail(getString(R.string.NAC_Carto_MAJ_mail_object), mailBody);

                        }
                    }


                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (nacMapUpdateInfo != null) {
                            taggingRepository.pushClickEvent("NAC_MAPPING", "CLICK_HELP_BUTTON", "NACMAP_UPDATE_HELP");
                            OpenLink(nacMapUpdateInfo.getUrlHelp());
                        }
                    }
                }, messageCommonUpdateView());

                final ConnectivityServiceExpandableViewGroup viewGroupNACMAP = (ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_nac_maps);
                // The badge flag is decided per entry, since each entry adds its own content.
                if(MMXCarHelper.hasNacMappingNewUpdate(getSelectedCar().getVin(), nacMapUpdateInfo)){
                    viewGroupNACMAP.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, viewNacMaps,false,1);
                }
                else {
                    viewGroupNACMAP.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, viewNacMaps,false, 0);
                }
                // All entries share the same preference key for this VIN, so every entry's
                // listener writes to one stored version.
                initCommonExpandableGroup(viewGroupNACMAP, nacMapUpdateInfo, vin, "PREF_LAST_SEEN_NAC_MAPS_VERSION_");
            }
        } else {
            //On n'affiche pas les autres informations
            //On ajoute un texte "Pas de MAJ disponible";
            descriptionText.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));

            final ConnectivityServiceExpandableViewGroup viewGroupNACMAP = (ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_nac_maps);
            viewGroupNACMAP.addContent(getString(R.string.NAC_Carto_MAJ_mail_object), R.drawable.ic_maj_carto, layout,false, 0);
        }
    }

    /**
     * Fills the map-care group: one card per list entry goes into a single vertical layout, and
     * the group gets one addContent call with that layout. There is no SERVICE_DISABLED check
     * here.
     */
    private void setMapCarView(UserCarBO car) {
        if (!car.getProtocolsEligibility().contains("mapcare")) {
            View mapCareLayout = container.findViewById(R.id.group_mapCare);
            mapCareLayout.setVisibility(View.GONE);
        } else {
            //Retrieving Cars datas
            String vin = car.getVin();
            // Fetched with the "MAPCARE" type; the result may be null, which is handled in the
            // else branch below.
            final List<CarUpdateInfoBO> carUpdateInfoList = BOUserService.getInstance(getActivity()).getCarUpdateInfoForMapcare(getUserEmail(), vin, "MAPCARE");

            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // The description text is added only when the list is null; a non-null empty list
            // leaves the layout with no children.
            TextView descriptionText = (TextView) getLayoutInflater().inflate(R.layout.textview_mapcare_description, null);

            // Both values build up over the loop and never reset: nacFree stays true once set and
            // newUpdateFlag stays 1. With a null or empty list both keep their initial values.
            boolean nacFree = false;
            int newUpdateFlag = 0;
            if (carUpdateInfoList != null) {
                for (CarUpdateInfoBO mapCareUpdateInfoBO : carUpdateInfoList) {

                    ViewGroup mapCareView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_mapcare, container, false);
                    ViewGroup updateInfoLayout = (ViewGroup) mapCareView.findViewById(R.id.infoLayout);
                    TextView mapCareRegion = (TextView) mapCareView.findViewById(R.id.region);
                    TextView mapCareMajVersion = (TextView) mapCareView.findViewById(R.id.versionDate);
                    TextView mapCareDRM = (TextView) mapCareView.findViewById(R.id.codeDRM);
                    TextView mapCareDateEndDownload = (TextView) mapCareView.findViewById(R.id.endDownloadDate);
                    TextView mapCareHelp = (TextView) mapCareView.findViewById(R.id.help);
                    TextView mapCareText = (TextView) mapCareView.findViewById(R.id.description_new);

                    // A null entry still gets a card, showing only the no-update text.
                    if (mapCareUpdateInfoBO == null) {
                        //Ne rien afficher
                        mapCareRegion.setVisibility(View.GONE);
                        mapCareMajVersion.setVisibility(View.GONE);
                        updateInfoLayout.setVisibility(View.GONE);
                        mapCareText.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));
                    } else {

                        // Subscription expired
                        if (mapCareUpdateInfoBO.getStatus().equals("SubscriptionExpired")) {
                            //Masquer la date de mise à jour
                            mapCareMajVersion.setVisibility(View.GONE);
                            //Masquer les informations de la mise à jour
                            updateInfoLayout.setVisibility(View.GONE);

                            // An expired subscription keeps the region visible so the user sees
                            // which region expired.
                            mapCareText.setText(getString(R.string.MapCare_Text_Subscription_EXPIRED));
                            // Example: with two entries with regions "FR" and "EU", the first
                            // shows France and the second Europe; a single non-French entry shows
                            // an empty label.
                            mapCareRegion.setText(MAPCARE_REGION_FRANCE_KEY.equalsIgnoreCase(mapCareUpdateInfoBO.getRegion()) ? MAPCARE_REGION_FRANCE_VALUE : (carUpdateInfoList.size() == 2) ? MAPCARE_REGION_EUROPE_VALUE : "");


                        } else if ((mapCareUpdateInfoBO.getDrm() == null) || (mapCareUpdateInfoBO.getDrm().isEmpty()) || (mapCareUpdateInfoBO.getUpdateDate() == null) || (mapCareUpdateInfoBO.getUrlDownload() == null) || (mapCareUpdateInfoBO.getUrlDownload().isEmpty())) {

                            //Masquer la date de mise à jour
                            mapCareMajVersion.setVisibility(View.GONE);
                            //Masquer les informations de la mise à jour
                            updateInfoLayout.setVisibility(View.GONE);

                            // Reached when the DRM code or the download URL is null or empty, or
                            // the update date is null; such an entry shows only the no-update
                            // text.
                            mapCareText.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));
                        } else {

                            mapCareRegion.setText(MAPCARE_REGION_FRANCE_KEY.equalsIgnoreCase(mapCareUpdateInfoBO.getRegion()) ? MAPCARE_REGION_FRANCE_VALUE : (carUpdateInfoList.size() == 2) ? MAPCARE_REGION_EUROPE_VALUE : "");
                            // These dates use DateUtils with FORMAT_SHOW_DATE, not the dateFormat
                            // field used by the other cards.
                            mapCareMajVersion.setText(getString(R.string.MapCare_MAJ_Version, DateUtils.formatDateTime(getContext(), mapCareUpdateInfoBO.getUpdateDate().getTime(), DateUtils.FORMAT_SHOW_DATE)));
                            // Shows the end of the download window from getDateEnd().
                            mapCareDateEndDownload.setText(DateUtils.formatDateTime(getContext(), mapCareUpdateInfoBO.getDateEnd().getTime(), DateUtils.FORMAT_SHOW_DATE));
                            mapCareDRM.setText(mapCareUpdateInfoBO.getDrm());
                            mapCareText.setText(getString(R.string.MapCare_Text_Update_Download));


                            TextView mapCareSendEmail = (TextView) mapCareView.findViewById(R.id.sendEmail);
                            // This email carries the download link and the DRM code, with no
                            // activation key link.
                            mapCareSendEmail.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    taggingRepository.pushClickEvent("MAPCARE", "CLICK_DOWNLOAD", "MAPCARE_UPDATE_DOWNLOAD");
                                    String mailBody = getString(R.string.MapCare_EmailText) + "\n\n" +
                                            getString(R.string.MapCare_Downdload_Link) + " : " + mapCareUpdateInfoBO.getUrlDownload() + "\n\n" +
                                            getString(R.string.MapCare_Info_DRM) + " : " + mapCareUpdateInfoBO.getDrm();

                                    if (!TextUtils.isEmpty(mapCareUpdateInfoBO.getUrlHelp())) {
                                        mailBody = mailBody + "\n\n" + getString(R.string.MapCare_User_Help) + " : " +
                                                mapCareUpdateInfoBO.getUrlHelp();
                                    }
                                    mailBody += "\n\n" + getString(R.string.app_name);


                                    sendUrlEmail(getString(R.string.MapCare_mail_object), mailBody);
                                }
                            });

                            // The help view is shown and wired only when a help URL exists.
                            if (TextUtils.isEmpty(mapCareUpdateInfoBO.getUrlHelp())) {
                                mapCareHelp.setVisibility(View.GONE);
                            } else {
                                mapCareHelp.setVisibility(View.VISIBLE);
                                mapCareHelp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        taggingRepository.pushClickEvent("MAPCARE", "CLICK_HELP_BUTTON", "MAPCARE_UPDATE_HELP");
                                        OpenLink(mapCareUpdateInfoBO.getUrlHelp());
                                    }
                                });
                            }
                        }

                    }
                    // This condition depends only on the car, not on the entry, so it gives the
                    // same result in every loop pass; it is checked only when the list has at
                    // least one entry.
                    if (!car.hasNac()
                            && !car.getProtocolsEligibility().contains("update_carto_nac")
                            && !car.getProtocolsEligibility().contains("device_nac")
                            && !car.getProtocolsEligibility().contains("update_software_nac")
                            && !car.getProtocolsEligibility().contains("update_software_rcc")) {

                        nacFree = true;
                    }

                    // Any single entry with a new update raises the group badge to 1.
                    if(MMXCarHelper.hasMapCareNewUpdate(getSelectedCar().getVin(), mapCareUpdateInfoBO)){
                        newUpdateFlag = 1;
                    }

                    layout.addView(mapCareView);
                }
            } else {
                layout.addView(descriptionText);
                descriptionText.setText(getString(R.string.MapCare_Text_NoUpdateAvailable));


            }

            final ConnectivityServiceExpandableViewGroup mapCareViewGroup = (ConnectivityServiceExpandableViewGroup) container.findViewById(R.id.group_mapCare);
            // A single addContent call for the whole map-care group, whose fourth argument is the
            // nacFree result.
            mapCareViewGroup.addContent(getString(R.string.MapCare_Title), R.drawable.ic_maj_carto, layout,nacFree, newUpdateFlag);
        }
    }

    /**
     * Opens a chooser to send the email to the user's own address. The second setType call
     * replaces the first, so the intent's final MIME type is message/rfc822.
     */
    private void sendUrlEmail(String subject, String message) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getUserEmail()});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);

        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }


    /**
     * Uses the same three-part brand-update test as the email listeners; it is evaluated once,
     * when each card is built.
     */
    private String messageCommonUpdateView() {
        return (isBrandUpdateEnable && brandUpdateWindowsURL != null && brandUpdateMacURL != null) ?
                getString(R.string.RCC_Text_BrandUpdate, getString(R.string.brand_name)) : getString(R.string.RCC_Text);
    }

    /**
     * Reads the brand-update flag and both installer URLs from SharedPreferencesHelper on every
     * refresh, so changed preferences take effect on the next rebuild.
     */
    private void initBrandUpdate() {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        isBrandUpdateEnable = sharedPreferencesHelper.isBrandUpdateEnable();
        brandUpdateWindowsURL = sharedPreferencesHelper.getBrandUpdateWindowsURL();
        brandUpdateMacURL = sharedPreferencesHelper.getBrandUpdateMacURL();
    }

    /**
     * Opens the help URL with ACTION_VIEW, letting the system pick the handling app.
     */
    private void OpenLink(String urlHelp) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlHelp));
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 131 with RESULT_OK triggers a rebuild; any other result is ignored.
        if (131 == requestCode && resultCode == Activity.RESULT_OK) {
            UserCarBO userCarBO = getSelectedCar();
            refreshData(userCarBO);
        }
    }

    /**
     * Handles UserContractBTASuccessEvent by recording success for the event's VIN and then
     * rebuilding the screen for the currently selected car.
     */
    public void onEvent(UserContractBTASuccessEvent event) {
        BTACodeSecureUtils.setCodeSecureSuccess(getContext(), event.getVin());

        refreshData(getSelectedCar());
    }
}
