/*
 * Builds the info menu from the theme's list of info items and opens the matching screen when a
 * cell is tapped. loadItems turns each configured map into an InfoMenuItem: id 0 becomes a pager
 * cell of type 0 whose data holds the pages and the ratio, and every other id becomes a cell of
 * type 1 that keeps its map. The daily challenge entry is left out while the services report no
 * generosity. onCreate turns off pull-to-refresh, load-more and the empty message and creates the
 * adapter with this fragment as its click listener, and onResume attaches that adapter again and
 * redraws or loads the items.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrara.apm.R;
import com.evrara.apm.adapter.InfoMenuAdapter;
import com.evrara.apm.adapter.base.listener.CellClickListener;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.fragment.base.APMListFragment;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.utils.CollectionUtils;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.page.APMServicesPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class APMInfoFragment extends APMListFragment<InfoMenuItem, InfoMenuAdapter> implements CellClickListener {

    /**
     * Menu ids, compared with the integer under 'id' in each configured item map.
     */
    public static final int APM_INFO_MENU_CELL_GIFTS = 1;
    public static final int APM_INFO_MENU_CELL_LAST_EARNS = 2;
    public static final int APM_INFO_MENU_CELL_LAST_BURNS = 3;
    public static final int APM_INFO_MENU_CELL_EDIT_ACCOUNT = 4;
    public static final int APM_INFO_MENU_CELL_EDIT_PASSWORD = 5;
    public static final int APM_INFO_MENU_CELL_MENTIONS = 6;
    public static final int APM_INFO_MENU_CELL_UNSUBSCRIBE = 7;
    public static final int APM_INFO_MENU_CELL_HOW_WORKS = 8;
    public static final int APM_INFO_MENU_CELL_DAILY_CHALLENGE = 9;
    public static final int APM_INFO_MENU_CELL_STATUS = 10;

    /**
     * Id of the pager cell; buildMenuItems replaces its data, so onItemClick never routes it.
     */
    public static final int APM_INFO_PAGER_WEB_VIEW_1 = 0;
    private ArrayList buildMenuItems() {

        ArrayList menuItems = new ArrayList();

        // Each element is expected to be a HashMap holding an integer 'id'; nothing is added
        // unless CollectionUtils reports the list as not empty.
        ArrayList menusList = (ArrayList) APMPrivateManager.sharedInstanceBadgeManagerPrivate().get(APMTheme.APM_THEME_BADGE_BIG_INFOS_ITEMS);
        if (CollectionUtils.isNotEmpty(menusList)) {

            // Extract each menu; the daily challenge entry is skipped when there is no generosity.
            for (Object menuObj : menusList) {

                HashMap menu = (HashMap) menuObj;
                // Casting the Object to int unboxes it, so the value has to be an Integer.
                final int menuKind = (int) menu.get("id");

                InfoMenuItem item = new InfoMenuItem();

                if(menuKind == APM_INFO_MENU_CELL_DAILY_CHALLENGE) {
                    // Checked each time the menu is built, so the entry comes back once a
                    // generosity exists.
                    if(APMServicesPublic.sharedInstance().getGenerosity() == null) {
                        continue;
                    }
                }

                if (menuKind != APM_INFO_PAGER_WEB_VIEW_1) {
                    item.type = 1;
                }
                else {
                    // The pager cell gets the pages and the ratio of the menu
                    HashMap pages = APMServicesUtils.toHashMap(
                            "array", APMServicesPageUtils.getInstance().getPages(1, true),
                            "ratio", DebugLog.getNumber("ratio", menu)
                    );
                    item.type = 0;
                    menu = pages;
                }

                item.data = menu;
                menuItems.add(item);
            }
        }

        return menuItems;
    }

    @Override
    protected void loadItems() {
        ArrayList menuItems = new ArrayList();
        menuItems.addAll(buildMenuItems());
        // The menu is built synchronously in one pass with no paging; both other arguments are
        // null.
        onItemsLoaded(menuItems, null, null);
    }


    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fixed local menu: no refresh, no further pages and no empty message.
        pullToRefreshEnabled = false;
        loadMoreEnabled = false;
        errorMessageResId = R.string.APMCommonErrorMessage;
        emptyMessageEnabled = false;

        // Initialize list adapter.
        adapter = new InfoMenuAdapter(items, getChildFragmentManager());
        // Cell taps on regular items arrive in onItemClick through this listener.
        adapter.setCellClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.apm_f_info, container, false);
    }

    @Override
    public void onItemClick(int position) {

        final InfoMenuItem infoMenuItem = adapter.getItem(position);

        // Pager cells are ignored, which also keeps the switch from reading an 'id' their data
        // does not hold.
        if (infoMenuItem.type == 0) {
            return;
        }
        switch ((int) infoMenuItem.data.get("id")) {
            case APM_INFO_PAGER_WEB_VIEW_1:
                break;
            case APM_INFO_MENU_CELL_GIFTS:
                APMFragmentNavigator.pushGifts(getContainerFragment(), 1, headerShown);
                break;
            case APM_INFO_MENU_CELL_LAST_EARNS:
                APMFragmentNavigator.pushLastEarns(getContainerFragment(), 1, headerShown);
                break;
            case APM_INFO_MENU_CELL_LAST_BURNS:
                APMFragmentNavigator.pushLastBurns(getContainerFragment(), 1, headerShown);
                break;
            case APM_INFO_MENU_CELL_EDIT_ACCOUNT:
                APMFragmentNavigator.pushEditAccount(getContainerFragment(), headerShown);
                break;
            case APM_INFO_MENU_CELL_EDIT_PASSWORD:
                APMFragmentNavigator.pushEditPassword(getContainerFragment(), headerShown);
                break;
            case APM_INFO_MENU_CELL_MENTIONS:
                // Mentions open the about page, passing 8 to getPageAndPushAboutFragment.
                getPageAndPushAboutFragment(8);
                break;
            case APM_INFO_MENU_CELL_UNSUBSCRIBE:
                APMFragmentNavigator.pushUnsubscribe(getContainerFragment(), headerShown);
                break;
            case APM_INFO_MENU_CELL_HOW_WORKS:
                // How it works opens only when checkCoverage returns true; otherwise the error
                // dialog is shown.
                if (APMServicesUtils.checkCoverage()) {
                    APMFragmentNavigator.pushHowItWorks(getContainerFragment(), headerShown, true, 1);
                } else {
                    APMErrorHandler.show(getActivity());
                }
                break;
            case APM_INFO_MENU_CELL_DAILY_CHALLENGE:
                APMFragmentNavigator.pushDailyChallenge(getContainerFragment(), headerShown, 1);
                break;
            case APM_INFO_MENU_CELL_STATUS:
                APMFragmentNavigator.pushStatus(getContainerFragment(), 1, headerShown);
                break;
            default :
                break;
        }
    }

    /**
     * Executed each time the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Nothing is done until the list view exists.
        if(listView != null) {
            AnalyticsTracker.APMAnalyticsTracker.track(listView.getContext());
            // The adapter is attached again on every resume, before the items are redrawn or
            // loaded.
            listView.setAdapter(adapter);
            if (CollectionUtils.isNotEmpty(items)) {
                // Items already loaded: display them again.
                loading = false;
                // Items built earlier are redrawn without being rebuilt, so the generosity check
                // is not repeated here.
                refreshList(false);
            } else {
                // Load the first page.
                loadInitialPage();
            }
        }
    }

    /**
     * Sets the screen title.
     *
     * @param view               The already created fragment view.
     * @param savedInstanceState The {@link Bundle} containing this fragment's previously saved state. Null if first creation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the localized title after the base list setup has run.
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMInfoTitle"));
    }

}
