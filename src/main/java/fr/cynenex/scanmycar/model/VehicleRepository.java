package fr.cynenex.scanmycar.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The manifest: every vehicle model that has documentation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleRepository {
    public List<Vehicle> vehicles;
}
