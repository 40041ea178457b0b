/*
 * Lists the user statuses read from the shared services instance once, when the view is created. A
 * tapped status is reported to the listener if one is set, and otherwise the tap is ignored.
 * handleLeftClick attaches a non-selectable adapter only when there is at least one status, so an
 * empty or null result leaves the list without an adapter.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.StatusAdapter;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;

public class APMStatusFragment extends APMFragment implements AdapterView.OnItemClickListener
{
	public interface APMStatusFragmentListener
	{
		void statusClicked(APMUserStatus status);
	}
	
	private ListView			listView;
	private StatusAdapter		adapter;
	private APMUserStatuses	statuses;
	
	private APMStatusFragmentListener listener;
	
	/**
	 * Builds the adapter with the application context and the status row layout, then turns off
	 * row selection.
	 */
	private void handleLeftClick()
	{
		if (statuses != null && statuses.size() > 0)
		{
			adapter = new StatusAdapter(getActivity().getApplicationContext(), R.layout.apm_c_status, statuses);
			adapter.setSelectable(false);
			listView.setAdapter(adapter);
		}
	}

	@Override
	public boolean onBackPressed()
	{
		return false;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.apm_f_status, container, false);
		
		listView = (ListView) view.findViewById(R.id.ListView);
		listView.setOnItemClickListener(this);
		APMViewStyler.applyStyle(view.getContext(), listView, false);
		
		// The statuses are read again each time the view is created, and the adapter is rebuilt
		// from them.
		statuses = APMServicesPublic.sharedInstance().getStatus();
		handleLeftClick();
		
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		APMUserStatus status;
		// Only taps on this list are handled, and the status is taken from the adapter at the
		// tapped position.
		if (parent.getId() == listView.getId())
		{
			status = adapter.getItem(position);
			if (this.listener != null)
				listener.statusClicked(status);
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		AnalyticsTracker.ScreenTracker.trackScreenView(listView.getContext());
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		updateTitle(APMLocalizedString.getInstance().stringForKey("APMStatusTitle"));
	}
	
	public void setListener(APMStatusFragmentListener listener)
	{
		this.listener = listener;
	}
}
