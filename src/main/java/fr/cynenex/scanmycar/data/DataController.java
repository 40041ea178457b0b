/*
 * Loads the vehicle catalogue and two LCDV rule sets from JSON with Jackson, keeps user vehicles
 * by uuid, and answers questions about one vehicle edition. Every lookup goes through getVehicle,
 * which re-reads the manifest files from disk before searching, so getEdition and each URL, date,
 * size and language query see the current file contents. Those queries then pick one
 * DataEditionDirection: leftData for DAG, rightData for DAD, defaultData otherwise. Callers
 * usually reach the shared object through getInstance, but the public constructor also allows
 * separate instances with their own state.
 */
package fr.cynenex.scanmycar.data;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.cynenex.scanmycar.contextInjector.ContextInjector;
import fr.cynenex.scanmycar.core.ScanMyCarManager;
import fr.cynenex.scanmycar.helper.ManifestHelper;
import fr.cynenex.scanmycar.model.DataEditionDirection;
import fr.cynenex.scanmycar.model.Edition;
import fr.cynenex.scanmycar.model.UserVehicle;
import fr.cynenex.scanmycar.model.UserVehicleRepository;
import fr.cynenex.scanmycar.model.Vehicle;
import fr.cynenex.scanmycar.model.VehicleRepository;
import fr.cynenex.scanmycar.model.lcdvrule.LcdvRule;
import fr.cynenex.scanmycar.plugin.VehicleDirection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DataController {
    /**
     * Shared object, created lazily on the first getInstance call and then returned by every later
     * call.
     */
    private static DataController instance;
    /**
     * Catalogue searched by getVehicle; replaced as a whole by each loadRepository call and starts
     * as an empty VehicleRepository.
     */
    private VehicleRepository repository;
    /**
     * Base rule set returned by getLcdvRule; starts as an empty LcdvRule so the getter returns an
     * object even before any rules are loaded.
     */
    private LcdvRule lcdvRule;
    /**
     * Second rule set, loaded and returned separately from the base one.
     */
    private LcdvRule lcdvPersonalizeRule;
    /**
     * User vehicles keyed by uuid, filled only through addAllUserVehicles.
     */
    private UserVehicleRepository userVehicleRepository;

    public DataController() {
        repository = new VehicleRepository();
        lcdvRule = new LcdvRule();
        lcdvPersonalizeRule = new LcdvRule();
        userVehicleRepository = new UserVehicleRepository();
    }


    public static DataController getInstance() {
        if (instance == null) {
            instance = new DataController();
        }
        return instance;
    }

    /**
     * The field is assigned only after readValue returns, so a read or parse IOException leaves
     * the previous repository in place.
     */
    public void loadRepository(File file) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        this.repository = mapper.readValue(file, VehicleRepository.class);
    }

    public void loadRepository(InputStream inputStream) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        this.repository = mapper.readValue(inputStream, VehicleRepository.class);
    }

    /**
     * Replaces the base rule set; on IOException the old rules stay.
     */
    public void loadLcdvRules(File file) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        this.lcdvRule = mapper.readValue(file, LcdvRule.class);
    }

    /**
     * Same as loadLcdvRules, but fills the personalised rule set.
     */
    public void loadLcdvPersonalizeRules(File file) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        this.lcdvPersonalizeRule = mapper.readValue(file, LcdvRule.class);
    }

    public void loadLcdvRules(InputStream inputStream) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        this.lcdvRule = mapper.readValue(inputStream, LcdvRule.class);
    }

    public void loadLcdvPersonalizeRules(InputStream inputStream) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        this.lcdvPersonalizeRule = mapper.readValue(inputStream, LcdvRule.class);
    }

    /**
     * Clears the map first, so the map ends up holding exactly the given list; an empty list
     * empties it, and for duplicate uuids the later vehicle wins.
     */
    public void addAllUserVehicles(List<UserVehicle> vehicles) {
        this.userVehicleRepository.mapUserVehicles.clear();
        for (UserVehicle userVehicle : vehicles) {
            userVehicleRepository.mapUserVehicles.put(userVehicle.uuid, userVehicle);
        }
    }

    /**
     * Reloads the manifests, then returns the first vehicle whose idModelBO or id equals the
     * argument ignoring case (for example "abc1" matches an id of "ABC1"); returns null when
     * nothing matches or the catalogue has no vehicle list.
     */
    public Vehicle getVehicle(String uuidVehicle) {
        loadRepositoryFromManifest();
        if (repository.vehicles != null) {
            for (Vehicle it : repository.vehicles) {
                if (it.idModelBO.toLowerCase().equals(uuidVehicle.toLowerCase()) || it.id.toLowerCase().equals(uuidVehicle.toLowerCase())) {
                    return it;
                }
            }
        }
        return null;
    }

    // Recharge le manifest général, puis le manifest du pays s'il existe
    private void loadRepositoryFromManifest() {
        String manifestFile = ScanMyCarManager.getInstance().racine + ManifestHelper.getManifest();
        File file = new File(ScanMyCarManager.getInstance().getContext().getApplicationContext().getFilesDir().getParentFile(), manifestFile);
        try {
            // Loads into this instance.
            loadRepository(file);
        } catch (IOException e) {
            // A failed read is only printed, so searches fall back to whatever repository was
            // loaded before.
            e.printStackTrace();
        }

        // The country file replaces the general catalogue rather than merging with it, and is read
        // only when the flag is on, a country is set and the file exists; for country "fr" the
        // name is racine + "manifest_fr.json".
        if (ContextInjector.MANIFEST_COUNTRY_ENABLED){
            String country = ScanMyCarManager.getInstance().getScanMyCarContext().getParameters().getCountry();
            if (country != null) {
                String manifest = ScanMyCarManager.getInstance().racine + "manifest_" + country + ".json";
                File fileCountry = new File(ScanMyCarManager.getInstance().getContext().getApplicationContext().getFilesDir().getParentFile(), manifest);
                if (fileCountry.exists()) {
                    try {
                        loadRepository(fileCountry);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null when the vehicle is not found; otherwise the vehicle's own
     * getEditionByIdEdition decides.
     */
    public Edition getEdition(String uuidVehicle, String uuidEdition) {
        Vehicle vehicle = getVehicle(uuidVehicle);
        if (vehicle != null) {
            return vehicle.getEditionByIdEdition(uuidEdition);
        } else {
            return null;
        }
    }

    /**
     * Returns the src of the chosen direction's data, or null when the vehicle or edition is not
     * found.
     */
    public String getUrlVehicle(String uuidVehicle, String uuidEdition, VehicleDirection vehicleDirection) {
        Edition edition = getEdition(uuidVehicle, uuidEdition);

        String urlVehicle = null;
        if (edition != null) {
            DataEditionDirection temp = edition.dataEdition.defaultData;
            if (vehicleDirection == VehicleDirection.DAG) {
                temp = edition.dataEdition.leftData;
            } else if (vehicleDirection == VehicleDirection.DAD) {
                temp = edition.dataEdition.rightData;
            }
            urlVehicle = temp.src;
        }
        return urlVehicle;
    }

    /**
     * Same direction choice as getUrlVehicle, but returns the zip file name from that direction's
     * configuration.
     */
    public String getUrlConfigurationVehicle(String uuidVehicle, String uuidEdition, VehicleDirection vehicleDirection) {
        Edition edition = getEdition(uuidVehicle, uuidEdition);

        String urlVehicle = null;
        if (edition != null) {
            DataEditionDirection temp = edition.dataEdition.defaultData;
            if (vehicleDirection == VehicleDirection.DAG) {
                temp = edition.dataEdition.leftData;
            } else if (vehicleDirection == VehicleDirection.DAD) {
                temp = edition.dataEdition.rightData;
            }
            urlVehicle = temp.configuration.zipFile;
        }
        return urlVehicle;
    }

    /**
     * Returns true only when the catalogue date for the chosen direction is strictly later than
     * the user's date; an equal date gives false.
     */
    public boolean checkUpdateVehicle(String uuidVehicle, String uuidEdition, VehicleDirection vehicleDirection, Date dateVehicleUser) {
        Edition edition = getEdition(uuidVehicle, uuidEdition);
        try {
            DataEditionDirection temp = edition.dataEdition.defaultData;
            if (vehicleDirection == VehicleDirection.DAG) {
                temp = edition.dataEdition.leftData;
            } else if (vehicleDirection == VehicleDirection.DAD) {
                temp = edition.dataEdition.rightData;
            }
            String dateDataString = temp.date;
            // The catalogue date must match this pattern, a date, a space, then a 24-hour time
            // with seconds.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date date = format.parse(dateDataString);
            if (date.after(dateVehicleUser)) {
                // EDITION DE LA BASE PLUS RECENTE
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the raw, unparsed date string of the chosen direction, or null when the edition is
     * not found.
     */
    public String getDateVehicle(String uuidVehicle, String uuidEdition, VehicleDirection vehicleDirection) {
        Edition edition = getEdition(uuidVehicle, uuidEdition);

        String dateDataString = null;
        if (edition != null) {
            DataEditionDirection temp = edition.dataEdition.defaultData;
            if (vehicleDirection == VehicleDirection.DAG) {
                temp = edition.dataEdition.leftData;
            } else if (vehicleDirection == VehicleDirection.DAD) {
                temp = edition.dataEdition.rightData;
            }
            dateDataString = temp.date;
        }

        return dateDataString;
    }

    public LcdvRule getLcdvRule() {
        return lcdvRule;
    }

    public LcdvRule getLcdvPersonalizeRule() {
        return lcdvPersonalizeRule;
    }

    /**
     * Adds up the core, language and image sizes, taking the x2 images when isRetina is true and
     * the x1 images otherwise, then formats the total with the default-locale number format.
     */
    public String getVehicleSize(String uuidVehicle, String uuidEdition, VehicleDirection vehicleDirection, boolean isRetina) {
        NumberFormat format = NumberFormat.getNumberInstance();
        // At most one fraction digit: core "10.25", language "2" and imagesx1 "3" sum to 15.25,
        // which DecimalFormat's default half-even rounding prints as "15.2", or "15,2" in a comma
        // locale.
        format.setMaximumFractionDigits(1);

        float vehicleSizef = 0;
        // The formatted zero is returned unchanged when the edition is not found or has no
        // sizeOfFiles.
        String vehiceSize = format.format(vehicleSizef);

        Edition edition = getEdition(uuidVehicle, uuidEdition);
        if (edition != null) {
            DataEditionDirection temp = edition.dataEdition.defaultData;
            if (vehicleDirection == VehicleDirection.DAG) {
                temp = edition.dataEdition.leftData;
            } else if (vehicleDirection == VehicleDirection.DAD) {
                temp = edition.dataEdition.rightData;
            }
            vehicleSizef = 0;

            if (temp.sizeOfFiles != null) {
                vehicleSizef += convertToFloat(temp.sizeOfFiles.core);
                vehicleSizef += convertToFloat(temp.sizeOfFiles.language);

                if (isRetina) {
                    vehicleSizef += convertToFloat(temp.sizeOfFiles.imagesx2);
                } else {
                    vehicleSizef += convertToFloat(temp.sizeOfFiles.imagesx1);
                }
                vehiceSize = format.format(vehicleSizef);
            }
        }
        return vehiceSize;
    }

    /**
     * Same lookup and formatting as getVehicleSize, but counts only the language size.
     */
    public String getVehicleLanguageSize(String uuidVehicle, String uuidEdition, VehicleDirection vehicleDirection) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(1);

        float vehicleSizef = 0;
        String vehiceSize = format.format(vehicleSizef);

        Edition edition = getEdition(uuidVehicle, uuidEdition);
        if (edition != null) {
            DataEditionDirection temp = edition.dataEdition.defaultData;
            if (vehicleDirection == VehicleDirection.DAG) {
                temp = edition.dataEdition.leftData;
            } else if (vehicleDirection == VehicleDirection.DAD) {
                temp = edition.dataEdition.rightData;
            }
            vehicleSizef = 0;

            if (temp.sizeOfFiles != null) {
                vehicleSizef += convertToFloat(temp.sizeOfFiles.language);
                vehiceSize = format.format(vehicleSizef);
            }
        }

        return vehiceSize;
    }

    /**
     * A null size counts as 0; a string that is not a number throws NumberFormatException up to
     * the size method's caller.
     */
    private float convertToFloat(String size) {
        if (size != null) {
            return Float.parseFloat(size);
        }
        return 0;
    }

    /**
     * Returns the chosen direction's languages list object itself, with no copy, so it is null if
     * that list is absent; returns a new empty list when the edition is not found.
     */
    public List<String> getAvailableLanguages(String uuidVehicle, String uuidEdition, VehicleDirection vehicleDirection) {
        List<String> languages = new ArrayList<>();
        Edition edition = getEdition(uuidVehicle, uuidEdition);
        if (edition != null) {
            DataEditionDirection temp = edition.dataEdition.defaultData;
            if (vehicleDirection == VehicleDirection.DAG) {
                temp = edition.dataEdition.leftData;
            } else if (vehicleDirection == VehicleDirection.DAD) {
                temp = edition.dataEdition.rightData;
            }
            languages = temp.languages;
        }
        return languages;
    }
}
