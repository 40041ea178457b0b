/*
 * Builds the account screen as a list of rows described by theme data, and turns taps on those
 * rows into navigation. loadItems calls buildMenuItems, which reads the themed item maps, drops
 * rows that are switched off or have nothing to show, and tags each remaining InfoMenuItem with a
 * row type. The MyAccountAdapter created in onCreate renders the rows. Taps arrive either through
 * onItemClick for button rows or through the adapter's progress listener for the status and gift
 * circles. Each open method passes the action to a host listener when one is set, and otherwise
 * navigates by itself.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrara.apm.R;
import com.evrara.apm.adapter.MyAccountAdapter;
import com.evrara.apm.adapter.base.listener.CellClickListener;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.dialogs.ConfirmDialog;
import com.evrara.apm.fragment.base.APMListFragment;
import com.evrara.apm.fragment.navigation.APMFragmentNavigator;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.utils.CollectionUtils;
import com.evrara.apm.views.status_gift_progress.APMStatusGiftProgressView;
import com.evrara.apmservices.model.howworks.APMListHowWorks;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.page.APMServicesPageUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class APMMyAccountFragment extends APMListFragment<InfoMenuItem, MyAccountAdapter> implements CellClickListener
{
	/**
	 * When a host sets this listener, every action goes to it and the fragment does not navigate
	 * itself.
	 */
	public interface APMMyAccountFragmentListener
	{
		void statusClicked();
		void convertClicked();
		void nextEarnClicked();
		void lastEarnsClicked();
		void lastBurnsClicked();
		void editAccountClicked();
		void editPasswordClicked();
		void aboutClicked();
		void logoutClicked();
		void howWorksClicked();
	}

	/**
	 * buildMenuItems and onItemClick compare these tags with the Integer "id" entry of each theme
	 * item map.
	 */
	public static int APM_MY_ACCOUNT_BALANCE_CELL				= 1;
	public static int APM_MY_ACCOUNT_STATUS_GIFT_PROGRESS_CELL	= 2;
	public static int APM_MY_ACCOUNT_BUTTON_GIFTS_CELL			= 3;
	public static int APM_MY_ACCOUNT_BUTTON_LAST_EARNS_CELL		= 4;
	public static int APM_MY_ACCOUNT_BUTTON_LAST_BURNS_CELL		= 5;
	public static int APM_MY_ACCOUNT_BUTTON_EDIT_ACCOUNT_CELL	= 6;
	public static int APM_MY_ACCOUNT_BUTTON_EDIT_PASSWORD_CELL	= 7;
	public static int APM_MY_ACCOUNT_BUTTON_MENTIONS_CELL		= 8;
	public static int APM_MY_ACCOUNT_BUTTON_LOGOUT_CELL			= 9;
	public static int APM_MY_ACCOUNT_BUTTON_HOW_WORKS_CELL		= 10;
	public static int APM_MY_ACCOUNT_BUTTON_NEXT_EARN_CELL		= 11;
	public static int APM_MY_ACCOUNT_BUTTON_STATUS_CELL			= 12;
	public static int APM_MY_ACCOUNT_STATUS_DESCRIPTION_CELL	= 13;

	private APMMyAccountFragmentListener listener;
	
	/**
	 * Returns rows in the order the theme lists them, and an empty list when the theme list is
	 * null or empty. Each map must hold an Integer "id" and a Boolean "on", or the cast or
	 * unboxing throws.
	 */
	private ArrayList buildMenuItems()
	{
		ArrayList items = new ArrayList();
		
		ArrayList itemsTheme = (ArrayList) APMPrivateManager.sharedInstanceBadgeManagerPrivate().get(APMTheme.APM_THEME_SCREEN_MY_ACCOUNT_ITEMS);
		if (CollectionUtils.isNotEmpty(itemsTheme))
		{
			for (int i = 0; i < itemsTheme.size(); i++)
			{
				HashMap<String, Object> itemMap = (HashMap<String, Object>) itemsTheme.get(i);
				int cellTag = ((Integer) itemMap.get("id")).intValue();
				boolean cellOn = ((Boolean) itemMap.get("on")).booleanValue();
				InfoMenuItem menuItem = new InfoMenuItem();
				
				// A row is dropped when its "on" flag is false, and the next-earn row is also
				// dropped when no generosity data is available.
				if ( ! cellOn || (cellTag == APM_MY_ACCOUNT_BUTTON_NEXT_EARN_CELL && APMServicesPublic.sharedInstance().getGenerosity() == null))
					continue;
				if (cellTag == APM_MY_ACCOUNT_BUTTON_HOW_WORKS_CELL)
				{
					// The how-works row appears only when page set 1 holds at least one page.
					APMListHowWorks pages = APMServicesPageUtils.getInstance().getPages(1);
					if (pages == null || pages.size() == 0)
						continue;
				}
				
				// Row type: 0 balance, 1 status/gift progress, 2 status description, 3 button
				if (cellTag == APM_MY_ACCOUNT_BALANCE_CELL)
					menuItem.type = 0;
				else if (cellTag == APM_MY_ACCOUNT_STATUS_GIFT_PROGRESS_CELL)
					menuItem.type = 1;
				else if (cellTag == APM_MY_ACCOUNT_STATUS_DESCRIPTION_CELL)
					menuItem.type = 2;
				else
					menuItem.type = 3;
				// The whole map is kept so that onItemClick can read the "id" again.
				menuItem.data = itemMap;
				
				items.add(menuItem);
			}
		}
		return items;
	}
	
	private void openStatus()
	{
		if (listener != null)
			listener.statusClicked();
		else
			APMFragmentNavigator.showStatus(getContainerFragment(), 1, headerShown);
	}
	
	private void openConvert()
	{
		if (listener != null)
			listener.convertClicked();
		else
			APMFragmentNavigator.showConvert(getContainerFragment(), 1, headerShown);
	}
	
	/**
	 * Unlike the other navigator calls here, showNextEarn takes headerShown before the 1.
	 */
	private void openNextEarn()
	{
		if (listener != null)
			listener.nextEarnClicked();
		else
			APMFragmentNavigator.showNextEarn(getContainerFragment(), headerShown, 1);
	}
	
	private void openLastEarns()
	{
		if (listener != null)
			listener.lastEarnsClicked();
		else
			APMFragmentNavigator.showLastEarns(getContainerFragment(), 1, headerShown);
	}
	
	private void openLastBurns()
	{
		if (listener != null)
			listener.lastBurnsClicked();
		else
			APMFragmentNavigator.showLastBurns(getContainerFragment(), 1, headerShown);
	}
	
	private void openEditAccount()
	{
		if (listener != null)
			listener.editAccountClicked();
		else
			APMFragmentNavigator.showEditAccount(getContainerFragment(), headerShown);
	}
	
	private void openEditPassword()
	{
		if (listener != null)
			listener.editPasswordClicked();
		else
			APMFragmentNavigator.showEditPassword(getContainerFragment(), headerShown);
	}
	
	/**
	 * The fallback argument 8 is the same value as APM_MY_ACCOUNT_BUTTON_MENTIONS_CELL, the row
	 * that calls this method.
	 */
	private void openAbout()
	{
		if (listener != null)
			listener.aboutClicked();
		else
			getPageAndPushAboutFragment(8);
	}
	
	/**
	 * Shows a localized yes/no dialog with no title. Only onConfirm acts; a cancel leaves the user
	 * logged in.
	 */
	private void confirmLogout()
	{
		ConfirmDialog.show(getActivity(), null, APMLocalizedString.getInstance().stringForKey("APMCommonLogout"), APMLocalizedString.getInstance().stringForKey("APMCommonYes"), APMLocalizedString.getInstance().stringForKey("APMCommonNo"), new ConfirmDialog.ConfirmDialogListener()
		{
			@Override
			public void onConfirm(APMErrorHandler dialog)
			{
				// A host listener takes the place of the direct userLogout call.
				if (listener != null)
					listener.logoutClicked();
				else
					APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
			}
			
			@Override
			public void onCancel(APMErrorHandler dialog)
			{}
		}, null, true);
	}
	
	private void openHowWorks()
	{
		if (listener != null)
			listener.howWorksClicked();
		else
		{
			// Without a listener, the screen opens only when checkCoverage passes; otherwise the
			// generic error dialog is shown.
			if (APMServicesUtils.checkCoverage())
				APMFragmentNavigator.showHowWorks(getContainerFragment(), headerShown, true, 1);
			else
				APMErrorHandler.show(getActivity());
		}
	}
	
	@Override
	protected void loadItems()
	{
		// Loading is synchronous: the rows are built from local theme data and handed over in one
		// call.
		ArrayList items = new ArrayList();
		items.addAll(buildMenuItems());
		onItemsLoaded(items, null, null);
	}
	
	@Override
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Paging, pull-to-refresh and the empty message are turned off because loadItems delivers
		// every row at once.
		loadMoreEnabled = false;
		pullToRefreshEnabled = false;
		errorMessageResId = R.string.APMCommonErrorMessage;
		emptyMessageEnabled = false;
		// The options map must hold all four Boolean keys below, or unboxing throws a
		// NullPointerException.
		HashMap optionsTheme = (HashMap) APMPublic.sharedInstanceBadgeManager().get(APMTheme.APM_THEME_SCREEN_MY_ACCOUNT_OPTIONS);
		boolean showCircleStatus = ((Boolean) optionsTheme.get("showCircleStatus")).booleanValue();
		boolean showCircleGift = ((Boolean) optionsTheme.get("showCircleGift")).booleanValue();
		// These are final so the anonymous listener can capture them; while a flag is false, taps
		// on that circle are ignored.
		final boolean clickCircleStatus = ((Boolean) optionsTheme.get("clickCircleStatus")).booleanValue();
		final boolean clickCircleGift = ((Boolean) optionsTheme.get("clickCircleGift")).booleanValue();
		// The adapter wraps the inherited items list.
		adapter = new MyAccountAdapter(items);
		adapter.showHeader = false;
		adapter.showCircleStatus = showCircleStatus;
		adapter.showCircleGift = showCircleGift;
		adapter.progressListener = new APMStatusGiftProgressView.ProgressClickListener()
		{
			@Override
			public void onStatusClicked()
			{
				if (clickCircleStatus)
					openStatus();
			}
			
			@Override
			public void onGiftClicked()
			{
				if (clickCircleGift)
					openConvert();
			}
		};
		// Button rows reach onItemClick through this listener.
		adapter.setCellClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.apm_f_my_account, container, false);
		return view;
	}
	
	@Override
	public void onItemClick(int position)
	{
		// Row types 0 to 2 are display rows and ignore taps. A button row whose id matches none of
		// the branches below also does nothing.
		InfoMenuItem item = adapter.getItem(position);
		if (item.type != 3)
			return;
		HashMap<String, Object> dataMap = (HashMap<String, Object>) item.data;
		int cellTag = ((Integer) dataMap.get("id")).intValue();
		
		if (cellTag == APM_MY_ACCOUNT_BUTTON_NEXT_EARN_CELL)
			openNextEarn();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_GIFTS_CELL)
			openConvert();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_LAST_EARNS_CELL)
			openLastEarns();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_LAST_BURNS_CELL)
			openLastBurns();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_EDIT_ACCOUNT_CELL)
			openEditAccount();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_EDIT_PASSWORD_CELL)
			openEditPassword();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_MENTIONS_CELL)
			openAbout();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_LOGOUT_CELL)
			confirmLogout();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_HOW_WORKS_CELL)
			openHowWorks();
		else if (cellTag == APM_MY_ACCOUNT_BUTTON_STATUS_CELL)
			openStatus();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsTracker.ScreenTracker.trackScreenView(listView.getContext());
		
		if (listView != null)
		{
			// When rows are already present, for example on return to the screen, the list is
			// redrawn without a reload and the loading flag is cleared. Otherwise the first load
			// is requested.
			listView.setAdapter(adapter);
			if (CollectionUtils.isNotEmpty(items))
			{
				loading = false;
				refreshList(false);
			}
			else
				loadInitialPage();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		updateTitle(APMLocalizedString.getInstance().stringForKey("APMMyAccountTitle"));
	}
	
	/**
	 * Set this before taps arrive; passing null restores the built-in navigation.
	 */
	public void setListener(APMMyAccountFragmentListener listener)
	{
		this.listener = listener;
	}

}
