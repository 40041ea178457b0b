/*
 * Debug form that generates synthetic trips for the selected car. `onCreate` binds the views, sets
 * default values and wires the buttons. The two date buttons open managed `DatePickerDialog`s
 * through `showDialog` and `onCreateDialog`, and each chosen date is stored in `startDate` or
 * `endDate`. `validate` works out the alerts value and, when reset is checked, removes two
 * last-seen-trip preferences for the user and VIN. `generateTrips` then passes every form value to
 * a new `TripGenerator`; the activity finishes on success and shows an error on failure.
 */
package com.peldeto.mym.activity.debug;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.base.data.datasources.MMXCarHelperDataSource;
import com.base.domain.repository.BTATripsRepository;
import com.base.domain.repository.ResourcesRepository;
import com.base.domain.repository.TripCategoryRepository;
import com.base.framework.datasources.impl.pims.models.TripImportResult;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.base.utils.drivingdatasetting.TripsJSONExporter;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.Calendar;

import org.koin.java.KoinJavaComponent;

public class DebugTripsGeneratorActivity extends BaseActivity{

	/**
	 * Koin-resolved dependencies that are handed to each `TripGenerator`; `resourcesRepository`
	 * also supplies the error texts.
	 */
	private final ResourcesRepository resourcesRepository = KoinJavaComponent.get(ResourcesRepository.class);
	private final BTATripsRepository btaTripsRepository = KoinJavaComponent.get(BTATripsRepository.class);
	private final MMXCarHelperDataSource mmxCarHelperDataSource = KoinJavaComponent.get(MMXCarHelperDataSource.class);
	private final TripsJSONExporter tripsJSONExporter = KoinJavaComponent.get(TripsJSONExporter.class);
	private final TripCategoryRepository tripCategoryRepository = KoinJavaComponent.get(TripCategoryRepository.class);

	/**
	 * Request ids for `showDialog` and `onCreateDialog`; they only need to differ from each other.
	 */
	private final static int DIALOG_START_DATE = 998;
	private final static int DIALOG_END_DATE = 999;

	private Button btnStartDate;
	private Button btnEndDate;
	private EditText editStartMileage,
			editTripCount,
			editFuelLevel,
			editMaintenanceDays,
			editMaintenanceDistance,
			editAlerts;

