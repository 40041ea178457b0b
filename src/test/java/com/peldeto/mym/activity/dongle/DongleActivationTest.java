package com.peldeto.mym.activity.dongle;

import static com.peldeto.mym.host.Screen.fragment;
import static com.peldeto.mym.host.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.base.framework.di.DashboardModulesKtKt;
import com.base.utils.AppUtils;
import com.base.view.fragments.DashboardFragment;
import com.google.gson.Gson;
import com.obreno.mmx.o2c.model.O2CVehicleInformation;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Test;
import org.koin.core.context.DefaultContextExtKt;
import org.koin.java.KoinJavaComponent;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dongle's discovery, as the home opens it: a user who already has the dongle goes on to its
 * connection tutorial, without the discovery part. The dongle's activation from the AMI home: the O2C
 * service finds the car's dongle and the success screen opens. The home's question for the Bluetooth permissions
 * that its dongle check needs: a cancelled answer shows nothing, a refusal the dialog leading to the app's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DongleActivationTest {

    @Test
    public void alreadyPurchasedDongleLeadsToItsConnectionTutorial() {
        // the home (DashboardFragment), from which the discovery opens, has loaded its modules
        DefaultContextExtKt.loadKoinModules(Arrays.asList(DashboardModulesKtKt.getDomainDashboardModules(),
                DashboardModulesKtKt.getDataDashboardModules()));
        DiscoverDongleActivity discover = Robolectric.buildActivity(DiscoverDongleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscoverDongleActivity.class)).setup().get();
        discover.findViewById(R.id.discover_already_purchase_dongle_btn).performClick();
        Intent activate = shadowOf(discover).getNextStartedActivity();
        assertEquals(ActivateDongleActivity.class.getName(), activate.getComponent().getClassName());
        assertTrue(discover.isFinishing());

        ActivateDongleActivity tutorial = Robolectric.buildActivity(ActivateDongleActivity.class, activate).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tutorial.findViewById(R.id.discover_dongle).getVisibility());
    }

    @Test
    public void connectionFromTheHomeFindsTheDongleAndShowsSuccess() {
        String vin = "VR1AAAAAAAA000002";
        Application app = RuntimeEnvironment.getApplication();
        signedInWithAnAmi(app, vin);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.enable();
        // the car's dongle is in reach: it advertises the car's VIN as its name
        byte[] name = vin.getBytes(StandardCharsets.US_ASCII);
        byte[] advertising = new byte[name.length + 2];
        advertising[0] = (byte) (name.length + 1);
        advertising[1] = 0x09;
        System.arraycopy(name, 0, advertising, 2, name.length);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"),
                ScanRecord.parseFromBytes(advertising), -50, 0));

        // the home's AMI dashboard offers to connect the car: the connection tutorial opens
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        waitFor(() -> {
            DashboardFragment dashboard = fragment(home.getSupportFragmentManager(), DashboardFragment.class);
            return dashboard != null && dashboard.getView() != null
                    && dashboard.requireView().findViewById(R.id.txt_connect_ami).getVisibility() == View.VISIBLE;
        });
        fragment(home.getSupportFragmentManager(), DashboardFragment.class).requireView().findViewById(R.id.txt_connect_ami).performClick();
        Intent tutorial = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivateDongleActivity.class.getName(), tutorial.getComponent().getClassName());

        // Its connection button checks the location settings through Play services, which the host lacks; the
        // screen then asks to turn Bluetooth on: the user accepts, which runs the O2C service's scan. It finds
        // the dongle: the success screen follows.
        ActivateDongleActivity activate = Robolectric.buildActivity(ActivateDongleActivity.class, tutorial).setup().get();
        // 17989: its private BLUETOOTH_ENABLE_REQUEST_CODE, the accepted answer past the Play-services location check
        activate.onActivityResult(17989, Activity.RESULT_OK, null);
        Intent[] success = new Intent[1];
        waitFor(() -> (success[0] = shadowOf(activate).getNextStartedActivity()) != null);
        assertEquals(ConnectionSuccessDongleActivity.class.getName(), success[0].getComponent().getClassName());
        // the dongle's vehicle information is stored for the car
        waitFor(() -> O2CManager.getInstance(app).isConnectedO2C(vin));
    }

    @Test
    public void aCancelledBluetoothQuestionShowsNoRefusalAndARefusalShowsTheSettingsDialog() {
        Application app = RuntimeEnvironment.getApplication();
        signedInWithAnAmi(app, "VR1AAAAAAAA000002");
        // without the Bluetooth permissions, the home's AMI dashboard asks for them (request 1000) for its dongle check
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        waitFor(() -> shadowOf(home).getLastRequestedPermission() != null
                && shadowOf(home).getLastRequestedPermission().requestCode == 1000);
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        String refusal = app.getString(R.string.ConnectSmartphoneBluetooth_tittle, app.getString(R.string.brand_name));
        Supplier<Boolean> refusalShows = () -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog ->
                dialog.isShowing() && withText(dialog.getWindow().getDecorView(), refusal) != null);

        // a second ask while the system's question shows is cancelled: the framework answers with no permissions
        home.onRequestPermissionsResult(1000, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refusalShows.get());

        // the user refuses: the dialog leading to the app's settings shows
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        home.onRequestPermissionsResult(1000, asked, denied);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refusalShows.get());
    }

    /** The AMI's dongle last sent a whole-number odometer: the home's AMI dashboard shows it, without a crash. */
    @Test
    public void theAmiDashboardShowsAWholeNumberOdometer() {
        String vin = "VR1AAAAAAAA000002";
        Application app = RuntimeEnvironment.getApplication();
        signedInWithAnAmi(app, vin);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the car's dongle is paired and the O2C library keeps the vehicle information it sent a moment ago
        O2CVehicleInformation sent = new O2CVehicleInformation(vin, null, new Date(),
                Map.of("totalOdometer", Map.of("value", "1234", "unit", "km")), null, null);
        app.getSharedPreferences("O2C_PREF", Context.MODE_PRIVATE).edit().putString("O2C_DONGLE_VIN", vin)
                .putString("O2C_VEHICLE_INFORMATION", new Gson().toJson(sent)).commit();

        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        waitFor(() -> {
            DashboardFragment dashboard = fragment(home.getSupportFragmentManager(), DashboardFragment.class);
            return dashboard != null && dashboard.getView() != null && "1234".contentEquals(
                    ((TextView) dashboard.requireView().findViewById(R.id.txt_ami_electric_range)).getText());
        });
    }

    /** A signed-in user whose AMI (O2X) is selected and past the dongle's onboarding. */
    private static void signedInWithAnAmi(Application app, String vin) {
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        ((MyMarqueApplication) app).initCulture();
        SignedIn.awaitProfileService();
        SignedIn.as(app, SignedIn.user("jane.doe@example.com"));
        UserCarMergeBO car = SignedIn.car("jane.doe@example.com", vin);
        car.setModel("AMI");
        car.setShortModel("AMI");
        car.setProtocolsEligibility(Arrays.asList("o2x"));
        SignedIn.select(app, car);
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
        SharedPreferencesHelper.getInstance(app).setShowOnBoardingO2X(vin, false);
    }

    private static void waitFor(Supplier<Boolean> condition) {
        for (int i = 0; i < 600; i++) {
            if (condition.get()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.interrupted(); // the app's coroutines may interrupt the test thread: keep waiting
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // as above
            }
        }
        throw new AssertionError("not reached in 600 rounds");
    }
}
