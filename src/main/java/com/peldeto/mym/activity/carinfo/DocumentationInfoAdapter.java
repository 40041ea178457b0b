/*
 * Shows documentation entries as rows for companion apps. The constructor loads the hub
 * applications for the car maker that UIUtils reports, with the last branch as the default.
 * getView maps each key, matched case-insensitively against "scan", "start" or "scanv2", to an app
 * id from resources and finds the matching ApplicationBO. It then fills the title, description,
 * icon and a button that opens the app if it is installed, or its store page otherwise. Keys with
 * no matching app render as a zero-size view that takes no room in the list.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mmx.hubappstandalone.service.HubApplicationService;
import com.peldeto.mmx.ihubapp.bo.ApplicationBO;
import com.peldeto.mmx.ihubapp.bo.EnumCarMaker;
import com.peldeto.mmx.ihubapp.util.AppUtils;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.UIUtils;

import java.util.List;

public class DocumentationInfoAdapter extends ArrayAdapter<String> {

	Context context;
	private final List<String> values;
	/**
	 * Loaded once in the constructor; rows look up apps in this snapshot.
	 */
	private final List<ApplicationBO> listHubApps;

	/**
	 * Cached in the row's tag so that recycled rows skip findViewById.
	 */
	static class DocumentationHolder {
		TextView txtTitle;
		TextView txtDoc;
		ImageView imgDoc;
		Button btnDoc;
	}

	public DocumentationInfoAdapter(Context context, List<String> values) {
		super(context, R.layout.item_carinfo_child_documentation, values);
		this.context = context;
		this.values = values;

		HubApplicationService hubAppService = new HubApplicationService(getContext());
		
		// The first matching maker check wins; the final branch applies when neither check
		// matches.
		if (UIUtils.isCitroen(context)) {
			this.listHubApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.CITROEN);
		} else if (UIUtils.isDS(context)) {
			this.listHubApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.DS);
		} else {
			this.listHubApps = hubAppService.listApplicationsByCarmaker(EnumCarMaker.PEUGEOT);
		}
	}

	/**
	 * Generate View list for each entry
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentationHolder holder = null;

		// a recycled placeholder view has no holder and must be inflated again
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_carinfo_child_documentation, parent, false);

			holder = new DocumentationHolder();

			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.txtDoc = (TextView) convertView.findViewById(R.id.textDoc);
			holder.imgDoc = (ImageView) convertView.findViewById(R.id.ic_doc);
			holder.btnDoc = (Button) convertView.findViewById(R.id.btn_doc);

			convertView.setTag(holder);
		} else {
			holder = (DocumentationHolder) convertView.getTag();
		}

		// Get the app info
		String s = values.get(position);
		// Stays null for an unknown key, or when the app id is not in listHubApps; the row is then
		// hidden.
		ApplicationBO appBO = null;
		
		// check associated app id
		if ("scan".equalsIgnoreCase(s)) {
			// get ScanMy app
			appBO = getAppById(context.getString(R.string.ScanMy_AppID));
		} else if ("start".equalsIgnoreCase(s)) {
			// get StartMy app
			appBO = getAppById(context.getString(R.string.StartMy_AppID));
		} else if ("scanv2".equalsIgnoreCase(s)) {
			// get ScanV2 app
			appBO = getAppById(context.getString(R.string.ScanV2_AppID));
		}
		
		// check parsed app
		if (appBO != null) {
			
			// set app name
			holder.txtTitle.setText(appBO.getName());
			
			// set app description
			holder.txtDoc.setText(appBO.getDescription());
			
			// set app icon
			int d = UIUtils.getDrawableResourceByName(getContext(), appBO.getIcon());
			holder.imgDoc.setImageResource(d);
			
			// check if app is installed
			final boolean isInstalled = AppUtils.isApplicationInstalled(getContext(), appBO);
			if (isInstalled) {
				// set button text as access
				holder.btnDoc.setText(R.string.HubApp_Access_Button);
			} else {
				// set button text as install
				holder.btnDoc.setText(R.string.HubApp_Install_Button);
			}
			
			// The same store id serves both as the package to launch and as the store entry to
			// open.
			final String storeId = appBO.getStoreId();
			// set click events
			holder.btnDoc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// push click event
					MymGTMService.getInstance(getContext()).pushClickEvent("VehiclePage::Doc::Apps::App", "click::Download::Button", "open-app");
					
					if (isInstalled) {
						com.peldeto.mym.utilities.AppUtils.launchApplicationByPackageName(getContext(), storeId);
					} else {
						com.peldeto.mym.utilities.AppUtils.lauchPlayStoreForPackage(getContext(), storeId);
					}
				}
			});
		} else {
			// if the app is not to be displayed...hide it
			View v = new View(context);
			// A zero-by-zero view hides the entry, and the row inflated above is dropped.
			v.setLayoutParams(new AbsListView.LayoutParams(0, 0));
			convertView = v;
		}

		return convertView;
	}
	
	/**
	 * Linear, case-insensitive search returning the first match, or null when nothing matches, as
	 * with an empty list.
	 */
	private ApplicationBO getAppById(String appId) {
		ApplicationBO result = null;
		
		for (ApplicationBO appBO : this.listHubApps) {
			if (appId.equalsIgnoreCase(appBO.getId())) {
				result = appBO;
				break;
			}
		}
		
		return result;
	}
}
