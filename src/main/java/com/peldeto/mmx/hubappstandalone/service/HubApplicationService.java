/*
 * Implements HubApplicationInterface on top of ApplicationDAO. Each list query re-reads rows from
 * the DAO and then either orders them with installed apps first or keeps only those in the
 * requested installation state. Both paths check the device through AppUtils and write the result
 * into each ApplicationBO's installed flag. Queries by car maker or category reject null arguments
 * with IllegalArgumentException before any DAO access. The car-model query filters by
 * compatibility, then sorts with ApplicationComparator. Icons are resolved by looking up the
 * application's icon string among this package's drawable resources.
 */
package com.peldeto.mmx.hubappstandalone.service;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.peldeto.mmx.hubappstandalone.R;
import com.peldeto.mmx.hubappstandalone.dao.ApplicationDAO;
import com.peldeto.mmx.hubappstandalone.util.ApplicationComparator;
import com.peldeto.mmx.hubappstandalone.util.HubAppJSONFileParser;
import com.peldeto.mmx.ihubapp.bo.ApplicationBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarCompatibility;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.ihubapp.service.HubApplicationInterface;
import com.peldeto.mmx.ihubapp.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Service manipulating Application business object
 *
 */
public class HubApplicationService implements HubApplicationInterface {

    /**
     * Same raw resource that HubAppDatabaseManager loads when creating or upgrading the database.
     */
    private static final int APPS_JSON_RESOURCE_ID = R.raw.apps;

    private ApplicationDAO applicationDAO;

    private Context context;

    public HubApplicationService(Context context) {
        // The DAO gets the context as passed, while the field keeps the application context for
        // install checks and resource lookups.
        applicationDAO = new ApplicationDAO(context);
        this.context = context.getApplicationContext();
    }

    @Override
    public void reloadApplications() {
        HubAppJSONFileParser parser = new HubAppJSONFileParser(context, APPS_JSON_RESOURCE_ID);
        // parse returns an empty list when the resource cannot be read or parsed, and that empty
        // list is still handed to the DAO.
        applicationDAO.reloadApplications(parser.parse(), true);
    }

    @Override
    public List<ApplicationBO> listApplications() {
        // Installation state is checked again on every call, so the order follows the device's
        // current state.
        return orderByInstallationState(applicationDAO.getAllApplications());
    }

    @Override
    public List<ApplicationBO> listApplicationsByCarModel(String carModel) {
        List<ApplicationBO> applicationBOList = applicationDAO.getAllApplications();
        // The filter returns a new list, so the sort below reorders that copy, not the list the
        // DAO returned.
        applicationBOList = filterByInstallationCarModel(applicationBOList, carModel);

        // Sort Applications
        Collections.sort(applicationBOList, new ApplicationComparator());

        return applicationBOList;
    }

    @Override
    public List<ApplicationBO> listApplicationsInstalled(boolean isInstalled) {
        // The result contains only applications whose actual state matches isInstalled.
        return filterByInstallationState(applicationDAO.getAllApplications(), isInstalled);
    }

    @Override
    public List<ApplicationBO> listApplicationsByCarmaker(EnumCarMaker carMaker) {
        if (carMaker == null) {
            // The check runs before the DAO is queried.
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }
        return orderByInstallationState(applicationDAO.getAllApplicationsByCarMaker(carMaker));
    }

    @Override
    public List<ApplicationBO> listApplicationsInstalledByCarmaker(EnumCarMaker carMaker, boolean isInstalled) {
        if (carMaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }
        return filterByInstallationState(applicationDAO.getAllApplicationsByCarMaker(carMaker), isInstalled);
    }

    @Override
    public List<ApplicationBO> listApplicationsByCarmakerAndCategory(EnumCarMaker carMaker, String category) {
        if (carMaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        } else if (category == null) {
            throw new IllegalArgumentException("Category param cannot be NULL !!");
        }
        return orderByInstallationState(applicationDAO.getAllApplicationsByCarMakerAndCategory(carMaker, category));
    }

    @Override
    public List<ApplicationBO> listApplicationsInstalledByCarmakerAndCategory(EnumCarMaker carMaker, String category, boolean isInstalled) {
        if (carMaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        } else if (category == null) {
            throw new IllegalArgumentException("Category param cannot be NULL !!");
        }
        return filterByInstallationState(applicationDAO.getAllApplicationsByCarMakerAndCategory(carMaker, category), isInstalled);
    }

    @Override
    public List<ApplicationBO> listMLApplicationsInstalled(boolean isInstalled) {
        // Same filtering as the non-ML variant, applied to the DAO's ML query.
        return filterByInstallationState(applicationDAO.getAllMLApplications(), isInstalled);
    }

    @Override
    public List<ApplicationBO> listMLApplicationsByCarmaker(EnumCarMaker carMaker) {
        if (carMaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }
        // Same ordering as listApplicationsByCarmaker, applied to the DAO's ML query.
        return orderByInstallationState(applicationDAO.getAllMLApplicationsByCarMaker(carMaker));
    }

    @Override
    public List<ApplicationBO> listMLApplicationsInstalledByCarmaker(EnumCarMaker carMaker, boolean isInstalled) {
        if (carMaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        }
        return filterByInstallationState(applicationDAO.getAllMLApplicationsByCarMaker(carMaker), isInstalled);
    }

