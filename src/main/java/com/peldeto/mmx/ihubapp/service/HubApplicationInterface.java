package com.peldeto.mmx.ihubapp.service;

import android.graphics.drawable.Drawable;

import com.peldeto.mmx.ihubapp.bo.ApplicationBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;

import java.util.List;

/**
 * List safe applications
 */
public interface HubApplicationInterface {

    /**
     * List all applications on the device presents on the HUB list which are safe
     * @return a List of ApplicationBO
     */
    List<ApplicationBO> listApplications();

    /**
     * List all applications on the device presents on the HUB list which are safe and concern the carmaker :
     * @return
     */
    List<ApplicationBO> listApplicationsByCarmaker(EnumCarMaker carmaker);

    /**
     *  List applications which are installed on the device and present on the HUB list safe by carmaker provided
     * @param carmaker
     * @param installed
     * @return
     */
    List<ApplicationBO> listApplicationsInstalledByCarmaker(EnumCarMaker carmaker, boolean installed);

    /**
     * List applications which are installed on the device and present on the HUB list safe by carmaker or other and by category
     * @param carmaker
     * @param category
     * @return
     */
    List<ApplicationBO> listApplicationsByCarmakerAndCategory(EnumCarMaker carmaker, String category);

    /**
     *  List applications which are installed on the device and present on the HUB list safe by carmaker or other and by category
     * @param carmaker
     * @param category
     * @param installed
     * @return
     */
    List<ApplicationBO> listApplicationsInstalledByCarmakerAndCategory(EnumCarMaker carmaker, String category, boolean installed);

    /**
     * List applications which are installed on the device and present on the HUB list safe
     * @param installed
     * @return
     */
    List<ApplicationBO> listApplicationsInstalled(boolean installed);

    /**
     * List mirrorlinkable applications which are installed on the device and present on the HUB list safe by carmaker or other and by category
     * @param carmaker
     * @return
     */
    List<ApplicationBO> listMLApplicationsByCarmaker(EnumCarMaker carmaker);

    /**
     * List mirrorlinkable applications which are installed on the device and present on the HUB list safe by carmaker or other and by category
     * @param carmaker
     * @param category
     * @return
     */
    List<ApplicationBO> listMLApplicationsByCarmakerAndCategory(EnumCarMaker carmaker, String category);

    /**
     *  List mirrorlinkable applications which are installed on the device and present on the HUB list safe by carmaker provided
     * @param carmaker
     * @param installed
     * @return
     */
    List<ApplicationBO> listMLApplicationsInstalledByCarmaker(EnumCarMaker carmaker, boolean installed);

    /**
     * List mirrorlinkable applications which are installed on the device and present on the HUB list safe by carmaker or other and by category
     * @param carmaker
     * @param category
     * @param installed
     * @return
     */
    List<ApplicationBO> listMLApplicationsInstalledByCarmakerAndCategory(EnumCarMaker carmaker, String category, boolean installed);

    /**
     * List mirrorlinkable applications which are installed on the device and present on the HUB list safe
     * @param installed
     * @return
     */
    List<ApplicationBO> listMLApplicationsInstalled(boolean installed);

    /**
     * Reload the applications maps
     */
    void reloadApplications();

    /**
     * List all applications on the device presents on the HUB list which are safe and concern the carmodel :
     * @return
     */
    List<ApplicationBO> listApplicationsByCarModel(final String carmodel);

    /**
     * Returns the {@link Drawable} of the application using his {@link ApplicationBO}
     * @param applicationBO {@link ApplicationBO} from which we want the drawable
     * @return the {@link Drawable} corresponding to the application
     */
    Drawable getApplicationIcon(ApplicationBO applicationBO);
}