	private String vin;
	private CheckBox checkboxMaintenancePassed;
	private CheckBox checkboxInvalidTrips;
	private CheckBox checkboxReset;
	private CheckBox checkboxClearAlerts;
	private CheckBox checkboxNavigation;
	private CheckBox checkboxDestination;
	private CheckBox checkboxDelayedGeneration;
	/**
	 * The current date selections, read when a picker is created and when trips are generated.
	 */
	private Calendar startDate, endDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_trips_generator);

		btnStartDate = findViewById(R.id.btn_start);
		btnEndDate = findViewById(R.id.btn_end);
		Button btnValidate = findViewById(com.peldeto.mym.mycitroen.R.id.btn_validate);
		editStartMileage = findViewById(R.id.edit_start_mileage);
		editTripCount = findViewById(R.id.edit_count);
		editFuelLevel = findViewById(R.id.edit_fuel_level);
		editMaintenanceDays = findViewById(R.id.edit_days_maintenance);
		editMaintenanceDistance = findViewById(R.id.edit_distance_maintenance);
		editAlerts = findViewById(R.id.edit_alerts);
		checkboxDestination = findViewById(R.id.checkbox_destination);
		checkboxNavigation = findViewById(R.id.checkbox_navigation);
		checkboxInvalidTrips = findViewById(R.id.checkbox_invalidTrips);
		checkboxReset = findViewById(R.id.checkbox_reset);
		checkboxClearAlerts = findViewById(R.id.checkbox_alerts_clear);
		checkboxMaintenancePassed = findViewById(R.id.checkbox_maintenance_passed);
		checkboxDelayedGeneration = findViewById(R.id.checkbox_delayed);
		TextView txtTitle = findViewById(com.peldeto.mym.mycitroen.R.id.txt_title);

		vin = carRepository.getSelectedCarVin();
		txtTitle.setText("Trips for current car (" + vin + ")");
		btnValidate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validate();
			}
		});

		btnEndDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_END_DATE);
			}
		});

		// add a click listener to the button
		btnStartDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_START_DATE);
			}
		});

		// Both calendars start at the current instant, and the start is moved back 30 days. The
		// default range therefore covers the last 30 days and carries the current time of day.
		endDate = Calendar.getInstance();
		startDate = Calendar.getInstance();
		startDate.add(Calendar.DAY_OF_MONTH, -30);

		// `Calendar.MONTH` is zero-based; `showDate` adds one when displaying it.
		showDate(btnStartDate, "Start date : ", startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));
		showDate(btnEndDate, "End date : ", endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

		checkboxNavigation.setChecked(true);
		checkboxInvalidTrips.setChecked(false);

		editStartMileage.setText("1000");
		editTripCount.setText("30");
		editMaintenanceDistance.setText("1000");
		editMaintenanceDays.setText("30");
		editFuelLevel.setText("70");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// As a managed dialog, each picker is created once per id and then reused by later
		// `showDialog` calls. Its initial date is therefore taken from the field's value when it
		// is first opened.
		if (id == DIALOG_END_DATE) {
			// open datepicker dialog.
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int selectedYear,	int selectedMonth, int selectedDay) {
					showDate(btnEndDate, "End date : ", selectedYear, selectedMonth, selectedDay);
					endDate = toCalendar(selectedYear, selectedMonth, selectedDay);
				}
			},endDate.get(Calendar.YEAR),endDate.get(Calendar.MONTH),endDate.get(Calendar.DAY_OF_MONTH));
		} else if (id == DIALOG_START_DATE) {
			// open datepicker dialog.
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int selectedYear,	int selectedMonth, int selectedDay) {
					showDate(btnStartDate, "Start date : ", selectedYear, selectedMonth, selectedDay);
					startDate = toCalendar(selectedYear, selectedMonth, selectedDay);
				}
			},startDate.get(Calendar.YEAR),startDate.get(Calendar.MONTH),startDate.get(Calendar.DAY_OF_MONTH));
		}
		// Unknown ids get no dialog.
		return null;
	}

	/**
	 * Only the year, month and day are set, so the result keeps the current time of day. A day
	 * picked at 14:35 becomes that day at 14:35, and the month stays zero-based as `DatePicker`
	 * reports it.
	 */
	private Calendar toCalendar(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year	);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return calendar;
	}

	/**
	 * Writes the date as day/month/year with the month made one-based; day 5 with month index 0
	 * shows as "5/1/" followed by the year.
	 */
	private void showDate(TextView textView, String message, int year, int month, int day) {
		textView.setText(new StringBuilder(message).append(day).append("/")
				.append(month + 1).append("/").append(year));
	}

	/**
	 * An empty alerts field becomes "0" only when the clear-alerts box is checked; otherwise the
	 * empty string is passed on unchanged.
	 */
	private void validate() {
		String alerts = editAlerts.getEditableText().toString();
		if(TextUtils.isEmpty(alerts)){
			if(checkboxClearAlerts.isChecked()){
				alerts = "0";
			}
		}
		// Reset removes both VIN-specific last-seen-trip preferences for the current user before
		// generation, and the same checkbox is also passed to the generator as its reset flag.
		if(checkboxReset.isChecked()) {
			final String userEmail = getUserEmail();
			UserProfileService.getInstance().removeUserPreference(userEmail, "PREF_BADGER_LAST_SEEN_TRIP_DATE_" + vin);
			UserProfileService.getInstance().removeUserPreference(userEmail, "PREF_LAST_SEEN_TRIP_DATE_" + vin);
		}
		generateTrips(alerts);
	}

	private void generateTrips(String alerts) {
		// A new generator is built for every tap on validate.
		TripGenerator tripGenerator = new TripGenerator(pimsTripNDriveRepository, btaTripsRepository, mmxCarHelperDataSource, tripsJSONExporter, tripCategoryRepository);
			// The dates are passed as epoch milliseconds. Each numeric field must hold a number
			// the matching parse call accepts, or an error is shown and generation does not
			// start.
			try {
			// The arguments are parsed in order (mileage, count, fuel level, maintenance days,
			// maintenance distance). The first text that cannot be parsed throws before
			// `generateTrips` runs, so nothing is generated.
			tripGenerator.generateTrips(checkboxReset.isChecked(),
					carRepository.getSelectedCar(),
					startDate.getTime().getTime(),
					endDate.getTime().getTime(),
					Float.parseFloat(editStartMileage.getText().toString()),
					Integer.parseInt(editTripCount.getText().toString()),
					Integer.parseInt(editFuelLevel.getText().toString()), alerts,
					Long.parseLong(editMaintenanceDays.getText().toString()),
					Long.parseLong(editMaintenanceDistance.getText().toString()),
					checkboxMaintenancePassed.isChecked(),
					checkboxNavigation.isChecked(),
					checkboxInvalidTrips.isChecked(),
					checkboxDestination.isChecked(),
					checkboxDelayedGeneration.isChecked(),
					new CallBackListener<TripImportResult>() {
						@Override
						public void invoke(TripImportResult tripImportResult) {
							// Success closes the form.
							DebugTripsGeneratorActivity.this.finish();
						}

						@Override
						public void onError(Failure failure) {
							// A generation failure shows the same error texts as an unparsable
							// number.
							showError(resourcesRepository.getCommonError(), resourcesRepository.getMigrationLinkFailTitle());
						}
					});
			} catch (NumberFormatException e) {
				showError(resourcesRepository.getCommonError(), resourcesRepository.getMigrationLinkFailTitle());
			}

	}

}
