/*
 * Fetches data.zip, and then configuration.zip when a configuration URL is given, into the folder
 * through HttpFileDownloader. It unpacks them, sets the vehicle's state and hands the vehicle and
 * the outcome event to the manager's downloadFinished.
 */
package fr.cynenex.scanmycar.workers;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.plugin.VehicleState;

import java.io.File;

/**
 * Downloads a user vehicle's documentation archive (and, unless only the language changes, its
 * configuration archive) into the vehicle's folder, and unpacks them. Sends
 * DOWNLOAD_VEHICLE_PROGRESS while running, then DOWNLOAD_VEHICLE_COMPLETE, _FAILED or
 * _CANCELLED, and leaves the vehicle READY, FAILED or with its former state.
 */
public class DownloadVehicleWorker implements Runnable {
    private final UserVehicle userVehicle;
    private final String dataUrl;
    private final String configurationUrl;
    private final String date;
    private final File folder;
    private final String previousState;
    /**
     * Volatile so that a cancel() from another thread is seen by the progress callbacks running in
     * run().
     */
    private volatile boolean cancelled;

    public DownloadVehicleWorker(UserVehicle userVehicle, String dataUrl, String configurationUrl, String date, File folder) {
        this.userVehicle = userVehicle;
        this.dataUrl = dataUrl;
        this.configurationUrl = configurationUrl;
        this.date = date;
        this.folder = folder;
        // Captured at construction, so a cancel restores the state the vehicle had when the worker
        // was built, not any state set since.
        this.previousState = userVehicle.state;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        ScanMyCarManager manager = ScanMyCarManager.getInstance();
        String uuid = userVehicle.uuid;
        try {
            File archive = new File(folder, "data.zip");
            // Each percent change sends a progress event, and returning !cancelled lets a cancel
            // stop the transfer at the next chunk, when the downloader deletes its .part file.
            boolean done = HttpFileDownloader.download(dataUrl, archive, percent -> {
                manager.handleEvent(Event.DOWNLOAD_VEHICLE_PROGRESS, new DataEventDownload(uuid, percent));
                return !cancelled;
            });
            if (done && configurationUrl != null) {
                File configuration = new File(folder, "configuration.zip");
                // The configuration transfer sends no progress events but still stops on cancel,
                // and a stop here also reports the whole download as cancelled.
                done = HttpFileDownloader.download(configurationUrl, configuration, percent -> !cancelled);
                if (done) {
                    HttpFileDownloader.unzip(configuration, new File(folder, "configuration"));
                    configuration.delete();
                    userVehicle.pathToConfiguration = new File(folder, "configuration").getAbsolutePath();
                }
            }
            if (!done) {
                userVehicle.state = previousState;
                manager.downloadFinished(userVehicle, Event.DOWNLOAD_VEHICLE_CANCELLED);
                return;
            }
            HttpFileDownloader.unzip(archive, folder);
            archive.delete();
            userVehicle.location = folder.getAbsolutePath();
            userVehicle.date = date;
            userVehicle.isExtractedData = true;
            // Counts completed downloads of the vehicle, so version 3 becomes 4.
            userVehicle.version++;
            userVehicle.state = VehicleState.READY.name();
            manager.downloadFinished(userVehicle, Event.DOWNLOAD_VEHICLE_COMPLETE);
        } catch (Exception e) {
            e.printStackTrace();
            userVehicle.state = VehicleState.FAILED.name();
            manager.downloadFinished(userVehicle, Event.DOWNLOAD_VEHICLE_FAILED);
        }
    }
}
