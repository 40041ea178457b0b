/*
 * Settings screen for backing up, exporting and importing driving trips. onCreateView reads the
 * trip list once and wires three buttons. The CSV export writes the list on the main thread and
 * opens the share menu. The backup export builds a file from the user's cars in an AsyncTask and
 * shares it. The import button opens a document picker whose result comes back through
 * onActivityResult to TripsFileImportHelper, which also gets permission results. The
 * progressDialog field is shared by the backup task and onDestroyView.
 */
package com.peldeto.mym.activity.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.trips.TripsProvider;
import com.peldeto.mym.utilities.MymGTMService;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.export.SmartAppsTripsJSONExporter;
import com.peldeto.mym.utilities.export.TripsCSVExporter;
import com.peldeto.mym.utilities.export.TripsFileImportHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DrivingDataSettingsFragment extends BaseFragment {
	
	/**
	 * Matched in onActivityResult to recognise the document picker's result; results with any
	 * other request code are ignored.
	 */
	private static final int REQUEST_CODE_OPEN_DOCUMENTS = 100;

	private View rootView;

	/**
	 * Read once per view; whether it is empty decides if the two export buttons get click
	 * listeners.
	 */
	private List<TripBO> list;

	private TextView tvExportExcel;

	/**
	 * Shown by the backup task's onPreExecute, then dismissed both by onPostExecute and by
	 * onDestroyView.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Builds the picker intent, imports the picked document and receives this fragment's
	 * permission results.
	 */
	private TripsFileImportHelper importHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_driving_data_settings, container, false);
		tvExportExcel = (TextView) rootView.findViewById(R.id.save_excel);

		// Must be set before exportExcel and saveTrip run below, since both read it to decide
		// whether to attach a listener.
		list = TripsProvider.getInstance().getTripBOs();

		// Created before importTrip, whose click listener uses it to build the picker intent.
		importHelper = new TripsFileImportHelper(this);

		exportExcel();
		saveTrip();
		importTrip();
		return rootView;
	}

	private void saveTrip() {
		TextView tvSaveTrips = (TextView) rootView.findViewById(R.id.save);
		// With no trips the backup button is disabled and greyed, and no listener is attached.
		if(!list.isEmpty()) {
			tvSaveTrips.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MymGTMService.getInstance(getContext()).pushClickEvent("Settings::drivingbackup::page",
							"click::backup::button", "open-email");
					export();
				}
			});
		}
		else {
			tvSaveTrips.setEnabled(false);
			tvSaveTrips.setTextColor(ContextCompat.getColor(getContext(),R.color.btnValidateBackgroundDisabled));
		}
	}

	private void importTrip() {
		List<? extends UserCarBO> cars = UserProfileService.getInstance().listUserCars(getUserEmail());
		// With no cars the method returns early and the import views keep whatever visibility the
		// layout gives them.
		if (cars == null || cars.isEmpty())
			return;

		// import non enable under 19 API
		View btnImport = rootView.findViewById(R.id.btn_import);
		View txtImport = rootView.findViewById(R.id.txt_import);
		// KITKAT is API level 19; below it both import views are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			txtImport.setVisibility(View.VISIBLE);
			btnImport.setVisibility(View.VISIBLE);
			btnImport.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MymGTMService.getInstance(getContext()).pushClickEvent("Settings::drivingbackup::page",
							"click::import::button", "open-filel");
					startActivityForResult(importHelper.getIntentSearchImportDocuments(), REQUEST_CODE_OPEN_DOCUMENTS);
				}
			});
		}
		else {
			txtImport.setVisibility(View.GONE);
			btnImport.setVisibility(View.GONE);
		}
	}

	private void exportExcel(){
		// With no trips only the colour changes; the view stays enabled but has no listener, so
		// taps do nothing.
		if (list.isEmpty()){
			tvExportExcel.setTextColor(getResources().getColor(R.color.btnValidateBackgroundDisabled));
		}else {
			tvExportExcel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MymGTMService.getInstance(getContext()).pushClickEvent("Settings::drivingbackup::page",
							"click::exportcsv::button", "open-sharesystem-menu");
					// The date uses MM-dd-yyyy in the English locale; for a brand_name of "Xy" the
					// name is "myxy-trips-", then the date, then ".csv".
					String fileName = "my" + getString(R.string.brand_name).toLowerCase() + "-trips-" + new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(new Date()) + ".csv";
					TripsCSVExporter exporter = new TripsCSVExporter(getContext());
					Uri file = exporter.exportTrips(fileName, list);
					// A null Uri means the exporter produced no file, and nothing is shared.
					if (file != null) {
						PhoneUtils.shareFile(getActivity(), getString(R.string.DrivingTab_TripsExport_EmailObject, getString(R.string.brand_name_display)), getString(R.string.DrivingTab_TripsExport_EmailText), file, "text/csv");
					}
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick, a missing Intent or another request code skips the import.
		if (REQUEST_CODE_OPEN_DOCUMENTS == requestCode && resultCode == Activity.RESULT_OK && data != null) {
			Uri uri = data.getData();
			Logger.get().i(getClass(), "onActivityResult", "URI file picked = " + uri);
			importHelper.importDocument(uri);
		}
	}

	private void export() {
		List<? extends UserCarBO> userCars = UserProfileService.getInstance().listUserCars(getUserEmail());
		// Cars are split by CEA eligibility: eligible VINs go to vinsCEA and the rest go to vins,
		// and the exporter receives both lists.
		final List<String> vins = new ArrayList<>(userCars.size());
		final List<String> vinsCEA = new ArrayList<>(userCars.size());
		for (UserCarBO userCar : userCars) {
			if (MymUserCarBOEligibility.isCEAEligible(userCar))
				vinsCEA.add(userCar.getVin());
			else
				vins.add(userCar.getVin());
		}
		// With no cars, no task starts and no dialog is shown.
		if (vins.isEmpty() && vinsCEA.isEmpty())
			return;
		// The task keeps its own context: the fragment may be detached (rotation) while it runs.
		final Context context = getContext();

		new AsyncTask<Void, Void, Uri>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// This runs on the main thread before doInBackground, so the indeterminate dialog
				// is visible for the whole export.
				progressDialog = ProgressDialog.show(getContext(), "", getContext().getString(R.string.Common_WorkInProgress), true);
			}

			@Override
			protected Uri doInBackground(Void... params) {
				// Same pattern as the CSV name but without "-trips", and the extension comes from
				// the IMPORT_TRIPS_FILE_EXTENSION string resource.
				String fileName = "my" + context.getString(R.string.brand_name).toLowerCase() + "-" + new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH).format(new Date()) + "." + context.getString(R.string.IMPORT_TRIPS_FILE_EXTENSION);
				SmartAppsTripsJSONExporter exporter = new SmartAppsTripsJSONExporter(context, fileName);
				// Runs off the main thread; a null Uri reaches onPostExecute and skips sharing.
				return exporter.export(context, vins, vinsCEA);
			}

			@Override
			protected void onPostExecute(Uri uri) {
				super.onPostExecute(uri);
				Logger.get().i(getClass(), "export", "URI file to be shared = " + uri);
				// A screen left meanwhile (rotation) has no activity to share from.
				if (uri != null && isAdded()) {
					PhoneUtils.shareFile(getActivity(), getString(R.string.TripsExport_MailSubject), getString(R.string.TripsExport_EmailText), uri, "application/octet-stream");
				}

				// The dialog is dismissed whether or not the file was shared.
				if (progressDialog != null)
					progressDialog.dismiss();
			}
		}.execute();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// An export still running outlives the view: its dialog closes with it.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The helper gets every result, whatever the request code, so it can act on permissions it
		// asked for.
		importHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