    @Override
    public List<ApplicationBO> listMLApplicationsByCarmakerAndCategory(EnumCarMaker carMaker, String category) {
        if (carMaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        } else if (category == null) {
            throw new IllegalArgumentException("Category param cannot be NULL !!");
        }
        return orderByInstallationState(applicationDAO.getAllMLApplicationsByCarMakerAndCategory(carMaker, category));
    }

    @Override
    public List<ApplicationBO> listMLApplicationsInstalledByCarmakerAndCategory(EnumCarMaker carMaker, String category, boolean isInstalled) {
        if (carMaker == null) {
            throw new IllegalArgumentException("CarMaker param cannot be NULL !!");
        } else if (category == null) {
            throw new IllegalArgumentException("Category param cannot be NULL !!");
        }
        return filterByInstallationState(applicationDAO.getAllMLApplicationsByCarMakerAndCategory(carMaker, category), isInstalled);
    }

    /**
     * Method returning the applications given by the hub grouped by installed state :
     * - INSTALLED first
     * - then TO BE INSTALLED
     * keeping the original order inside each group
     *
     * @param applicationsList <code>List&lt;ApplicationBO&gt;</code>
     * @return ordered applications <code>List&lt;ApplicationBO&gt;</code>
     */
    private List<ApplicationBO> orderByInstallationState(List<ApplicationBO> applicationsList) {
        // Installed applications go straight into the result, and the rest are held aside and
        // appended afterwards, so each group keeps the DAO order. For example, A(no), B(yes),
        // C(no), D(yes) becomes B, D, A, C.
        List<ApplicationBO> ordered = new ArrayList<>(applicationsList.size());
        List<ApplicationBO> notInstalled = new ArrayList<>();

        for (ApplicationBO application : applicationsList) {
            if (AppUtils.isApplicationInstalled(context, application)) {
                // Mutates the objects received from the DAO, so callers see the flag on the
                // returned items.
                application.setInstalled(true);
                ordered.add(application);
            } else {
                application.setInstalled(false);
                notInstalled.add(application);
            }
        }
        ordered.addAll(notInstalled);

        return ordered;
    }

    /**
     * Filter applications by installation state : installed or not
     *
     * @param applicationsList <code>List&lt;ApplicationBO&gt;</code>
     * @param isInstalled      <code>boolean</code>
     * @return filtered applications <code>List&lt;ApplicationBO&gt;</code>
     */
    private List<ApplicationBO> filterByInstallationState(List<ApplicationBO> applicationsList, boolean isInstalled) {
        // Items whose state differs from isInstalled are dropped and their flag is left untouched.
        // For example, isInstalled=false over A(installed) and B(not) returns only B, flagged
        // false.
        List<ApplicationBO> filteredList = new ArrayList<>(applicationsList.size());
        for (ApplicationBO application : applicationsList) {
            boolean isInstalledApp = AppUtils.isApplicationInstalled(context, application);
            if (isInstalledApp && isInstalled) {
                application.setInstalled(true);
                filteredList.add(application);
            } else if (!isInstalledApp && !isInstalled) {
                application.setInstalled(false);
                filteredList.add(application);
            }
        }
        return filteredList;
    }

    /**
     * Keeps applications compatible with the given car model, plus DS-compatible ones
     *
     * @param applicationsList       <code>List&lt;ApplicationBO&gt;</code>
     * @param carModelCompatibility  <code>String</code>
     * @return filtered applications <code>List&lt;ApplicationBO&gt;</code>
     */
    private List<ApplicationBO> filterByInstallationCarModel(List<ApplicationBO> applicationsList, String carModelCompatibility) {
        List<ApplicationBO> filteredList = new ArrayList<>(applicationsList.size());
        for (ApplicationBO application : applicationsList) {
            // && binds tighter than ||, so the rule is: compatibility is non-null AND (it matches
            // the model name ignoring case OR it is DS). For example, a null or empty carModel
            // keeps only DS-compatible apps, and apps with no compatibility are never kept.
            boolean isConditionOK =
                    application.getCarCompatibility() != null
                            && (!TextUtils.isEmpty(carModelCompatibility) && carModelCompatibility.equalsIgnoreCase(application.getCarCompatibility().name())
                            || application.getCarCompatibility().equals(EnumCarCompatibility.DS));

            if (isConditionOK) {
                // The installed flag is recorded but is not used for filtering here.
                application.setInstalled(AppUtils.isApplicationInstalled(context, application));
                filteredList.add(application);
            }
        }
        return filteredList;
    }

    @Override
    public Drawable getApplicationIcon(ApplicationBO application) {
        return getIconDrawable(context, application);
    }

    private Drawable getIconDrawable(Context context, ApplicationBO application) {
        Drawable drawable;
        // getIdentifier returns 0 when no drawable matches the icon string.
        int idDrawable = getIconDrawableResourceId(context, application);
        if (idDrawable != 0) {
            // The theme-aware getDrawable overload resolves theme attributes inside the drawable.
            drawable = context.getResources().getDrawable(idDrawable, context.getTheme());
        } else {
            // A missing icon yields null, so callers must handle a null Drawable.
            drawable = null;
        }
        return drawable;
    }

    private int getIconDrawableResourceId(Context context, ApplicationBO application) {
        // Searches only the "drawable" type in this application's own package, matching the icon
        // string as a resource name.
        return context.getResources().
                getIdentifier(application.getIcon(),
                        "drawable", context.getPackageName());
    }
}
