package com.peldeto.mym.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.util.Base64;

import com.obreno.cd2.careasyapps.kernel.transport.message.CeaTransportMsgV1;

import org.json.JSONArray;
import org.json.JSONObject;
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

/** The car's head unit paired with the phone, as the car key step reads the car's data from it. */
public final class HeadUnit {

    /**
     * Each pairing is a car of its own address: the phone's vehicle connection (JVM-wide objects) outlives a test here,
     * as a device's new process would not, and a car it already holds from an earlier test is not discovered again.
     */
    private static int pairings;

    private HeadUnit() {
    }

    /**
     * The car of that VIN and connected unit paired (Bluetooth on and allowed), on the phone's hands-free link, its
     * head unit answering on the CEA service.
     */
    public static void paired(String vin, String uin) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress("02:00:00:00:00:01");
        // the car: paired, on the hands-free link, its head unit answering on the CEA service
        BluetoothDevice car = ShadowBluetoothDevice.newInstance(String.format("00:11:22:33:44:%02X", ++pairings));
        shadowOf(car).setName("NAC");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        BluetoothHeadset handsFree = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(handsFree).addConnectedDevice(car);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, handsFree);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);
        String carData = "{\"CarData\":\"" + Base64.encodeToString(("{\"uin\":\"" + uin + "\"}").getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
        BluetoothSocket link = car.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Robolectric's socket names no remote device; the phone's side reads the car's name and address from it
        ReflectionHelpers.setField(link, "mDevice", car);
        headUnit(link, Map.of(
                "CEA.Protocol.SupportedVersions", new JSONArray().put("1.0"),
                "CEA.VehicleData.Configuration.UIN", carData,
                "configuration.VIN", vin));
    }

    /**
     * The car's head unit on the other end of the phone's RFCOMM link: answers each CEA request with status 200
     * and its values. It stays on the link after the test, as a car does, so the phone's reading end never breaks;
     * neither a phone thread that stopped writing nor one that stopped reading ends it.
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
                        byte[] message = new CeaTransportMsgV1(reply.toString().getBytes(StandardCharsets.UTF_8), true).getBytes();
                        for (boolean written = false; !written; ) {
                            try {
                                toPhone.write(message);
                                toPhone.flush();
                                written = true;
                            } catch (IOException readerGone) {
                                // the phone's thread that last read the link has ended: the reply waits for its next reader
                                Thread.sleep(50);
                            }
                        }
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
