package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import fr.cynenex.scanmycar.plugin.UserVehicleStatus;
import fr.cynenex.scanmycar.plugin.VehicleState;

/**
 * A vehicle the user added to ScanMyCar. uuid is the host app's key for it (the VIN); idModel,
 * idEdition and direction point into the manifest; state is the name of a VehicleState.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserVehicle {
    public String uuid;
    public String idModel;
    public String idEdition;
    public String direction;
    public String lcdvBase;
    public String attributes = "";
    public String pathToConfiguration;
    public String location;
    public String image;
    public String state = VehicleState.NEW.name();
    public String language;
    public String newLanguage;
    public String configuration;
    public boolean isExtractedData;
    public int version;
    /** Date of the installed data, "yyyy-MM-dd HH:mm:ss" as in the manifest. */
    public String date;

    @JsonIgnore
    public UserVehicleStatus getVehicleStatus() {
        return VehicleState.READY.getUserVehicleStatusFromType(state);
    }
}
