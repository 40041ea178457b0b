/*
 * Shows the user's trophies as one count row followed by one row for each trophy category that has
 * a visible trophy. On creation it reads the current and previous user snapshots from the shared
 * services instance. It then runs searchNewTrophies, which marks done trophies whose trigger time
 * appeared or moved later since the old snapshot and sets the animate flag. When anything was
 * marked, the old snapshot takes the current trophies and is written to storage. loadItems builds
 * rows from the user field, so onCreate must have run first. onResume attaches the adapter and
 * either redraws the existing rows or loads the first page.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrara.apm.adapter.TrophiesAdapter;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apm.fragment.base.APMListFragment;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.utils.CollectionUtils;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.category_trophy.APMCategoriesTrophy;
import com.evrara.apmservices.model.category_trophy.APMCategoryTrophy;
import com.evrara.apmservices.model.trophy.APMTrophy;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMContextUtils;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.categories_trophy.APMCategoriesTrophyUtils;
import com.evrara.apmservices.utils.model.user_journey.APMUserJourneyUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class APMTrophiesFragment extends APMListFragment<InfoMenuItem, TrophiesAdapter>
{
    /**
     * Current user snapshot from the shared services instance. Both row builders read its user
     * journey, so it must be set before loadItems runs.
     */
    @Nullable
    private APMUser user;
    /**
     * Previous user snapshot. searchNewTrophies compares the current trophies against it.
     */
    @Nullable
    private APMUser oldUser;
    /**
     * Set to true once any trophy is flagged as recently completed and never reset here. Its value
     * goes into the count row's data.
     */
    private boolean animate;

    /**
     * Returns a one-element list holding a view-type 0 row. Its data maps "nb_trophies" to the
     * count from nbTrophiesOn and "animate" to the current flag, built from alternating key and
     * value entries.
     */
    private ArrayList buildTrophyCountItems()
    {
        APMUser user = this.user;
        ArrayList arraylist = new ArrayList();
        InfoMenuItem infomenuitem = new InfoMenuItem(0);
        infomenuitem.data = APMServicesUtils.toHashMap(new Object[] {
            "nb_trophies", Integer.valueOf(APMCategoriesTrophyUtils.nbTrophiesOn(user.getUserJourney().getCategoriesTrophy())), "animate", Boolean.valueOf(animate)
        });
        arraylist.add(infomenuitem);
        return arraylist;
    }

    /**
     * Makes one view-type 1 row for each category that reports at least one visible trophy, in
     * iteration order. A null or empty category collection gives an empty list.
     */
    private ArrayList buildCategoryItems()
    {
        APMUser user = this.user;
        ArrayList arraylist = new ArrayList();
        APMCategoriesTrophy apmcategoriestrophy = user.getUserJourney().getCategoriesTrophy();
        if (apmcategoriestrophy != null && apmcategoriestrophy.size() > 0)
        {
            for (Iterator iterator = apmcategoriestrophy.iterator(); iterator.hasNext(); )
            {
                APMCategoryTrophy apmcategorytrophy = (APMCategoryTrophy)iterator.next();
                if (apmcategorytrophy.hasAtLeastOneVisibleTrophy())
                {
                    InfoMenuItem infomenuitem = new InfoMenuItem(1);
                    infomenuitem.data = APMServicesUtils.toHashMap(new Object[] {
                        "categoryTrophy", apmcategorytrophy
                    });
                    arraylist.add(infomenuitem);
                }
            }

        }
        return arraylist;
    }

    @Override
    protected void loadItems()
    {
        // The count row is added first, so it always sits at position 0, ahead of the category
        // rows.
        ArrayList arraylist = new ArrayList();
        arraylist.addAll(buildTrophyCountItems());
        arraylist.addAll(buildCategoryItems());
        onItemsLoaded(arraylist, null, null);
    }

    @Override
    public boolean onBackPressed()
    {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        // This list is built only from local user data, so pull-to-refresh and load-more are
        // switched off and localContent is marked true.
        pullToRefreshEnabled = false;
        loadMoreEnabled = false;
        errorMessageResId = com.evrara.apm.R.string.APMCommonErrorMessage;
        localContent = true;
        // The adapter wraps the items list inherited from the base class, so rows passed to
        // onItemsLoaded are what it displays.
        adapter = new TrophiesAdapter(items);
        user = APMServicesPublic.sharedInstance().getUser();
        oldUser = APMServicesPublic.sharedInstance().getOldUser();
        searchNewTrophies();
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(com.evrara.apm.R.layout.apm_f_trophies, viewgroup, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        AnalyticsTracker.INSTANCE.trackTrophies(listView.getContext());
        // When items already exist, for example on returning to the screen, the loading flag is
        // cleared and the list is redrawn without rebuilding. An empty list triggers the initial
        // load, which goes through loadItems.
        if (listView != null)
        {
            listView.setAdapter(adapter);
            if (CollectionUtils.isNotEmpty(items))
            {
                loading = false;
                refreshList(false);
                return;
            } else
            {
                loadInitialPage();
                return;
            }
        } else
        {
            return;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMTrophiesTitle"));
    }

    public void searchNewTrophies()
    {
        // Does nothing unless the user journey reports new trophies. In that case both snapshots
        // are fetched again before comparing.
        if (APMUserJourneyUtils.haveNewTrophiesUserJourney())
        {
            user = APMServicesPublic.sharedInstance().getUser();
            oldUser = APMServicesPublic.sharedInstance().getOldUser();
            APMCategoriesTrophy oldCategories = oldUser.getUserJourney().getCategoriesTrophy();
            APMCategoriesTrophy newCategories = user.getUserJourney().getCategoriesTrophy();
            // Flag trophies completed since the stored snapshot of the previous user
            APMCategoryTrophy oldCategory;
            for (Iterator oldCategoryIterator = oldCategories.iterator(); oldCategoryIterator.hasNext(); )
            {
                oldCategory = (APMCategoryTrophy)oldCategoryIterator.next();
                Iterator newCategoryIterator = newCategories.iterator();
                while (newCategoryIterator.hasNext()) 
                {
                    APMCategoryTrophy newCategory = (APMCategoryTrophy)newCategoryIterator.next();
                    // Categories are paired by identifier, and a pair is skipped when either side
                    // has no trophy list. Every old category is checked against every new one.
                    if (oldCategory.getIdentifiant() == newCategory.getIdentifiant() && oldCategory.getTrophies() != null && newCategory.getTrophies() != null)
                    {
                        APMTrophy oldTrophy;
                        for (Iterator oldTrophyIterator = oldCategory.getTrophies().iterator(); oldTrophyIterator.hasNext();)
                        {
                            oldTrophy = (APMTrophy)oldTrophyIterator.next();
                            Iterator newTrophyIterator = newCategory.getTrophies().iterator();
                            while (newTrophyIterator.hasNext()) 
                            {
                                APMTrophy newTrophy = (APMTrophy)newTrophyIterator.next();
                                // A trophy is flagged only when it is done and its trigger time
                                // either appeared or moved later. For example, an old time of null
                                // and a new non-null time flags it. An old 10:00 and a new 11:00
                                // flags it. Equal times do not.
                                if (oldTrophy.getIdentifiant() == newTrophy.getIdentifiant() && (oldTrophy.getTriggeredAt() == null && newTrophy.getTriggeredAt() != null || oldTrophy.getTriggeredAt() != null && newTrophy.getTriggeredAt() != null && oldTrophy.getTriggeredAt().before(newTrophy.getTriggeredAt())) && newTrophy.isDone())
                                {
                                    // The flag is set on the trophy object reached through the
                                    // current user's journey.
                                    newTrophy.setRecentlyCompleted(true);
                                    animate = true;
                                }
                            }
                        }

                    }
                }
            }

            if (animate)
            {
                // Copying the current trophies into the old snapshot and storing it under the
                // fixed file key means the next comparison starts from these values. The same
                // trophies are then not flagged a second time.
                APMServicesPublic.sharedInstance().getOldUser().getUserJourney().copyTrophies(APMServicesPublic.sharedInstance().getUser().getUserJourney());
                APMServicesUtils.store(APMContextUtils.getInstance().getContext(), "apps_miles_file_old_user_sdk_2", APMServicesPublic.sharedInstance().getOldUser(), 0);
                return;
            }
        }
    }
}
