/*
 * Opens settings screens from the settings menu and checks what each one stores. setUp saves the
 * fr/FR culture and creates the user profile service for it. openFromMenu builds the menu, clicks
 * the row whose text matches a title and returns the intent it starts; each test builds that
 * screen from the intent. The tests cover a distance unit switched to miles and shown, a
 * notification switch read back by a rebuilt screen, driving-data entries left without click
 * actions, and audience-measurement consent stored as refused.
 */
package com.peldeto.mym.activity.settings;


import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.base.view.activities.DrivingDataSettingsActivity;
import com.base.view.fragments.DrivingDataSettingsFragment;
import com.peldeto.cultureconfigurationlib.bo.Unit;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.settings.audiencemeasurement.AudienceMeasurementActivity;
import com.peldeto.mym.utilities.UnitService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The settings menu of the user menu opens each settings screen; the screens store the user's choice.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the culture the country screen saves (units, currencies and texts follow it)
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // what the application does once the authentication manager is configured for that culture
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
    }

    @Test
    public void unitsScreenStoresTheChosenDistanceUnitAndShowsIt() {
        Intent intent = openFromMenu(R.string.Common_Units);
        UnitSettingsActivity units = Robolectric.buildActivity(UnitSettingsActivity.class, intent).setup().get();
        ViewGroup distance = units.findViewById(R.id.group_distance);
        // The value text is the group's second child, so a change in the row's layout breaks this
        // cast.
        TextView value = (TextView) distance.getChildAt(1);
        // Under the fr/FR culture the distance starts in kilometres.
        assertEquals(units.getString(R.string.Common_Units_Metrics_Km), value.getText().toString());

        distance.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the dialog's second item, which the next lines expect to be miles.
        dialog.getListView().performItemClick(null, 1, 1);
        // Idling lets the work the list click posts run before the stored unit and the label are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // The choice is read back from the unit service under its preference key, not from the
        // view.
        assertEquals(Unit.MI, UnitService.getInstance(app).getSavedUserPrefUnit("PREF_UNIT_DISTANCE"));
        assertEquals(units.getString(R.string.Common_Units_Metrics_Miles), value.getText().toString());
    }

    @Test
    public void notificationScreenStoresASwitchedOffSetting() {
        Intent intent = openFromMenu(R.string.UserMenu_Notifications);
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup().get();
        ViewGroup container = screen.findViewById(R.id.container);
        // First row of the container, with its switch as the row's second child.
        ViewGroup row = (ViewGroup) container.getChildAt(0);
        SwitchCompat toggle = (SwitchCompat) row.getChildAt(1);
        // The starting state is recorded, so the test holds whether the setting defaults to on or
        // off.
        boolean before = toggle.isChecked();
        toggle.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the screen built afresh reads the stored value back
        NotificationSettingActivity again = Robolectric.buildActivity(NotificationSettingActivity.class, intent).setup().get();
        ViewGroup againRow = (ViewGroup) ((ViewGroup) again.findViewById(R.id.container)).getChildAt(0);
        // A freshly built screen shows the flipped value only if the click was stored.
        assertEquals(!before, ((SwitchCompat) againRow.getChildAt(1)).isChecked());
    }

    @Test
    public void drivingDataScreenLeavesExportAndImportOffWithoutTripsOrCars() {
        Intent intent = openFromMenu(R.string.UserMenu_Parameters_DrivingData);
        // The menu row must lead to this library screen class.
        assertEquals(DrivingDataSettingsActivity.class.getName(), intent.getComponent().getClassName());
        DrivingDataSettingsActivity screen = Robolectric.buildActivity(DrivingDataSettingsActivity.class, intent).setup().get();
        View export = screen.findViewById(R.id.driving_settings_export_save_excel_tv);
        View save = screen.findViewById(R.id.driving_tech_trip_save_tv);
        View importTrips = screen.findViewById(R.id.driving_settings_import_tv);
        // the settings are read off the main thread; a disabled entry gets no click action
        DrivingDataSettingsFragment fragment = (DrivingDataSettingsFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.driving_data_settings_container);
        // The checks below run only once the view model holds a value, so they reflect the loaded
        // settings.
        waitFor(() -> fragment.getBaseFragmentViewModel().isSettingsEnabled().getValue() != null);
        assertFalse(export.hasOnClickListeners());
        assertFalse(save.hasOnClickListeners());
        assertFalse(importTrips.hasOnClickListeners());
    }

    @Test
    public void audienceMeasurementScreenStoresTheRefusedConsent() {
        Intent intent = openFromMenu(R.string.GA_Consent_Menu_Title);
        AudienceMeasurementActivity screen = Robolectric.buildActivity(AudienceMeasurementActivity.class, intent).setup().get();
        ViewGroup row = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_container)).getChildAt(0);
        SwitchCompat consent = (SwitchCompat) row.getChildAt(0);
        assertEquals(screen.getString(R.string.GA_Consent_Switch_Label), consent.getText().toString());
        // setChecked(true) then a click flips the switch off, so the final state is a refused
        // consent whatever the screen started with.
        consent.setChecked(true);
        consent.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Defaulting to true means a missing key fails; only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("GDPR_PREF_COOKIE", true));
    }

    /** Opens the settings menu, clicks the row with the given title and returns the screen it starts. */
    private Intent openFromMenu(int titleRes) {
        SettingsActivity menu = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // withText searches the whole window for a view showing the title in the current culture.
        View row = withText(menu.getWindow().getDecorView(), menu.getString(titleRes));
        assertNotNull(row);
        row.performClick();
        // Null here would mean the row started no screen, which the next assertion reports.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }
}
