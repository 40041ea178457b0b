package com.base.view.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgV1;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import makerservers.MakerServers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The car key step, as the smart access steps open it: after the Bluetooth tutorial the app asks
 * the car key manager for the key, which first checks the phone's side: with Bluetooth on and no
 * vehicle paired, the step ends on the "not paired" error screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CarKeyStepActivityTest {

    private MakerServers servers;

    @After
    public void stop() {
        if (servers != null) servers.stop();
    }

    @Test
    public void anUnpairedPhoneEndsOnTheNotPairedScreen() throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.withCar(app, "jane.doe@example.com", "VF3CARKEY00000001");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        CarKeyStepActivity screen = Robolectric.buildActivity(CarKeyStepActivity.class,
                new Intent(app, CarKeyStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        View window = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        withText(window, screen.getString(R.string.Common_Start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View pair = screen.findViewById(R.id.btn_pair);
        assertNotNull(pair);
        pair.performClick();

        String notPaired = screen.getString(R.string.Carkey_ErrorCode_2342);
        for (int i = 0; i < 300 && withText(window, notPaired) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(withText(window, notPaired) != null);
    }

    /**
     * Paired with the car (its head unit on the phone's hands-free link), the step finds the car over
     * CEA, reads its car data, asks the back office for the car key with it, and ends on the success screen.
     */
    @Test
    public void aPairedCarGivesItsKeyAndTheStepEndsOnSuccess() throws Exception {
        String vin = "VF7ABCDEFG0000001";
        servers = BackOffice.servers();
        servers.store.grant("at-1", "jane.doe@example.com");
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.pims(app, "jane.doe@example.com");
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
        SignedIn.withCar(app, "jane.doe@example.com", vin);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("02:00:00:00:00:01");
        // the car: paired, on the hands-free link, its head unit answering on the CEA service
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(car).setName("NAC");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        BluetoothHeadset handsFree = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(handsFree).addConnectedDevice(car);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, handsFree);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        String carData = "{\"CarData\":\"" + Base64.encodeToString("{\"uin\":\"UIN0001\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
        BluetoothSocket link = car.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Robolectric's socket names no remote device; the phone's side reads the car's name and address from it
        ReflectionHelpers.setField(link, "mDevice", car);
        headUnit(link, Map.of(
                "CEA.Protocol.SupportedVersions", new JSONArray().put("1.0"),
                "CEA.VehicleData.Configuration.UIN", carData,
                "configuration.VIN", vin));

        CarKeyStepActivity screen = Robolectric.buildActivity(CarKeyStepActivity.class,
                new Intent(app, CarKeyStepActivity.class).setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)).setup().get();
        View window = screen.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        withText(window, screen.getString(R.string.Common_Start)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.btn_pair).performClick();

        String success = screen.getString(R.string.MediumAuth_Carkey_Outro_Success);
        for (int i = 0; i < 300 && withText(window, success) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(withText(window, success) != null);
        // the car data read from the car's unit reached the back office, which keeps the car's key verified
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /cvs/v4/mobile/carkeys")));
        assertTrue(servers.store.car(vin).getAsJsonObject("car_key").get("car_keys_verified").getAsBoolean());
    }

    /**
     * The car's head unit on the other end of the phone's RFCOMM link: answers each CEA request with status 200
     * and its values. It stays on the link after the test, as a car does, so the phone's reading end never breaks.
     */
    private static void headUnit(BluetoothSocket link, Map<String, Object> values) {
        Thread thread = new Thread(() -> {
            InputStream fromPhone = shadowOf(link).getOutputStreamSink();
            OutputStream toPhone = shadowOf(link).getInputStreamFeeder();
            ByteArrayOutputStream pending = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            try {
                while (true) {
                    int read;
                    try {
                        read = fromPhone.read(chunk);
                    } catch (IOException writerGone) {
                        Thread.sleep(50);
                        continue;
                    }
                    if (read < 0) return;
                    pending.write(chunk, 0, read);
                    byte[] data = pending.toByteArray();
                    int at = 0;
                    for (int length; data.length - at >= 4 && data.length - at >= (length = ((data[at + 1] & 0xff) << 8) + (data[at + 2] & 0xff)) + 4; at += length + 4) {
                        JSONObject sent = new JSONObject(new String(data, at + 3, length, StandardCharsets.UTF_8));
                        JSONObject payload = sent.optJSONObject("payload");
                        if (payload == null || "REPLY".equals(payload.optString("type"))) continue;
                        JSONArray result = new JSONArray();
                        JSONArray query = payload.optJSONArray("query");
                        for (int q = 0; query != null && q < query.length(); q++) {
                            JSONObject signals = query.getJSONObject(q);
                            for (String key : (Iterable<String>) signals::keys) {
                                result.put(new JSONObject().put(key, values.getOrDefault(key, signals.get(key))));
                            }
                        }
                        JSONObject reply = new JSONObject(sent.toString()).put("srcid", "cea://car:3").put("dstid", sent.getString("srcid"))
                                .put("payload", new JSONObject().put("type", "REPLY").put("status", 200).put("result", result));
                        if ("session.open".equals(sent.optString("sessioncmd"))) {
                            // the token is taken: the head unit opens a session
                            reply.put("sessioncmd", "Opened").put("sessionKey", UUID.randomUUID().toString().toUpperCase());
                        }
                        toPhone.write(new CeaTransportMsgV1(reply.toString().getBytes(StandardCharsets.UTF_8), true).getBytes());
                        toPhone.flush();
                    }
                    pending.reset();
                    pending.write(data, at, data.length - at);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "head unit");
        thread.setDaemon(true);
        thread.start();
    }
}
