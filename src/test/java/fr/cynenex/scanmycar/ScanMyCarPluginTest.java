/*
 * Drives the ScanMyCar plug-in end to end against a data server that is a temporary folder reached
 * through a file: URL. setUp writes a manifest naming model c3, edition e1 and two zip files, then
 * creates those zips. It then initializes ScanMyCar with that URL, waits for the manifest to reach
 * the root folder, and subscribes a Results to plug-in events through handleEvent. The tests add
 * and download a vehicle, waiting for events sent from other threads, and read it back. One test
 * then rewrites the manifest with a later date so that CheckDataWorker reports an update.
 */
package fr.cynenex.scanmycar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import fr.cynenex.CordovaTestHost;
import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.plugin.ScanMyCar;
import fr.cynenex.scanmycar.plugin.ScanMyCarContextBuilder;
import fr.cynenex.scanmycar.plugin.ScanMyCarPlugin;
import fr.cynenex.scanmycar.plugin.UserVehicleStatus;
import fr.cynenex.scanmycar.workers.CheckDataWorker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The consultation adds a vehicle, downloads its documentation from the data server (here a
 * local mirror) and reads it back; the app then sees newer data as an update.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanMyCarPluginTest {
    /**
     * TemporaryFolder gives each test a fresh folder, removed after it, so the server's files
     * never carry over.
     */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();
    private CordovaTestHost host;
    private ScanMyCarPlugin plugin;
    private CordovaTestHost.Results events;

    /**
     * Only the date varies between calls. A later date than the downloaded one is what the update
     * check detects.
     */
    private void manifest(String date) throws Exception {
        String json = ("{'vehicles':[{'id':'c3','idModelBO':'C3BO','editions':[{'id':'e1','name':'C3 2020','dataEdition':"
                + "{'defaultData':{'src':'c3.zip','date':'" + date + "','configuration':{'zipFile':'c3conf.zip'},"
                + "'sizeOfFiles':{'core':'12.5','language':'3','imagesx1':'1','imagesx2':'4'},'languages':['fr','en']}}}]}]}")
                .replace('\'', '"');
        Files.write(new File(server.getRoot(), "manifest.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Each zip holds one entry with "<html/>" content. The download test looks for the entry name
     * index.html in the vehicle's location.
     */
    private void zip(String name, String entry) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(server.getRoot(), name)))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("<html/>".getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Polls up to 600 times, 50 ms apart, so about 30 seconds. The final assert turns a timeout
     * into a test failure instead of a hang.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean eventSent(String name) {
        synchronized (events.results) {
            // The name is matched with its quotes, so it must appear as a whole JSON string in the
            // event message. The lock is the same list the appending override below uses, because
            // events are added from plug-in threads while the test reads.
            return events.results.stream().anyMatch(r -> r.getStrMessage().contains("\"" + name + "\""));
        }
    }

    @Before
    public void setUp() throws Exception {
        manifest("2020-01-01 10:00:00");
        zip("c3.zip", "index.html");
        zip("c3conf.zip", "conf.json");
        Context context = RuntimeEnvironment.getApplication();
        ScanMyCar.getInstance().init(context, ScanMyCarContextBuilder.newInstance()
                .withUrl("file:" + server.getRoot().getAbsolutePath()).withLanguage("FR").build());
        File root = ScanMyCarManager.getInstance().getRootFolder();
        // The manifest copy is waited for rather than assumed done when init returns.
        waitFor(() -> new File(root, "manifest.json").exists());
        host = new CordovaTestHost();
        plugin = host.attach(new ScanMyCarPlugin());
        // Overrides the append to hold the list's lock, because the base Results adds to a plain
        // ArrayList with no locking.
        events = new CordovaTestHost.Results() {
            @Override
            public void sendPluginResult(PluginResult pluginResult) {
                synchronized (results) {
                    results.add(pluginResult);
                }
            }
        };
        // Subscribing in setUp, before any call that sends events, lets eventSent see the download
        // events.
        plugin.execute("handleEvent", new org.json.JSONArray(), events);
    }

    @Test
    public void vehicleIsDownloadedThenAnUpdateIsDetected() throws Exception {
        JSONObject vehicle = new JSONObject().put("uuid", "VIN1").put("idModel", "c3").put("idEdition", "e1").put("direction", "default");
        CordovaTestHost.call(plugin, "addVehicle", vehicle);
        // The download arguments are built on a copy made through toString, so the object given to
        // addVehicle is left unchanged.
        CordovaTestHost.call(plugin, "downloadVehicle", new JSONObject(vehicle.toString()).put("language", "fr")
                .put("state", "NEW").put("lcdvBase", "").put("attributes", "").put("version", 0));
        waitFor(() -> eventSent("DOWNLOAD_VEHICLE_COMPLETE"));

        // The vehicle was added as "VIN1" but is looked up as "vin1", so the lookup is expected to
        // ignore case.
        JSONObject read = new JSONObject(CordovaTestHost.call(plugin, "getUserVehicleByUuid", new JSONObject().put("uuid", "vin1")).last().getMessage());
        assertEquals("READY", read.getString("state"));
        assertEquals("C3 2020", read.getString("modelName"));
        // The expected size is the string the plug-in derives from the manifest's sizeOfFiles for
        // this edition.
        assertEquals("16.5", read.getString("modelSize"));
        assertTrue(new File(read.getString("location"), "index.html").exists());
        assertEquals(UserVehicleStatus.VEHICLE_IS_READY, ScanMyCar.getInstance().getVehicle("vin1").getVehicleStatus());

        manifest("2021-06-01 10:00:00");
        // The worker runs on the test thread, so its event is asserted without waiting.
        new CheckDataWorker().run();
        assertTrue(eventSent("UPDATE_DETECTED"));
        // Here the upper-case id finds the same vehicle that "vin1" found above.
        assertEquals(UserVehicleStatus.UPDATE_DETECTED, ScanMyCar.getInstance().getVehicle("VIN1").getVehicleStatus());
    }

    @Test
    public void unknownVehicleOrEditionFails() throws Exception {
        assertEquals(PluginResult.Status.ERROR.ordinal(),
                CordovaTestHost.call(plugin, "getUserVehicleByUuid", new JSONObject().put("uuid", "nobody")).last().getStatus());

        // Edition e9 is not in the manifest, though model c3 is.
        JSONObject vehicle = new JSONObject().put("uuid", "VIN2").put("idModel", "c3").put("idEdition", "e9").put("direction", "DAG");
        CordovaTestHost.call(plugin, "addVehicle", vehicle);
        CordovaTestHost.call(plugin, "downloadVehicle", new JSONObject(vehicle.toString()).put("language", "fr")
                .put("state", "NEW").put("lcdvBase", "").put("attributes", "").put("version", 0));
        // Asserted without waiting, so the failure event must already have been sent when the
        // downloadVehicle call returns.
        assertTrue(eventSent("DOWNLOAD_VEHICLE_FAILED"));
    }
}
