package fr.cynenex.scanmycar.plugin;

import android.content.Context;

import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.VehicleLCDV;

import java.util.List;
import java.util.Map;

/**
 * Entry point of ScanMyCar for the host app: start it, find the user's vehicles, select the one
 * to consult and listen to its events.
 */
public class ScanMyCar {
    private static ScanMyCar instance;

    private ScanMyCarAnalyticsListener scanMyCarAnalyticsListener;
    private ScanMyCarLogEventListener scanMyCarLogEventListener;

    public static synchronized ScanMyCar getInstance() {
        if (instance == null) {
            instance = new ScanMyCar();
        }
        return instance;
    }

    public void init(Context context, ScanMyCarContext scanMyCarContext) {
        ScanMyCarManager.getInstance().init(context, scanMyCarContext);
    }

    /** The user vehicle whose uuid (the VIN) matches ignoring case, or null. */
    public UserVehicle getVehicle(String uuid) {
        return ScanMyCarManager.getInstance().getVehicle(uuid);
    }

    public List<UserVehicle> getAllVehicles() {
        return ScanMyCarManager.getInstance().getAllVehicles();
    }

    /**
     * Adds the vehicle with the model, edition and direction its LCDV resolves to; an LCDV the
     * rules do not resolve adds nothing.
     */
    public void addVehicle(String uuid, VehicleLCDV vehicleLCDV) {
        ScanMyCarManager manager = ScanMyCarManager.getInstance();
        Map<String, String> configuration = manager.getConfiguration(vehicleLCDV);
        String idModel = configuration.get("modele");
        String idEdition = configuration.get("edition");
        if (idModel != null && idEdition != null) {
            manager.addVehicle(uuid, idModel, idEdition, VehicleDirection.getEnumByString(configuration.get("direction")));
        }
    }

    public void selectVehicle(String uuid) {
        ScanMyCarManager.getInstance().selectVehicle(uuid);
    }

    /** The documentation language of the next consultations, e.g. "fr". */
    public void setLanguageConsultation(String languageCode) {
        ScanMyCarManager.getInstance().setLanguage(languageCode);
    }

    public void setScanMyCarListener(ScanMyCarListener scanMyCarListener) {
        ScanMyCarManager.getInstance().setListener(scanMyCarListener);
    }

    public void setScanMyCarAnalyticsListener(ScanMyCarAnalyticsListener scanMyCarAnalyticsListener) {
        this.scanMyCarAnalyticsListener = scanMyCarAnalyticsListener;
    }

    public ScanMyCarLogEventListener getScanMyCarLogEventListener() {
        return scanMyCarLogEventListener;
    }

    public void setScanMyCarLogEventListener(ScanMyCarLogEventListener scanMyCarLogEventListener) {
        this.scanMyCarLogEventListener = scanMyCarLogEventListener;
    }
}
