package fr.cynenex.scanmycar.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.cynenex.scanmycar.data.DataController;
import fr.cynenex.scanmycar.helper.ManifestHelper;
import fr.cynenex.scanmycar.lcdv.LcdvRulesResolverService;
import fr.cynenex.scanmycar.model.Edition;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.VehicleLCDV;
import fr.cynenex.scanmycar.model.lcdvrule.LcdvRule;
import fr.cynenex.scanmycar.plugin.Event;
import fr.cynenex.scanmycar.plugin.ScanMyCarContext;
import fr.cynenex.scanmycar.plugin.ScanMyCarListener;
import fr.cynenex.scanmycar.plugin.ScanMyCarParameters;
import fr.cynenex.scanmycar.plugin.VehicleDirection;
import fr.cynenex.scanmycar.plugin.VehicleState;
import fr.cynenex.scanmycar.workers.CheckDataWorker;
import fr.cynenex.scanmycar.workers.DataEventVehicle;
import fr.cynenex.scanmycar.workers.DownloadVehicleWorker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Core of ScanMyCar: keeps the user vehicles (saved in the "ScanMyCar" preferences), the selected
 * vehicle and the consultation state, runs the downloads and the periodic data check, and sends
 * events to the host app's listener and to the consultation's plug-in.
 */
public class ScanMyCarManager {
    private static final String PREFERENCES = "ScanMyCar";
    private static final String KEY_USER_VEHICLES = "userVehicles";
    private static ScanMyCarManager instance;

    /** Folder of the ScanMyCar data, relative to the app's data folder (the files folder's parent). */
    public String racine = "scanmycar/";

    private Context context;
    private ScanMyCarContext scanMyCarContext;
    private ScanMyCarListener listener;
    private ScanMyCarListener internalListener;
    private boolean consultation;
    private String selectedUuid;
    private final Map<String, UserVehicle> userVehicles = new ConcurrentHashMap<>();
    private final Map<String, DownloadVehicleWorker> downloads = new ConcurrentHashMap<>();
    private ScheduledExecutorService executor;

    public static synchronized ScanMyCarManager getInstance() {
        if (instance == null) {
            instance = new ScanMyCarManager();
        }
        return instance;
    }

