package fr.cynenex.scanmycar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A vehicle's LCDV: its base code and its attribute codes.
 */
public class VehicleLCDV {
    private final String base;
    private final List<String> attributes;

    public VehicleLCDV(String base, List<String> attributes) {
        this.base = base;
        this.attributes = attributes != null ? attributes : new ArrayList<>();
    }

    public String getBase() {
        return base;
    }

    public List<String> getAttributes() {
        return attributes;
    }

    /**
     * The whole LCDV as one string: the base followed by the attributes, e.g. "1PB1A5" and
     * ["DRC0BCD"] give "1PB1A5DRC0BCD".
     */
    public String getLcdvData() {
        return base + String.join("", attributes);
    }
}