    /**
     * Reads the saved vehicles and the data already on disk, then checks the data server now and
     * every checkTimer seconds (a new init restarts that cycle). A null scanMyCarContext takes the
     * builder's defaults. Synchronized: the main thread and a background one both init, and neither
     * may schedule on an executor that the other has just shut down.
     */
    public synchronized void init(Context context, ScanMyCarContext scanMyCarContext) {
        this.context = context.getApplicationContext();
        if (scanMyCarContext == null) {
            try {
                scanMyCarContext = fr.cynenex.scanmycar.plugin.ScanMyCarContextBuilder.newInstance().build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.scanMyCarContext = scanMyCarContext;
        loadUserVehicles();
        loadRules();
        if (executor != null) {
            executor.shutdownNow();
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(new CheckDataWorker(), 0, getParameters().getCheckTimer(), TimeUnit.SECONDS);
    }

    public Context getContext() {
        return context;
    }

    public ScanMyCarContext getScanMyCarContext() {
        return scanMyCarContext;
    }

    public ScanMyCarParameters getParameters() {
        return scanMyCarContext.getParameters();
    }

    public File getRootFolder() {
        return new File(context.getFilesDir().getParentFile(), racine);
    }

    public void setListener(ScanMyCarListener listener) {
        this.listener = listener;
    }

    /** The consultation's plug-in, which forwards events to the web page. */
    public void setInternalListener(ScanMyCarListener internalListener) {
        this.internalListener = internalListener;
    }

    public void setConsultation(boolean consultation) {
        this.consultation = consultation;
    }

    public boolean isConsultation() {
        return consultation;
    }

    public void handleEvent(Event event, DataEvent dataEvent) {
        if (internalListener != null) {
            internalListener.handleEvent(event, dataEvent);
        }
        if (listener != null) {
            listener.handleEvent(event, dataEvent);
        }
    }

    public void closeConsultation() {
        consultation = false;
        handleEvent(Event.CLOSE_CONSULTATION, null);
    }

    public void setCountry(String country) {
        getParameters().setCountry(country);
    }

    public void setLanguage(String language) {
        getParameters().setLanguage(language);
    }

    public UserVehicle getUserVehicle(String uuid) {
        return uuid == null ? null : userVehicles.get(uuid);
    }

    /**
     * Like getUserVehicle, but the uuid matches ignoring case (a VIN typed in lower case finds its
     * vehicle).
     */
    public UserVehicle getVehicle(String uuid) {
        if (uuid == null) {
            return null;
        }
        for (UserVehicle userVehicle : userVehicles.values()) {
            if (uuid.equalsIgnoreCase(userVehicle.uuid)) {
                return userVehicle;
            }
        }
        return null;
    }

    public List<UserVehicle> getAllVehicles() {
        return new ArrayList<>(userVehicles.values());
    }

    /** An unknown uuid leaves no vehicle selected. */
    public void selectVehicle(String uuid) {
        UserVehicle userVehicle = getVehicle(uuid);
        selectedUuid = userVehicle != null ? userVehicle.uuid : null;
        if (userVehicle != null) {
            handleEvent(Event.VEHICLE_SELECTED, new DataEventVehicle(userVehicle.uuid));
        }
    }

    public UserVehicle getVehicleSelected() {
        return getUserVehicle(selectedUuid);
    }

    public void saveUserVehicle(UserVehicle userVehicle) {
        userVehicles.put(userVehicle.uuid, userVehicle);
        saveUserVehicles();
    }

    /**
     * Adds (or replaces) a vehicle as NEW; its data is fetched later by downloadVehicle.
     */
    public void addVehicle(String uuid, String idModel, String idEdition, VehicleDirection direction) {
        UserVehicle userVehicle = new UserVehicle();
        userVehicle.uuid = uuid;
        userVehicle.idModel = idModel;
        userVehicle.idEdition = idEdition;
        userVehicle.direction = direction.getDirection();
        userVehicle.language = getParameters().getLanguage();
        saveUserVehicle(userVehicle);
        handleEvent(Event.VEHICLE_ADDED, new DataEventVehicle(uuid));
    }

    /**
     * A vehicle reported by the car itself: added like addVehicle, then selected.
     */
    public void addSdlVehicle(String uuid, String idModel, String idEdition, VehicleDirection direction) {
        addVehicle(uuid, idModel, idEdition, direction);
        selectVehicle(uuid);
    }

    /**
     * Runs the LCDV rules ("modele", "edition" and "direction" are read from the result) and
     * downloads what they select. An LCDV the rules do not resolve fails the download.
     */
    public void downloadVehicle(String uuid, VehicleLCDV vehicleLCDV, String language) {
        downloadByLcdv(uuid, vehicleLCDV, language, false);
    }

    public void downloadOnlyLanguageVehicle(String uuid, VehicleLCDV vehicleLCDV, String language) {
        downloadByLcdv(uuid, vehicleLCDV, language, true);
    }

    public void downloadVehicle(String uuid, String idModel, String idEdition, VehicleDirection direction, String language) {
        download(uuid, idModel, idEdition, direction, language, false);
    }

    public void downloadOnlyLanguageVehicle(String uuid, String idModel, String idEdition, VehicleDirection direction, String language) {
        download(uuid, idModel, idEdition, direction, language, true);
    }

    /** Stops the vehicle's running download, if any; the worker then reports it cancelled. */
    public void cancelDownloadVehicle(String uuid) {
        DownloadVehicleWorker worker = downloads.get(uuid);
        if (worker != null) {
            worker.cancel();
        }
    }

    /**
     * The family values the LCDV rules give for this LCDV, e.g. {"modele": "C3", ...}.
     */
    public Map<String, String> getConfiguration(VehicleLCDV vehicleLCDV) {
        loadRules();
        LcdvRule rule = DataController.getInstance().getLcdvRule();
        if (rule == null || rule.familyRules == null) {
            return new HashMap<>();
        }
        return new LcdvRulesResolverService().resolve(vehicleLCDV, rule, DataController.getInstance().getLcdvPersonalizeRule()).lcdvResolverResult;
    }

    private void downloadByLcdv(String uuid, VehicleLCDV vehicleLCDV, String language, boolean onlyLanguage) {
        Map<String, String> configuration = getConfiguration(vehicleLCDV);
        String idModel = configuration.get("modele");
        String idEdition = configuration.get("edition");
        if (idModel == null || idEdition == null) {
            handleEvent(Event.DOWNLOAD_VEHICLE_FAILED, new DataEventVehicle(uuid));
            return;
        }
        UserVehicle userVehicle = getUserVehicle(uuid);
        if (userVehicle != null) {
            userVehicle.lcdvBase = vehicleLCDV.getBase();
            userVehicle.attributes = String.join(",", vehicleLCDV.getAttributes());
        }
        download(uuid, idModel, idEdition, VehicleDirection.getEnumByString(configuration.get("direction")), language, onlyLanguage);
    }

    /**
     * The edition's data url comes from the manifest; a relative one is taken from the data
     * server. Only one download runs per vehicle; an unknown vehicle or edition fails at once.
     */
    private void download(String uuid, String idModel, String idEdition, VehicleDirection direction, String language, boolean onlyLanguage) {
        UserVehicle userVehicle = getUserVehicle(uuid);
        DataController data = DataController.getInstance();
        Edition edition = data.getEdition(idModel, idEdition);
        if (userVehicle == null || edition == null) {
            handleEvent(Event.DOWNLOAD_VEHICLE_FAILED, new DataEventVehicle(uuid));
            return;
        }
        if (downloads.containsKey(uuid)) {
            return;
        }
        userVehicle.idModel = idModel;
        userVehicle.idEdition = idEdition;
        userVehicle.direction = direction.getDirection();
        userVehicle.language = language;
        userVehicle.newLanguage = null;
        String configurationUrl = onlyLanguage ? null : absolute(data.getUrlConfigurationVehicle(idModel, idEdition, direction));
        DownloadVehicleWorker worker = new DownloadVehicleWorker(userVehicle, absolute(data.getUrlVehicle(idModel, idEdition, direction)),
                configurationUrl, data.getDateVehicle(idModel, idEdition, direction), new File(getRootFolder(), uuid));
        userVehicle.state = VehicleState.DOWNLOAD_IN_PROGRESS.name();
        saveUserVehicle(userVehicle);
        downloads.put(uuid, worker);
        new Thread(worker, "ScanMyCar download " + uuid).start();
    }

    private String absolute(String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return getParameters().getUrl() + "/" + url;
    }

    /** Called by the download worker when it ends. */
    public void downloadFinished(UserVehicle userVehicle, Event event) {
        downloads.remove(userVehicle.uuid);
        saveUserVehicle(userVehicle);
        handleEvent(event, new DataEventVehicle(userVehicle.uuid));
    }

    /**
     * Called after the data check: reloads the rules and marks READY vehicles whose edition has
     * newer data as UPDATE, sending UPDATE_DETECTED for each.
     */
    public void dataChecked() {
        loadRules();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (UserVehicle userVehicle : getAllVehicles()) {
            if (!VehicleState.READY.name().equals(userVehicle.state) || userVehicle.date == null) {
                continue;
            }
            Date installed;
            try {
                installed = format.parse(userVehicle.date);
            } catch (Exception e) {
                continue;
            }
            if (DataController.getInstance().checkUpdateVehicle(userVehicle.idModel, userVehicle.idEdition,
                    VehicleDirection.getEnumByString(userVehicle.direction), installed)) {
                userVehicle.state = VehicleState.UPDATE.name();
                saveUserVehicle(userVehicle);
                handleEvent(Event.UPDATE_DETECTED, new DataEventVehicle(userVehicle.uuid));
            }
        }
    }

    private void loadRules() {
        File root = getRootFolder();
        File rules = new File(root, ManifestHelper.getLcdvRules());
        File personalizeRules = new File(root, ManifestHelper.getLcdvPersonalizeRules());
        try {
            if (rules.exists()) {
                DataController.getInstance().loadLcdvRules(rules);
            }
            if (personalizeRules.exists()) {
                DataController.getInstance().loadLcdvPersonalizeRules(personalizeRules);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private void loadUserVehicles() {
        userVehicles.clear();
        String json = preferences().getString(KEY_USER_VEHICLES, null);
        if (json == null) {
            return;
        }
        try {
            List<UserVehicle> saved = Arrays.asList(new ObjectMapper().readValue(json, UserVehicle[].class));
            for (UserVehicle userVehicle : saved) {
                userVehicles.put(userVehicle.uuid, userVehicle);
            }
            DataController.getInstance().addAllUserVehicles(saved);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveUserVehicles() {
        try {
            String json = new ObjectMapper().writeValueAsString(getAllVehicles());
            preferences().edit().putString(KEY_USER_VEHICLES, json).apply();
            DataController.getInstance().addAllUserVehicles(getAllVehicles());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
